/*
 * Declares the injection entry point for LockScreenActivity, whose implementation injects nothing.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.LockScreenActivity;

public interface LockScreenComponent {

    void inject(LockScreenActivity activity);
}
