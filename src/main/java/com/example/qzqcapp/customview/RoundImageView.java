/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle, and falls back to normal ImageView
 * drawing when no bitmap can be found or drawing throws. onDraw first picks the corner radii:
 * values from the setters stick, and otherwise they are recomputed from the view width on each
 * draw. It then takes the bitmap from the image drawable, the background, or the current frame of
 * an xUtils AsyncDrawable. The bitmap is scaled to fit, centred, through a BitmapShader matrix,
 * and the rounded shape fills the whole view.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.qzqcapp.R;
import com.lidroid.xutils.bitmap.core.AsyncDrawable;

/**
 * 圆角ImageView
 *
 */
public class RoundImageView extends ImageView {

    private  float xRadius;
    private float yRadius;
    /**
     * Either setter sets this flag, so setting only xRadius keeps yRadius at its last value, which
     * may be a size-based default from an earlier draw.
     */
    private boolean radiusSet; // 调用者设置过圆角后，绘制时不再按大小取默认值

    public RoundImageView(Context context) {
        super(context);
    }

    public float getxRadius() {
        return xRadius;
    }

    public void setxRadius(float xRadius) {
        this.xRadius = xRadius;
        radiusSet = true;
    }

    public float getyRadius() {
        return yRadius;
    }

    public void setyRadius(float yRadius) {
        this.yRadius = yRadius;
        radiusSet = true;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These values are replaced on the first draw unless a setter has run, because radiusSet
        // stays false here.
        xRadius = 10;
        yRadius = 10;
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {

            if (!radiusSet) {
                // Example: a view wider than dp_22 in pixels gets dp_10 corners and a narrower one
                // gets dp_5; this is rechecked on every draw, so a resized view switches radius.
                if (getWidth() > getResources().getDimensionPixelSize(R.dimen.dp_22)) {
                    xRadius = getResources().getDimensionPixelSize(R.dimen.dp_10);
                    yRadius = getResources().getDimensionPixelSize(R.dimen.dp_10);
                } else {
                    xRadius = getResources().getDimensionPixelSize(R.dimen.dp_5);
                    yRadius = getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
            }

            Drawable drawable = getDrawable();
            Drawable background = getBackground();

            Bitmap bitmap = null;
            // Order of preference: the image drawable, then the background, then an
            // AsyncDrawable's current drawable; anything else is drawn unrounded by the
            // superclass.
            if (drawable != null
                    && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (background != null
                    && background instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) background).getBitmap();
            } else {
                if (drawable != null
                        && drawable instanceof AsyncDrawable) {
                    Drawable currentDrawable = ((AsyncDrawable) drawable)
                            .getCurrent();
                    if (currentDrawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                    } else {
                        super.onDraw(canvas);
                        return;
                    }

                } else {
                    super.onDraw(canvas);
                    return;
                }
            }
            if (bitmap == null) {
                super.onDraw(canvas);
                return;
            }
            // 创建一个以位图为纹理的Shader
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio and fits the whole bitmap inside the view, e.g. a
            // 200x100 bitmap in a 100x100 view is scaled by 0.5 to 100x50 and shifted 25 px down.
            // CLAMP then fills the bands above and below with the bitmap's edge pixels.
            matrix.setRectToRect(src, rect, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            // The rounded rectangle covers the full view bounds, so the ImageView's scaleType and
            // padding play no part in this path.
            canvas.drawRoundRect(rect, xRadius, yRadius, paint);
        } catch (Exception e) {
            // Any failure, such as a missing dimension resource, falls back to plain drawing
            // instead of crashing the draw pass.
            super.onDraw(canvas);
        }

    }

}
