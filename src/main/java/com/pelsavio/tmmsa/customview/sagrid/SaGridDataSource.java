/*
 * Callbacks a data source supplies: whether a position may be dragged, the item count, and
 * swapping two positions.
 */
package com.pelsavio.tmmsa.customview.sagrid;

public interface SaGridDataSource {
    boolean canDrag(int position);

    int getCount();

    void swap(int firstPosition, int secondPosition);
}
