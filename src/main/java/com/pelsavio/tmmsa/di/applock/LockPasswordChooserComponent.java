/*
 * Declares the single injection entry point for LockPasswordChooserActivity.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserActivity;

public interface LockPasswordChooserComponent {

    void inject(LockPasswordChooserActivity activity);
}
