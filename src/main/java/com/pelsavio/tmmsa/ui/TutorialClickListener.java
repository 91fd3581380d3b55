/*
 * Turns a view click into a call to TutorialDialogActivity.onButtonClicked with the stored
 * activity and the clicked view; instances come only from create.
 */
package com.pelsavio.tmmsa.ui;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener {
    private final TutorialDialogActivity activity;

    private TutorialClickListener(TutorialDialogActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(TutorialDialogActivity activity) {
        return new TutorialClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        TutorialDialogActivity.onButtonClicked(activity, v);
    }
}
