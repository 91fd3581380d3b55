/*
 * Declares one injection entry point that fills a FeedbackActivity's members.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackActivity;

public interface FeedbackInjector {
    void inject(FeedbackActivity activity);
}
