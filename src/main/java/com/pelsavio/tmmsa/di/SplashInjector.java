/*
 * Declares one injection entry point that fills a SplashActivity's members.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.SplashActivity;

public interface SplashInjector {
    void inject(SplashActivity activity);
}
