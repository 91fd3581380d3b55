/*
 * Filters touch events for a nested scroll view. While the shared TmmsaMainPresenter.dragging flag
 * is set, it consumes every touch. Otherwise it drops any move, up or cancel event whose vertical
 * step is over 200 px and differs from the previous step by more than 50. lastY and lastDeltaY
 * carry that state from one event to the next.
 */
package com.pelsavio.tmmsa.customview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelsavio.tmmsa.ui.TmmsaMainPresenter;

public class CustomNestScrollView extends NestedScrollView {
    /**
     * Y of the previous event; ACTION_DOWN resets it, so the first step of a gesture starts from
     * the touch-down point.
     */
    float lastY = 0;
    /**
     * Vertical step of the previous event, kept so that a change in step size (ddY) can be
     * measured.
     */
    float lastDeltaY = 0;

    public CustomNestScrollView(Context context) {
        super(context);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While TmmsaMainPresenter.dragging is set, every touch is consumed here and never reaches the
        // scrolling logic.
        if (TmmsaMainPresenter.dragging) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dY = ev.getY() - lastY;
                lastY = ev.getY();
                // Example: steps of 10 px and then 260 px give dY 260 and ddY 250, so the event is
                // swallowed; a steady 260 px on every event gives ddY 0 and passes.
                float ddY = dY - lastDeltaY;
                lastDeltaY = dY;
                // Swallow sudden large jumps in the touch position
                if (Math.abs(dY) > 200 && Math.abs(ddY) > 50) {
                    return true;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }
}
