/*
 * Turns a link click into a call to TutorialDialogActivity.onLinkClicked, passing the stored
 * activity and the page number carried by the click; instances come only from create.
 */
package com.pelsavio.tmmsa.ui;

import com.pelsavio.tmmsa.customview.AutoLinkStyleTextView;

final class TutorialLinkClickListener implements AutoLinkStyleTextView.OnLinkClickListener {
    private final TutorialDialogActivity activity;

    private TutorialLinkClickListener(TutorialDialogActivity activity) {
        this.activity = activity;
    }

    public static AutoLinkStyleTextView.OnLinkClickListener create(TutorialDialogActivity activity) {
        return new TutorialLinkClickListener(activity);
    }

    @Override
    public void onClick(int page) {
        TutorialDialogActivity.onLinkClicked(activity, page);
    }
}
