/*
 * Connects LockPasswordChooserActivity's views to its fields and click methods with ButterKnife.
 * The constructor looks up each view in source, stores the three check images and the fingerprint
 * row on the target, and attaches debouncing click listeners that call onClickFingerPrint,
 * onClickNone and onClickPattern. The clickable views are kept in view2131820910, view2131820906
 * and view2131820908 so unbind can detach their listeners. unbind clears the fields and listeners
 * and may be called only once.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class LockPasswordChooserActivity_ViewBinding implements Unbinder {
    private LockPasswordChooserActivity target;

    private View view2131820910;

    private View view2131820906;

    private View view2131820908;

    public LockPasswordChooserActivity_ViewBinding(final LockPasswordChooserActivity target, View source) {
        this.target = target;

        View view;
        target.mCheckNone = Utils.findRequiredViewAsType(source, R.id.check_none, "field 'mCheckNone'", ImageView.class);
        target.mCheckPattern = Utils.findRequiredViewAsType(source, R.id.check_pattern, "field 'mCheckPattern'", ImageView.class);
        target.mCheckFp = Utils.findRequiredViewAsType(source, R.id.check_fp, "field 'mCheckFp'", ImageView.class);
        // The fingerprint row is both a field and a click target, so it is found once and then
        // cast; a missing id makes findRequiredView throw, with the quoted text in the message.
        view = Utils.findRequiredView(source, R.id.pwd_fingerprint, "field 'mRlCheckFp' and method 'onClickFingerPrint'");
        target.mRlCheckFp = Utils.castView(view, R.id.pwd_fingerprint, "field 'mRlCheckFp'", RelativeLayout.class);
        view2131820910 = view;
        // DebouncingOnClickListener drops quick repeat clicks before passing one on to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFingerPrint();
            }
        });
        // These rows have a click method but no field, so the view is held only in the listener
        // field.
        view = Utils.findRequiredView(source, R.id.pwd_none, "method 'onClickNone'");
        view2131820906 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNone();
            }
        });
        view = Utils.findRequiredView(source, R.id.pwd_pattern, "method 'onClickPattern'");
        view2131820908 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPattern();
            }
        });
    }

    @Override
    public void unbind() {
        LockPasswordChooserActivity target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckNone = null;
        target.mCheckPattern = null;
        target.mCheckFp = null;
        target.mRlCheckFp = null;

        // Removing the listeners stops the views from holding the anonymous classes that reference
        // the activity.
        view2131820910.setOnClickListener(null);
        view2131820910 = null;
        view2131820906.setOnClickListener(null);
        view2131820906 = null;
        view2131820908.setOnClickListener(null);
        view2131820908 = null;
    }
}
