/*
 * ItemTouchHelper callback that reorders the shared AppEntry list in place while the user drags.
 * Entries of kind 4 cannot be picked up and are skipped when they sit at the far end of a move.
 * Long-press drag is allowed only while the controller is checked, and the dragged view is hidden
 * unless the controller is expanded. onMove only swaps list entries and reports the range to the
 * move listener; it sends no adapter notification. On drop, clearView renumbers order, shows the
 * controller and calls the drop listener.
 */
package com.pelsavio.tmmsa.ui.recycler;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.ui.PanelView;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterEvents extends ItemTouchHelper.Callback {

    /**
     * The caller's list itself, so the swaps in onMove are seen by the adapter sharing it.
     */
    private ArrayList<AppEntry> items;

    private PanelView controller;

    private OnMoveListener movedListener;

    private OnDropListener finishedListener;

    public AdapterEvents(ArrayList<AppEntry> items, PanelView controller) {
        this.items = items;
        this.controller = controller;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Entries of kind 4 get no movement flags and all others the four drag directions. The position read from the holder
        // must lie within items.
        int pos = viewHolder.getAdapterPosition();
        // 15 is UP|DOWN|LEFT|RIGHT (1|2|4|8). The swipe flags are 0.
        return (items.get(pos).kind == 4) ? makeMovementFlags(0, 0) : makeMovementFlags(15, 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the drag translation first. This method then only adjusts visibility and
        // the tag.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG. The tag records the visibility chosen: 1 when
        // visible, 0 when hidden.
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
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * judge touch long press get enable
     *
     * @return whether the controller is checked
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return controller.isChecked();
    }

    /**
     * Moves the dragged item towards the target position.
     *
     * @return always false
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With kinds [0,0,0,4,4], dragging position 1 onto 4 steps to from 4 to 2, then swaps 1
        // and 2, so the entry ends at 2. Returning false keeps ItemTouchHelper from calling
        // onMoved.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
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
            // Equal positions also take this branch and swap nothing. The listener then receives
            // the same value twice.
            for (; from > to;) {
                if (items.get(from).kind == 4) {
                    from--;
                } else break;
            }
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // The listener receives the adjusted positions, not the raw holder positions.
        if (movedListener != null) movedListener.onMove(from, to);
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Renumbers order to 0..size-1, so each entry's order matches its list index after the
        // drop.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).order = i;
        }
        controller.setVisible(true);
        if (finishedListener != null) finishedListener.onDrop();

    }

    /**
     * Each call builds a new helper around this callback. Two calls give two separate helpers.
     */
    public ItemTouchHelper getItemTouchHelper() {
        return new ItemTouchHelper(this);
    }

    /*custom interface*/
    public void setOnMoveListener(OnMoveListener movedListener) {
        this.movedListener = movedListener;
    }

    public interface OnMoveListener {
        void onMove(int from, int to);
    }

    public void setOnDropListener(OnDropListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public interface OnDropListener {
        void onDrop();
    }
}
