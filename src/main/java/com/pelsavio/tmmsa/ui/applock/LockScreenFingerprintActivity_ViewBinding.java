/*
 * Binds the unlock_with_pattern text view of LockScreenFingerprintActivity to its
 * mTvChangeToPattern field and makes a click on it call clickChangeToPattern through a debouncing
 * listener. The view is kept in view2131820708 so unbind can clear the listener along with the
 * field; unbind throws if it has already run.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class LockScreenFingerprintActivity_ViewBinding implements Unbinder {
    private LockScreenFingerprintActivity target;

    private View view2131820708;

    public LockScreenFingerprintActivity_ViewBinding(final LockScreenFingerprintActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method; castView throws if the view is
        // not a TextView.
        view = Utils.findRequiredView(source, R.id.unlock_with_pattern, "field 'mTvChangeToPattern' and method 'clickChangeToPattern'");
        target.mTvChangeToPattern = Utils.castView(view, R.id.unlock_with_pattern, "field 'mTvChangeToPattern'", TextView.class);
        view2131820708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChangeToPattern();
            }
        });
    }

    @Override
    public void unbind() {
        LockScreenFingerprintActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvChangeToPattern = null;

        // The listener is removed so the view no longer holds the anonymous class that references
        // the activity.
        view2131820708.setOnClickListener(null);
        view2131820708 = null;
    }
}
