/*
 * Drawable that fills a solid anti-aliased circle centred in its bounds, using the shorter side as
 * the diameter. The constructor's diameter only sets the intrinsic size reported to layouts.
 */
package com.example.qzqcapp.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 纯色圆形背景
 */
public class CircleImageDrawable extends Drawable {
    private Paint mPaint;
    private int mDiameter;

    /**
     * @param colour   颜色，如"#FF7F24"
     * @param diameter 直径(px)
     */
    public CircleImageDrawable(String colour, int diameter) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        mPaint.setColor(Color.parseColor(colour));
        mDiameter = diameter;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds of 100 by 60 give a radius of 30, with the circle centred in the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDiameter;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDiameter;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the pixels outside the circle are left uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
