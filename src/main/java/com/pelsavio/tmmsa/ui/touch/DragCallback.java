package com.pelsavio.tmmsa.ui.touch;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.a_2;
import android.view.View;

import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.ui.PanelView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps the caller's items list in step with a drag. It swaps entries while dragging and renumbers
 * each entry's order when the drag ends. The list is held by reference, so the caller sees every
 * change.
 */
public class DragCallback extends a_2.a_3 {

    private ArrayList<AppEntry> items;

    private PanelView controller;

    private OnItemMovedListener movedListener;

    private OnDragFinishedListener finishedListener;

    public DragCallback(ArrayList<AppEntry> items, PanelView controller) {
        this.items = items;
        this.controller = controller;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.u viewHolder) {
        // Entries of kind 4 get b(0, 0) and all others b(15, 0). The position read from the holder
        // must lie within items.
        int pos = viewHolder.e();
        return (items.get(pos).kind == 4) ? b(0, 0) : b(15, 0);
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.u viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.a;
        // In state 2 the dragged view is hidden unless the controller is expanded. The tag mirrors
        // visibility: 1 means visible, 0 means hidden.
        if (actionState == 2) { // drag state
            if (controller.isExpanded()) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setTag(1);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setTag(0);
            }
        } else { // other states
            itemView.setVisibility(View.VISIBLE);
            itemView.setTag(1);
        }
    }

    /**
     * judge swipe get enable
     *
     * @return whether or not support drag-swipe-dismissal gesture
     */
    @Override
    public boolean b() {
        return false;
    }

    /**
     * judge touch long press get enable
     *
     * @return whether the controller is checked
     */
    @Override
    public boolean a() {
        return controller.isChecked();
    }

    /**
     * Moves the dragged item towards the target position.
     *
     * @return always false
     */
    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.u viewHolder, RecyclerView.u target) {
        // Example: from = 1, to = 5, entries 5 and 4 of kind 4. to drops to 3, and two swaps carry
        // the entry at 1 to 3, so the trailing kind 4 entries stay put.
        int from = viewHolder.e();
        int to = target.e();
        // items of kind 4 at the end of the range are not moved
        if (from < to) {
            for (; to > from;) {
                if (items.get(to).kind == 4) {
                    to--;
                } else
                    break;
            }
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            // Moving towards the front, kind 4 entries at from are skipped. The swap chain then
            // starts at the nearest other entry above to.
            for (; from > to;) {
                if (items.get(from).kind == 4) {
                    from--;
                } else break;
            }
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // The listener gets the adjusted indices, which can differ from the positions read from
        // the holders.
        if (movedListener != null) movedListener.onItemMoved(from, to);
        return false;
    }

    @Override
    public void a(RecyclerView.u viewHolder, int direction) {
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.u viewHolder) {
        super.d(recyclerView, viewHolder);

        // Renumbers order 0..size-1 from list position, so after any number of swaps order matches
        // the list.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).order = i;
        }
        controller.setVisible(true);
        if (finishedListener != null) finishedListener.onDragFinished();

    }

    public a_2 createItemTouchHelper() {
        return new a_2(this);
    }

    /*custom interface*/
    public void setMovedListener(OnItemMovedListener movedListener) {
        this.movedListener = movedListener;
    }

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    public void setFinishedListener(OnDragFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public interface OnDragFinishedListener {
        void onDragFinished();
    }
}
