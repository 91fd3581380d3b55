/*
 * Screen operations that FeedbackPresenter calls from loadData or from button clicks.
 */
package com.pelsavio.tmmsa.ui;

/**
 * Feedback activity api
 */
public interface FeedbackView extends BaseView {

    void showFeedbackForm();

    void openEmailApp();

    void openStore();

    void openHelpPage();
}
