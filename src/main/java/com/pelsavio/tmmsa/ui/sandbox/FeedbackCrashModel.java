package com.pelsavio.tmmsa.ui.sandbox;

import com.pelsavio.tmmsa.ui.BaseView;

/**
 * The crash feedback form as CrashFeedbackPresenter drives it.
 */
public interface FeedbackCrashModel extends BaseView {
    void setAppLabel(String label);

    void showEmptyEmail();

    void showInvalidEmail();

    void showValidEmail();

    void showEmptyMessage();

    void showValidMessage();

    void onFeedbackSubmitted();
}
