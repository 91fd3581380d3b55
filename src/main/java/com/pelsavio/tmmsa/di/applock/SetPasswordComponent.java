/*
 * Declares the single injection method through which a SetPasswordActivity gets its presenter.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.SetPasswordActivity;

public interface SetPasswordComponent {
    void inject(SetPasswordActivity setPasswordActivity);
}
