/*
 * Shows a SeekBar whose zero stands for the mode's MIN, so progress plus MIN is the value handed
 * back; the mode indexes TITLE, MIN and MAX alike.
 */
package com.talmevio.facetune.new2018.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

/**
 * A seek bar starting at start; OK hands (mode, value) back. The modes are ActivityFace's: 0 blur
 * size, 1 revert radius, 2 smooth size, 4 brush stroke.
 */
public class DialogValue extends AlertDialog {
    private static final String[] TITLE = {"Blur Size", "Radius", "Smooth Size", "", "Stroke"};
    /**
     * Blur 1 means none and 25 is the blur's top radius; smooth 0 means none.
     */
    private static final int[] MIN = {1, 10, 0, 0, 1};
    private static final int[] MAX = {25, 100, 500, 0, 100};

    public DialogValue(Context context, final int mode, int start, final ITFDialogValue itfDialogValue) {
        super(context);
        final SeekBar seekBar = new SeekBar(context);
        // Example for mode 0: max is 24, and start 10 sets progress 9; OK with progress 9 returns
        // 10.
        seekBar.setMax(MAX[mode] - MIN[mode]);
        seekBar.setProgress(start - MIN[mode]);
        setTitle(TITLE[mode]);
        setView(seekBar, 40, 40, 40, 40);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read when OK is pressed, so the value is wherever the user left the bar.
                itfDialogValue.result(mode, seekBar.getProgress() + MIN[mode]);
            }
        });
    }

    public interface ITFDialogValue {
        void result(int mode, int value);
    }
}
