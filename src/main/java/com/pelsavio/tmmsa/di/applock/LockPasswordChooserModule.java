/*
 * Holds the activity and model that LockPasswordChooserPresenterFactory uses to make presenters.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserActivity;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserModel;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserPresenter;

public class LockPasswordChooserModule {
    private LockPasswordChooserActivity activity;
    private LockPasswordChooserModel model;

    public LockPasswordChooserModule(LockPasswordChooserActivity activity, LockPasswordChooserModel model) {
        this.activity = activity;
        this.model = model;
    }

    /**
     * Returns a new presenter on each call, always paired with the same activity and model given
     * at construction.
     */
    public LockPasswordChooserPresenter providePresenter() {
        return new LockPasswordChooserPresenter(activity, model);
    }
}
