package com.pelsavio.tmmsa.ui.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

/**
 * Binds the hint text of the fingerprint verify screen.
 */
public class VerifyFingerPrintActivity_ViewBinding implements Unbinder {
    private VerifyFingerPrintActivity target;

    public VerifyFingerPrintActivity_ViewBinding(VerifyFingerPrintActivity target, View source) {
        this.target = target;

        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.confirm_hit, "field 'mTvHint'", TextView.class);
    }

    @Override
    public void unbind() {
        VerifyFingerPrintActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHint = null;
    }
}
