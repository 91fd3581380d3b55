/*
 * Binds LockScreenPatternActivity's pattern widget and fingerprint text view to mWidget and
 * mTvChangeToFp, and makes a click on the text view call clickUnlockWithFP through a debouncing
 * listener. The clickable view is kept in view2131820710 so unbind can remove its listener; unbind
 * clears both fields and throws IllegalStateException if called twice.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.PwPatternWidget;

public class LockScreenPatternActivity_ViewBinding implements Unbinder {
    private LockScreenPatternActivity target;

    private View view2131820710;

    public LockScreenPatternActivity_ViewBinding(final LockScreenPatternActivity target, View source) {
        this.target = target;

        View view;
        // The widget is bound as a field only; the activity sets its completion and touch
        // listeners itself in initViews.
        target.mWidget = Utils.findRequiredViewAsType(source, R.id.verify_pattern_widget, "field 'mWidget'", PwPatternWidget.class);
        view = Utils.findRequiredView(source, R.id.unlock_with_fingerprint, "field 'mTvChangeToFp' and method 'clickUnlockWithFP'");
        target.mTvChangeToFp = Utils.castView(view, R.id.unlock_with_fingerprint, "field 'mTvChangeToFp'", TextView.class);
        view2131820710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUnlockWithFP();
            }
        });
    }

    @Override
    public void unbind() {
        LockScreenPatternActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWidget = null;
        target.mTvChangeToFp = null;

        // Only the text view's listener is removed, since this class never set one on the widget.
        view2131820710.setOnClickListener(null);
        view2131820710 = null;
    }
}
