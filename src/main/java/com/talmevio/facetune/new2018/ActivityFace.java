/*
 * Loads the picture from the launching intent into a CustomGroup editor and lets the user blur,
 * smooth, whiten, revert, mesh-deform or filter it, then save or share the result. onClick sends
 * each button id onward: tool buttons open a panel through changeLayout, which hides llMode, mode
 * buttons change the highlighted mode through chooseLayoutMode, and size buttons open a
 * DialogValue whose result goes to a ct setter. onBackPressed closes the open panel and commits
 * the edit with ct.apply, or with a GPU capture for filters. idLmChoose, the highlighted mode, and
 * llOpen, the open panel, are shared state kept in step by these methods.
 */
package com.talmevio.facetune.new2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talmevio.facetune.new2018.adapter.AdapterFilter;
import com.talmevio.facetune.new2018.asyn.SaveImage;
import com.talmevio.facetune.new2018.custom.CustomGroup;
import com.talmevio.facetune.new2018.custom.LayoutMode;
import com.talmevio.facetune.new2018.custom.MeshView;
import com.talmevio.facetune.new2018.dialog.DialogLoading;
import com.talmevio.facetune.new2018.dialog.DialogValue;
import com.talmevio.facetune.new2018.filters.GPUImageFilterTools;
import com.talmevio.facetune.new2018.item.FilterTypeObject;
import com.talmevio.facetune.new2018.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static com.talmevio.facetune.new2018.R.id.lm_blur;
import static com.talmevio.facetune.new2018.R.id.lm_deform;
import static com.talmevio.facetune.new2018.R.id.lm_filter;
import static com.talmevio.facetune.new2018.R.id.lm_light;
import static com.talmevio.facetune.new2018.R.id.lm_mode_90;
import static com.talmevio.facetune.new2018.R.id.lm_mode_blur_smooth;
import static com.talmevio.facetune.new2018.R.id.lm_mode_done;
import static com.talmevio.facetune.new2018.R.id.lm_mode_eraser;
import static com.talmevio.facetune.new2018.R.id.lm_mode_revert;
import static com.talmevio.facetune.new2018.R.id.lm_mode_size;
import static com.talmevio.facetune.new2018.R.id.lm_mode_stroke;
import static com.talmevio.facetune.new2018.R.id.lm_mode_touch;
import static com.talmevio.facetune.new2018.R.id.lm_move;
import static com.talmevio.facetune.new2018.R.id.lm_paper;
import static com.talmevio.facetune.new2018.R.id.lm_revert;
import static com.talmevio.facetune.new2018.R.id.lm_smooth;
import static com.talmevio.facetune.new2018.R.id.lm_texture;
import static com.talmevio.facetune.new2018.R.id.lm_whiten;

/**
 * Serves as the click and seek-bar listener for every control, so onClick and the SeekBar
 * callbacks tell sources apart by view id.
 */
public class ActivityFace extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private CustomGroup ct;
    /**
     * Starts at 0 and holds the id of the highlighted mode button; the first chooseLayoutMode call
     * in initView sets it to the move id.
     */
    private int idLmChoose;
    private LayoutMode[] lmMode;
    /**
     * Parallel to lmMode, so index i here matches lmMode[i]. Index 0 is move, which alone enables
     * zoom, index 1 is relabelled Blur or Smooth, and index 2 is its size button.
     */
    private int[] idMode = {lm_move, lm_mode_blur_smooth, lm_mode_size, lm_mode_revert, lm_mode_eraser, lm_mode_90, lm_mode_stroke, lm_mode_touch, lm_mode_done, lm_paper, lm_light, lm_texture};
    private LinearLayout llMode, llBlurSmooth, llWhiten, llRevert, llDeform, llFilter;
    /**
     * Panel opened by the last changeLayout call from llMode; onBackPressed reads it to know what
     * to close.
     */
    private LinearLayout llOpen;
    private MeshView meshView;
    private ImageView imSave, imShare;
    private GPUImageView gpuImageView;
    /**
     * Active filter; the adapter callback compares new filters against it by reference.
     */
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private RecyclerView rv;
    private ArrayList<FilterTypeObject> arrFilter;
    private AdapterFilter adapterFilter;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face);
        initView();
        // Called directly so the launching intent goes through the same load path as a later one.
        // It must come after initView, because the Glide callback uses ct, meshView and
        // gpuImageView.
        onNewIntent(getIntent());

        // Ads are set up only when an item is stored. Otherwise mInterstitialAd stays null, and save
        // and share go ahead without showing one.
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            mInterstitialAd = new InterstitialAd(this);
            // The ad unit id is the stored string with each "hu" replaced by "/".
            mInterstitialAd.setAdUnitId(itemAdm.fu.replace("hu", "/"));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            final DialogLoading dialogLoading = new DialogLoading(this);
            dialogLoading.show();
            Uri uri = intent.getData();
            // The loading dialog closes once the bitmap has arrived or failed to load.
            Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // meshView and gpuImageView get the same params computed from the bitmap, so
                    // the deform and filter overlays line up with each other over the picture.
                    RelativeLayout.LayoutParams p = OtherUntil.getParams(resource, ActivityFace.this);
                    meshView.setLayoutParams(p);
                    gpuImageView.setLayoutParams(p);
                    // Hands the loaded bitmap to ct, whose getBmOrigin later feeds save, share,
                    // deform and filter.
                    ct.setBitmap(resource);
                    if (dialogLoading.isShowing()) {
                        dialogLoading.cancel();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // With no picture there is nothing to edit.
                    dialogLoading.cancel();
                    finish();
                }
            });

        }
    }

    /**
     * Must run before anything touches the views. It wires every click and seek-bar listener to
     * this activity and fills the filter list with the paper set.
     */
    private void initView() {
        ct = findViewById(R.id.ct);
        SeekBar sbWhiten = findViewById(R.id.sb_whiten);
        sbWhiten.setOnSeekBarChangeListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);

        imSave = findViewById(R.id.ic_save);
        imSave.setOnClickListener(this);

        imShare = findViewById(R.id.ic_share);
        imShare.setOnClickListener(this);

        findViewById(lm_blur).setOnClickListener(this);
        findViewById(lm_smooth).setOnClickListener(this);
        findViewById(R.id.lm_whiten).setOnClickListener(this);
        findViewById(R.id.lm_revert).setOnClickListener(this);
        findViewById(R.id.lm_deform).setOnClickListener(this);
        findViewById(R.id.lm_filter).setOnClickListener(this);

        findViewById(R.id.im_h).setOnClickListener(this);
        findViewById(R.id.im_v).setOnClickListener(this);
        findViewById(R.id.im_rep).setOnClickListener(this);
        findViewById(R.id.im_done).setOnClickListener(this);


        SeekBar sbDeform = findViewById(R.id.sb_deform);
        sbDeform.setOnSeekBarChangeListener(this);


        meshView = findViewById(R.id.view_deform);
        gpuImageView = findViewById(R.id.gpuimage);


        // Each LayoutMode is looked up by the id at the same index, keeping the two arrays
        // parallel.
        lmMode = new LayoutMode[idMode.length];
        for (int i = 0; i < idMode.length; i++) {
            lmMode[i] = findViewById(idMode[i]);
            lmMode[i].setOnClickListener(this);
        }
        // Starts in move mode, so zoom is on and the move button is highlighted.
        chooseLayoutMode(idMode[0]);

        llMode = findViewById(R.id.ll_mode);

        llBlurSmooth = findViewById(R.id.ll_blur_smooth);

        llWhiten = findViewById(R.id.ll_whiten);
        // Sizes the whiten panel to the screen width less layout_mode_h, for example 1080 px minus
        // 160 px gives 920 px.
        int w = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.layout_mode_h));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llWhiten.getLayoutParams();
        params.width = w;
        llWhiten.setLayoutParams(params);

        llRevert = findViewById(R.id.ll_revert);

        llDeform = findViewById(R.id.ll_deform);
        llFilter = findViewById(R.id.ll_filter);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        arrFilter = new ArrayList<>();
        arrFilter.addAll(OtherUntil.listPaper());
        adapterFilter = new AdapterFilter(this, arrFilter, new AdapterFilter.ResultFilter() {
            @Override
            public void onResult(GPUImageFilterTools.FilterType type, int value, int pos) {
                // Marks the tapped item and redraws the list so only it shows as chosen.
                adapterFilter.setPosChoose(pos);
                adapterFilter.notifyDataSetChanged();
                // Position 0 drops any filter and shows ct's current bitmap unchanged.
                if (pos == 0) {
                    gpuImageView.setFilter(new GPUImageFilter());
                    gpuImageView.setImage(ct.getBmOrigin());
                } else {
                    final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(ActivityFace.this, type);
                    // The test compares object references, not filter types.
                    if (mFilter == null || filter != mFilter) {
                        mFilter = filter;
                        gpuImageView.setFilter(mFilter);
                        // A new adjuster is made for each new filter so later adjustments reach
                        // the right one.
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                        // A value above 100 leaves the filter at its default strength; otherwise
                        // it is passed to adjust.
                        if (value <= 100) {
                            mFilterAdjuster.adjust(value);
                        }
                        // Asks the GPU view to redraw with the new filter.
                        gpuImageView.requestRender();
                    }
                }
            }
        });
        rv.setAdapter(adapterFilter);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_save:

                // The ad is shown only when it exists and has loaded; the save or share below goes
                // ahead either way.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                // Saves ct's current bitmap in the background and shows a toast once onPostExecute
                // runs on the main thread.
                new SaveImage(this) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Toast.makeText(ActivityFace.this, "Complete", Toast.LENGTH_SHORT).show();
                    }
                }.execute(ct.getBmOrigin());
                break;
            case R.id.ic_share:

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }


                OtherUntil.shareImageFunction(ct.getBmOrigin(), this);
                break;
            case lm_move:
                chooseLayoutMode(idMode[0]);
                break;
            case lm_blur:
                // Blur and smooth share one panel; the id passed on lets changeLayout set the
                // CustomGroup mode and labels.
                changeLayout(llMode, llBlurSmooth, view.getId());
                break;
            case lm_smooth:
                changeLayout(llMode, llBlurSmooth, view.getId());
                break;
            case lm_whiten:
                changeLayout(llMode, llWhiten, view.getId());
                break;
            case lm_revert:
                changeLayout(llMode, llRevert, view.getId());
                break;
            case lm_deform:
                changeLayout(llMode, llDeform, view.getId());
                break;
            case lm_filter:
                changeLayout(llMode, llFilter, view.getId());
                break;
            case lm_mode_blur_smooth:
                // Painting mode, as opposed to eraser, keeps the current blur or smooth effect.
                ct.setEraser(false);
                chooseLayoutMode(view.getId());
                break;
            case lm_mode_eraser:
                ct.setEraser(true);
                chooseLayoutMode(view.getId());
                break;
            case lm_mode_size:
                // Picks the value to edit from lmMode[1]'s label, which changeLayout sets to
                // "Blur" or "Smooth" when that panel opens.
                if (lmMode[1].getText().equals("Blur")) {
                    showDialogValue(CustomGroup.MODE_BLUR, ct.getBlurValue());
                } else {
                    showDialogValue(CustomGroup.MODE_SMOOTH, ct.getSmoothValue());
                }
                break;
            case lm_mode_touch:
                showDialogValue(CustomGroup.TOUCH_SIZE, ct.getStroke());
                break;
            case lm_mode_revert:
                ct.setEraser(false);
                chooseLayoutMode(view.getId());
                break;
            case lm_mode_90:
                // Applied at once; this does not change the highlighted mode.
                ct.set90();
                break;
            case lm_mode_stroke:
                showDialogValue(CustomGroup.MODE_REVERSE, ct.getStrokeRevert());
                break;
            case lm_mode_done:
                // Commits the current brush edits in ct without closing the panel.
                ct.apply();
                break;
            case R.id.im_h:
                meshView.setWarp(1);
                break;
            case R.id.im_v:
                meshView.setWarp(0);
                break;
            case R.id.im_rep:
                // Reloads the mesh warp without applying it.
                meshView.reloadWarp();
                break;
            case R.id.im_done:
                // The warped picture the mesh view draws is applied first. onBackPressed then
                // closes the panel and hides the mesh view, since llOpen is llDeform.
                ct.apply(meshView.getWarpedBitmap());
                onBackPressed();
                break;
            case lm_paper:
                // The list is swapped and reset to position 0 only when a different group is
                // chosen, so tapping the active group keeps the current choice.
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listPaper());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());

                break;
            case lm_light:
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listLightingFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());

                break;
            case lm_texture:
                if (view.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listTextureFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(view.getId());

                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when idLayout is already chosen. Otherwise zoom is turned on only for move, the
     * old button's highlight is cleared and the new one gets the grey background. For an id not in
     * idMode the highlight loop finds nothing.
     */
    private void chooseLayoutMode(int idLayout) {
        if (idLayout != idLmChoose) {
            if (idLayout == idMode[0]) {
                ct.setEnableZoom(true);
            } else {
                ct.setEnableZoom(false);
            }
            // Looks up the previous id; at start it is 0 and matches nothing, so no highlight is
            // cleared.
            for (int i = 0; i < idMode.length; i++) {
                if (idMode[i] == idLmChoose) {
                    lmMode[i].setBackgroundResource(R.drawable.sel_tran);
                    break;
                }
            }
            // Updated between the two loops so the first loop clears the old button and the second
            // marks the new one.
            idLmChoose = idLayout;
            for (int i = 0; i < idMode.length; i++) {
                if (idMode[i] == idLayout) {
                    lmMode[i].setBackgroundColor(Color.parseColor("#CACACA"));
                    break;
                }
            }
        }
    }


    /**
     * The direction is decided by whether viewHide is llMode. Opening a panel hides save/share,
     * records the panel in llOpen for onBackPressed, and turns off zoom and eraser. Closing
     * restores them, calls ct.clear() only when leaving revert, and resets to move mode. From
     * onBackPressed idView is 0, which matches none of the branches at the end.
     */
    private void changeLayout(View viewHide, View viewShow, int idView) {

        if (viewHide == llMode) {
            imSave.setVisibility(View.GONE);
            imShare.setVisibility(View.GONE);
            imSave.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_out));
            imShare.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_out));
            llOpen = (LinearLayout) viewShow;
            ct.setEnableZoom(false);
            ct.setEraser(false);
        } else {
            imSave.setVisibility(View.VISIBLE);
            imShare.setVisibility(View.VISIBLE);
            imSave.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_in));
            imShare.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_in));
            if (viewHide == llRevert) {
                ct.clear();
            }
            ct.setEnableZoom(true);
            chooseLayoutMode(idMode[0]);
        }

        // Loads ct's current bitmap into the mesh view and shows it. The branch runs only on
        // opening, since closing passes llMode as viewShow.
        if (viewShow == llDeform) {
            meshView.setImageBitmapToView(ct.getBmOrigin(), false);
            meshView.setShowing(true);
            meshView.setVisibility(View.VISIBLE);
            meshView.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_in));
            meshView.reloadWarp();
        } else if (viewShow == llFilter) {
            // Clears the GPU view's image and loads ct's current bitmap, so filters preview the
            // latest edit. ct and the move button are hidden and the filter list is shown;
            // onBackPressed undoes this.
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(ct.getBmOrigin());
            ct.setVisibility(View.GONE);
            lmMode[0].setVisibility(View.INVISIBLE);
            lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            rv.setVisibility(View.VISIBLE);
            rv.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, R.anim.anim_show));
        }


        // Swaps the two panels after the special cases above, each with its own animation.
        viewHide.setVisibility(View.GONE);
        viewShow.setVisibility(View.VISIBLE);
        viewHide.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, R.anim.anim_hide));
        viewShow.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, R.anim.anim_show));
        // Blur and smooth set the ct mode, relabel mode buttons 1 and 2, and select button 1.
        // Revert only sets the mode; whiten, deform and filter set none here.
        if (idView == R.id.lm_blur) {
            ct.setMode(CustomGroup.MODE_BLUR);
            lmMode[1].setTextImage("Blur", R.drawable.ic_blur);
            lmMode[2].setTextImage("Blur Size", R.drawable.ic_blur_size);
            chooseLayoutMode(idMode[1]);
        } else if (idView == R.id.lm_smooth) {
            ct.setMode(CustomGroup.MODE_SMOOTH);
            lmMode[1].setTextImage("Smooth", R.drawable.ic_smooth);
            lmMode[2].setTextImage("Smooth Size", R.drawable.ic_smooth_size);
            chooseLayoutMode(idMode[1]);
        } else if (idView == R.id.lm_revert) {
            ct.setMode(CustomGroup.MODE_REVERSE);
        }
    }

    /**
     * Opens a dialog seeded with start. The result comes back with its mode, and the switch sends
     * it to the matching ct setter.
     */
    private void showDialogValue(int mode, int start) {
        DialogValue dialogValue = new DialogValue(this, mode, start, new DialogValue.ITFDialogValue() {
            @Override
            public void result(int mode, int value) {
                // A mode not listed here is ignored.
                switch (mode) {
                    case CustomGroup.MODE_BLUR:
                        ct.setBlurValue(value);

                        break;
                    case CustomGroup.MODE_REVERSE:
                        ct.setStroke(value);

                        break;
                    case CustomGroup.MODE_SMOOTH:
                        ct.setSmoothValue(value);
                        break;
                    case CustomGroup.TOUCH_SIZE:
                        ct.setStroke(value);

                        break;
                }
            }
        });
        dialogValue.show();
    }

    @Override
    public void onBackPressed() {
        // A hidden llMode means a panel is open, and llOpen is the panel that changeLayout last
        // opened. Back closes that panel before it ever leaves the screen. Deform only hides the
        // mesh view and revert applies nothing. Every other panel calls ct.apply() here.
        if (llMode.getVisibility() == View.GONE) {
            // viewShow is llMode, so changeLayout's deform and filter branches do not run; their
            // closing steps are done below.
            changeLayout(llOpen, llMode, 0);
            if (llOpen == llDeform) {
                meshView.setVisibility(View.GONE);
                meshView.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, android.R.anim.fade_out));
            } else if (llOpen != llRevert) {
                if (llOpen == llFilter) {

                    // Captures the filtered GPU view at the size of ct's bitmap off the main
                    // thread. If capture is interrupted the result is null and nothing is applied.
                    new AsyncTask<Void, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = gpuImageView.capture(ct.getBmOrigin().getWidth(), ct.getBmOrigin().getHeight());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            if (bitmap != null) {
                                // Runs on the main thread after onBackPressed has returned, so it
                                // follows the ct.apply() below.
                                ct.apply(bitmap);
                            }
                        }
                    }.execute();

                    // Restores ct, the move button and hides the filter list, undoing what
                    // changeLayout did when the filter panel opened.
                    ct.setVisibility(View.VISIBLE);
                    lmMode[0].setVisibility(View.VISIBLE);
                    lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    rv.setVisibility(View.GONE);
                    rv.startAnimation(AnimationUtils.loadAnimation(ActivityFace.this, R.anim.anim_hide));
                }
                // Runs right away for every panel except deform and revert, the filter panel
                // included, before the background capture finishes.
                ct.apply();
            }
        } else {
            // With no panel open, back is handled by the superclass.
            super.onBackPressed();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_deform) {
            // Centres the deform slider on 300 with integer division, for example 300 gives 0, 550
            // gives 50, 0 gives -60 and 297 gives 0. This runs on every progress change, not just
            // at the end of a drag.
            meshView.warpMui((progress - 300) / 5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_whiten) {
            // Scales progress to 0 to 50; multiplying first keeps precision, for example max 100
            // and progress 40 give 2000 / 100 = 20, while 50 * (40 / 100) would be 0. Whiten is
            // applied only when a drag ends.
            int value = 50 * seekBar.getProgress() / seekBar.getMax();
            ct.setWhitenValue(value);
        }
    }

}
