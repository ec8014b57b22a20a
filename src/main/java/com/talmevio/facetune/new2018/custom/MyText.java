package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label of a LayoutMode.
 */
public class MyText extends TextView {

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
