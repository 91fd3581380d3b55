/*
 * Attaches the unlock button's click to LockScreenActivity.onClickBtnUnlock through a debouncing
 * listener, keeping the button in view2131820705 so unbind can remove the listener later. unbind
 * may run once; a second call throws IllegalStateException.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class LockScreenActivity_ViewBinding implements Unbinder {
    private LockScreenActivity target;

    private View view2131820705;

    public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
        this.target = target;

        View view;
        // The button has no bound field, only a click method, so the view is held only in
        // view2131820705.
        view = Utils.findRequiredView(source, R.id.btn_unlock, "method 'onClickBtnUnlock'");
        view2131820705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtnUnlock();
            }
        });
    }

    @Override
    public void unbind() {
        LockScreenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131820705.setOnClickListener(null);
        view2131820705 = null;
    }
}
