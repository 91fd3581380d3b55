/*
 * Tracks touches on a list while its controller reports editing, and toggles the controller
 * between a scroll state and a drag state. Each event forwards its raw screen point to setRange. A
 * move sets the state from rawY compared with getCount(). Up, cancel and secondary-pointer-up end
 * the gesture by checking the controller and posting updateItem 100 ms later. onTouch returns
 * false on every path, so the touched view still handles the event.
 */
package com.pelsavio.tmmsa.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class ViewConfig implements View.OnTouchListener {
    // Flag to keep track of the drag mode
    private boolean scrollEnabled = true;

    private SandboxListView controller;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the delayed updateItem runs on that thread.
     */
    private Handler handler = new Handler();

    public ViewConfig(SandboxListView controller) {
        this.controller = controller;
    }

    /**
     * @param enable true to enable drag
     */
    private void setDragMode(boolean enable) {
        // setDragMode(true) sets scrollEnabled and calls setLoading(false). setDragMode(false)
        // clears it and calls setLoading(true).
        if (enable) {
            if (!scrollEnabled) {
                this.scrollEnabled = true;
                controller.setLoading(false);
            }
        } else if (scrollEnabled) {
            this.scrollEnabled = false;
            controller.setLoading(true);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.controller.isEditing()) {
            final int rawX = (int) event.getRawX();
            final int rawY = (int) event.getRawY();

            controller.setRange(rawX, rawY);

            // Masking drops the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
            // lifted.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    controller.setEnabled(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    controller.setEnabled(true);
                    // With getCount() returning 200, a move at rawY 150 takes this branch, and a
                    // move at rawY 250 takes the drag branch below.
                    if (rawY < controller.getCount()) { // scroll mode
                        controller.setChecked(false);
                        setDragMode(false);
                        return false;
                    }
                    // enter drag mode
                    controller.setChecked(true);
                    setDragMode(true);
                    return false;
                // Cancel and pointer-up, like up through its break, reach the shared tail below.
                // Any other action returns without it.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                default:
                    return false;
            }
            controller.setChecked(true);
            // rawX and rawY are final locals, so the posted Runnable uses this event's point even
            // if later events arrive within the 100 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.updateItem(rawX, rawY);
                }
            }, 100);
        }
        return false;
    }
}
