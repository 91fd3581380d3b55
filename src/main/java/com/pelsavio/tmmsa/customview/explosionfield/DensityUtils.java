package com.pelsavio.tmmsa.customview.explosionfield;

import android.content.res.Resources;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }
}
