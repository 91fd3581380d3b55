/*
 * Paints grid divider lines over a RecyclerView's attached children, treating each child's index
 * modulo 3 as its column. A single static Paint, built on the first construction, draws lines of
 * stroke width 6 in the sandbox divider color.
 */
package com.pelsavio.tmmsa.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmssandbox.TmmsSandbox;

/**
 * Draws dividers between items of a three-column grid
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Shared by all instances and configured only once; later constructors reuse it as is.
     */
    private static Paint dividerPaint;

    public ItemDecorator(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setStrokeWidth(6.0f);
            dividerPaint.setColor(TmmsSandbox.getSandboxResources().getColor(R.color.divider));
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Tags must be Integer or null, or this cast throws ClassCastException.
            Integer viewType = (Integer) child.getTag();
            // children tagged with 0 get no divider
            if (viewType != null && viewType == 0) {
                continue;
            }
            int left;
            int top;
            int right;
            int bottom;

            // Only the first two columns get a right-edge line. Child 4 gives 4 % 3 = 1 and gets
            // one; child 5 gives 2 and does not. Skipped children still count toward i.
            if (i % 3 < 2) {
                // Subtracting 3, half the stroke width, keeps the 6-wide line inside the child's
                // right edge.
                left = child.getRight() - 3;
                top = (int) child.getY();
                right = left;
                bottom = top + child.getHeight();
                canvas.drawLine(left, top, right, bottom, dividerPaint);
            }

            left = (int) child.getX();
            // The same half-stroke offset keeps the bottom line just inside the child's bottom
            // edge; every non-skipped child gets one.
            bottom = (int) child.getY() + child.getHeight() - 3;
            right = left + child.getWidth();
            canvas.drawLine(left, bottom, right, bottom, dividerPaint);
        }
    }
}
