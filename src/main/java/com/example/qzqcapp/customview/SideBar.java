/*
 * Vertical index strip that draws 27 labels, A to Z and #, in equal-height slots and maps the
 * touch position to a slot. While a finger is down it shades the strip, highlights the touched
 * letter and, whenever the letter changes, notifies the listener and shows the letter in an
 * optional TextView. Lifting or cancelling clears all of that.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.util.ScreenUtils;

/**
 * 好友列表右侧的A-Z字母索引条
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1; // 当前按下的字母
    private Paint paint = new Paint();
    private TextView mTextDialog; // 显示当前字母的提示框

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter owns height/27 pixels; a 540 px tall view gives slots 20 px tall.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dip2px(getContext(), 12));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits half the text size below the slot center, which roughly centers
            // the glyph: with 20 px slots and 24 px text, letter i=2 lands at y=40+10+12=62.
            float y = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Because dispatchTouchEvent is overridden without calling super, this view's onTouchEvent
        // and touch listeners are never invoked.
        int action = event.getAction();
        // 按下的位置对应的字母
        int c = (int) (event.getY() / getHeight() * LETTERS.length);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(0x40000000);
            // Firing only when c differs from choose means that dragging within one slot reports
            // its letter once. For example, y=100 on a 540 px view gives 100/540*27=5, which is
            // letter F.
            if (choose != c && c >= 0 && c < LETTERS.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
