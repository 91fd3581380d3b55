/*
 * Declares the one method that fills an AppInfoActivity's injected members.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoActivity;

public interface AppInfoComponent {
    void inject(AppInfoActivity activity);
}
