/*
 * An ImageView that records the x position of the last touch-down and, on each click, tells a
 * listener where across its content width the press landed, as a ratio.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MultiButton extends ImageView {
  
    private int _lastTouchX = 0;

    private OnRatioClickListener _ratioClickListener;

    public MultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatioClickListener(OnRatioClickListener listener) {
        _ratioClickListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _lastTouchX = (int)event.getX();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Content width excludes padding: width 200 with padding 10 on each side gives 180, and a
     * touch at x 100 gives 90 / 180 = 0.5.
     */
    private float getClickRatioX() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int tx = _lastTouchX - getPaddingLeft();
        return tx / ((float)w);
    }

    @Override
    public boolean performClick() {
        if (_ratioClickListener != null) {
            _ratioClickListener.onClick(this, getClickRatioX());
        }
        return super.performClick();
    }

    public interface OnRatioClickListener {
        public void onClick(MultiButton view, float ratio);
    }
}
