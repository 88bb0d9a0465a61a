/*
 * A ViewPager subclass that adds no behavior; both constructors pass straight through, for code
 * and for XML inflation.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 校园OA收件箱/发件箱的ViewPager
 */
public class OAViewPager extends ViewPager {

    public OAViewPager(Context context) {
        super(context);
    }

    public OAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
