package com.pelsavio.tmmsa.ui;

import android.graphics.Bitmap;

/**
 * Callback for ImageView
 */
public interface OnImageClickListener {

    /**
     * Icon loaded to imageview
     *
     * @param col    column of imageview
     * @param bitmap loaded image
     */
    void onImageLoaded(int col, Bitmap bitmap);

    /**
     * ImageView clicked
     *
     * @param col column of imageview
     */
    void onClick(int col);
}
