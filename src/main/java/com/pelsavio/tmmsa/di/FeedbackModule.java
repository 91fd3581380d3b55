/*
 * Holds an activity and view given at construction and hands them back unchanged; providePresenter
 * builds a new FeedbackPresenter from whichever activity and view it is passed, not necessarily
 * the stored ones.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.FeedbackActivity;
import com.pelsavio.tmmsa.ui.FeedbackPresenter;
import com.pelsavio.tmmsa.ui.FeedbackView;

public class FeedbackModule {

    private FeedbackActivity activity;
    private FeedbackView view;

    public FeedbackModule(FeedbackActivity activity, FeedbackView view) {
        this.activity = activity;
        this.view = view;
    }

    FeedbackActivity getActivity() {
        return activity;
    }

    FeedbackPresenter providePresenter(FeedbackActivity activity, FeedbackView view) {
        return new FeedbackPresenter(activity, view);
    }

    FeedbackView getView() {
        return view;
    }

}
