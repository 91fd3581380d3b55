package com.pelsavio.tmmsa.ui;

/**
 * Feedback functionality api
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    /**
     * The view is passed to the base class as its presenter argument; getView() in this class
     * hands it back.
     */
    public FeedbackPresenter(FeedbackActivity activity, FeedbackView presenter) {
        super(activity, presenter);
    }

    @Override
    public void loadData() {
        // Each handler does nothing while getView() returns null, so calls after the view is
        // gone are ignored.
        FeedbackView view = getView();
        if (view != null) {
            view.showFeedbackForm();
        }
    }

    /**
     * Email clicked
     */
    public void onEmailClicked() {
        FeedbackView view = getView();
        if (view != null) {
            view.openEmailApp();
        }
    }

    /**
     * Rate clicked
     */
    public void onRateClicked() {
        FeedbackView view = getView();
        if (view != null) {
            view.openStore();
        }
    }

    /**
     * Help clicked
     */
    public void onHelpClicked() {
        FeedbackView view = getView();
        if (view != null) {
            view.openHelpPage();
        }
    }
}
