/*
 * Keeps the activity and model given at construction and combines them into a new
 * CrashFeedbackPresenter on each providePresenter call, taking no injected parameters.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.CrashFeedbackPresenter;
import com.pelsavio.tmmsa.ui.sandbox.FeedbackCrashActivity;
import com.pelsavio.tmmsa.ui.sandbox.FeedbackCrashModel;

public class FeedbackCrashModule {
    private FeedbackCrashActivity activity;
    private FeedbackCrashModel model;

    public FeedbackCrashModule(FeedbackCrashActivity activity, FeedbackCrashModel model) {
        this.activity = activity;
        this.model = model;
    }

    /**
     * Each call returns a fresh instance, so a caller that needs one shared presenter must cache
     * it.
     */
    public CrashFeedbackPresenter providePresenter() {
        return new CrashFeedbackPresenter(activity, model);
    }
}
