/*
 * Static helpers giving half of a view's laid-out width or height, measured from its edge
 * coordinates.
 */
package com.pelsavio.tmmsa.customview.sagrid;

import android.view.View;

public class ViewHalfSize {

    public static float getHalfWidth(View view){
        // The halving is integer division done before the result becomes a float, so a width of 5
        // gives 2.0, not 2.5.
        return Math.abs((view.getRight() - view.getLeft())/2);
    }

    public static float getHalfHeight(View view){
        return Math.abs((view.getBottom() - view.getTop())/2);
    }
}
