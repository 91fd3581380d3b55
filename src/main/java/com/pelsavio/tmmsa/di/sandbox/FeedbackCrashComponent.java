/*
 * Declares the single method that fills a FeedbackCrashActivity's injected members.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.FeedbackCrashActivity;

public interface FeedbackCrashComponent {
    void inject(FeedbackCrashActivity act);
}
