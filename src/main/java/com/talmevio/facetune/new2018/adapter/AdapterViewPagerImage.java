/*
 * Turns a list of drawable ids into an endless pager: getCount reports Integer.MAX_VALUE and each
 * page builds a fresh ImageView for its position modulo the list size, so with three drawables
 * page 7 shows index 1. The ImageView itself is the page key, which is why isViewFromObject
 * compares by identity and destroyItem simply removes it.
 */
package com.talmevio.facetune.new2018.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Endless pager of drawables: position p shows arrImage.get(p % size), so the pager can start far
 * from 0 and cycle either way.
 */
public class AdapterViewPagerImage extends PagerAdapter {
    private Context context;
    private ArrayList<Integer> arrImage;

    public AdapterViewPagerImage(Context context, ArrayList<Integer> arrImage) {
        this.context = context;
        this.arrImage = arrImage;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // An empty list makes this modulo throw ArithmeticException, so the list needs at least
        // one drawable.
        imageView.setImageResource(arrImage.get(position % arrImage.size()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
