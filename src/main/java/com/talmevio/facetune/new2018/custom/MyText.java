/*
 * TextView built only in code; lacking an AttributeSet constructor, layout XML cannot inflate it.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.widget.TextView;

/**
 * The label of a LayoutMode.
 */
public class MyText extends TextView {

    public MyText(Context context) {
        super(context);
    }
}
