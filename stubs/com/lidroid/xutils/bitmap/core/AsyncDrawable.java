// Stand-in for xUtils' AsyncDrawable: the drawable an image loader puts in an ImageView while it
// loads; customview/RoundImageView draws its current (wrapped) drawable.
package com.lidroid.xutils.bitmap.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class AsyncDrawable extends DrawableWrapper {

    public AsyncDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public Drawable getCurrent() {
        return getDrawable();
    }
}
