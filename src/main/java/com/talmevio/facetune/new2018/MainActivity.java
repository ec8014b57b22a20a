/*
 * Runs the home screen: a full-screen layout with a carousel of six bundled images, a blurred copy
 * of the selected page behind it, camera and gallery buttons, and an optional bottom banner ad.
 * Both photo paths end in onActivityResult, which opens ActivityFace with the chosen image Uri.
 * uriCamera is shared state: takePhotoFromCamera sets it before launching the camera,
 * onSaveInstanceState and onCreate carry it across recreation, and onActivityResult reads it. Back
 * either finishes at once or first shows a rating dialog.
 */
package com.talmevio.facetune.new2018;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talmevio.facetune.new2018.adapter.AdapterViewPagerImage;
import com.talmevio.facetune.new2018.dialog.DialogRate;
import com.talmevio.facetune.new2018.until.BitmapController;
import com.talmevio.facetune.new2018.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.service.ServiceLove;
import com.home.lib.until.ShareUntil;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imBg;
    private ArrayList<Integer> arrImage;
    /**
     * Image to hand to ActivityFace: a file Uri for camera captures, replaced by the returned data
     * Uri for request code 1.
     */
    private Uri uriCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no saved state, so uriCamera stays null until a photo is requested.
        if (savedInstanceState != null) {
            uriCamera = savedInstanceState.getParcelable("uriCamera");
        }
        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initView();

        startService(new Intent(this, ServiceLove.class));
        ShareUntil shareUntil = new ShareUntil(this);
        ItemAdm itemAdm = shareUntil.getItem();

        // The banner is added only when shared storage returns an item; otherwise the layout has
        // no ad.
        if (itemAdm != null) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            // Every "hu" in the stored bn value becomes "/" to form the ad unit id.
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            RelativeLayout ll = findViewById(R.id.activity_main);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT

            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            ll.addView(mAdView, params);
        }
    }

    private void initView() {
        findViewById(R.id.im_camera).setOnClickListener(this);
        findViewById(R.id.im_image).setOnClickListener(this);

        imBg = findViewById(R.id.im_bg);
        ViewPager viewPager = findViewById(R.id.vp_image);

        // The six drawables feed the carousel, and onPageSelected indexes them modulo 6, so adding
        // or removing one means changing that 6 too.
        arrImage = new ArrayList<>();
        arrImage.add(R.drawable.im1);
        arrImage.add(R.drawable.im2);
        arrImage.add(R.drawable.im3);
        arrImage.add(R.drawable.im4);
        arrImage.add(R.drawable.im5);
        arrImage.add(R.drawable.im6);

        viewPager.setAdapter(new AdapterViewPagerImage(this, arrImage));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Loads the page's drawable as a bitmap, blurs it off the UI thread, and shows the
                // result behind the pager.
                Glide.with(MainActivity.this).load(arrImage.get(position % 6)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // A mutable ARGB_8888 copy is passed, so the blur works on its own bitmap
                        // and not on the one Glide delivered.
                        new BlurImage() {
                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                imBg.setImageBitmap(bitmap);
                            }
                        }.execute(resource.copy(Bitmap.Config.ARGB_8888, true));
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts deep in the index range: 1073741823 + 3 = 1073741826, and 1073741826 % 6 is 0, so
        // the first page maps to im1.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 + 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_camera:
                takePhotoFromCamera();
                break;

            case R.id.im_image:
                OtherUntil.takePhotoFromGallery(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result opens ActivityFace; cancelled results do nothing.
        if (resultCode == RESULT_OK) {
            // Only request code 1 reads its Uri from the returned Intent. For the camera (code 2),
            // the file Uri set before launch is used, because the camera writes to EXTRA_OUTPUT.
            if (requestCode == 1) {
                uriCamera = data.getData();

            }

            Intent intent = new Intent(this, ActivityFace.class);
            intent.setData(uriCamera);
            startActivity(intent);
        }
    }


    private void takePhotoFromCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture folder is emptied on each camera launch, so only the newest capture is kept
        // there.
        String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName();
        File myDir = new File(path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        } else {
            for (File f : myDir.listFiles())
                f.delete();
        }

        // The millisecond timestamp keeps each capture's file name distinct.
        File photo = new File(path, "ghost" + System.currentTimeMillis() + ".jpg");

        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Stored before launching, because a code 2 result is not read for a Uri.
        uriCamera = Uri.fromFile(photo);
        startActivityForResult(intentCamera, 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; its result still needs the file.
        outState.putParcelable("uriCamera", uriCamera);
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });

        // Users who have already rated leave at once; others see the dialog, whose callback
        // finishes the activity.
        if (dialogRate.checkRated())
            finish();
        else
            dialogRate.show();
    }

    /**
     * Blurs one bitmap in the background with radius 25; the caller in onPageSelected supplies
     * onPostExecute.
     */
    private class BlurImage extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return BitmapController.blurImage(MainActivity.this, bitmaps[0], 25);
        }

    }

}
