/*
 * ViewPager whose swiping can be turned off through setEnabled. When it is off, both touch
 * handlers return false, so neither intercepting nor paging happens.
 */
package com.pelsavio.tmmsa.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyPager extends ViewPager {

    private boolean pagingEnabled;

    public MyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean isEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the paging flag changes; super.setEnabled is never called, and isEnabled reports
        // this flag in place of the view's own enabled state.
        this.pagingEnabled = enabled;
    }
}
