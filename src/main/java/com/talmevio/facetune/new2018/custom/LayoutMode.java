/*
 * Builds a mode button from an icon stacked above a single-line scrolling label. Only the
 * two-argument constructor reads the text and icon from the ModeView attributes; the other
 * constructors start with empty text and no icon.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmevio.facetune.new2018.R;

public class LayoutMode extends LinearLayout {

    private MyText tv;
    private ImageView im;

    private String text;
    private Drawable image;

    public LayoutMode(Context context) {
        super(context);
        text = "";
        init(context);
    }

    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ModeView);

        // Index 0 of ModeView is the label and index 1 is the icon, so the order of the styleable
        // entries matters.
        text = array.getString(0);

        image = array.getDrawable(1);
        array.recycle();

        init(context);
    }

    public LayoutMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";

        init(context);
    }


    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setPadding(4, 4, 4, 4);

        im = new ImageView(context);
        im.setPadding(4, 4, 4, 4);

        tv = new MyText(context);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
        tv.setTextColor(Color.parseColor("#4d98ef"));
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while the TextView is selected.
        tv.setSelected(true);

        // Zero height with weight 6 lets the icon take all the height left after the label's
        // wrapped height.
        LinearLayout.LayoutParams pImage = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 6);
        addView(im, pImage);
        LinearLayout.LayoutParams pText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tv, pText);

        tv.setText(text);
        // The icon is left empty when no drawable was given.
        if (null != image) {
            im.setImageDrawable(image);
        }
    }

    public void setTextImage(String text, int id) {
        tv.setText(text);
        im.setImageResource(id);
    }

    public String getText() {
        return tv.getText().toString();
    }
}
