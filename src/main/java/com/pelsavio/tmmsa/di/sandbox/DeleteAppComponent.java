/*
 * Declares the single method that fills a DeleteAppActivity's injected members.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.DeleteAppActivity;

public interface DeleteAppComponent {
    void inject(DeleteAppActivity activity);
}
