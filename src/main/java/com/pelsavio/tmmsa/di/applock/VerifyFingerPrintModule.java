/*
 * Supplies FingerPrintPresenter instances built from the activity and fingerprint manager passed
 * at construction.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.BaseActivity;
import com.pelsavio.tmmsa.ui.applock.FingerPrintManager;
import com.pelsavio.tmmsa.ui.applock.FingerPrintPresenter;

public class VerifyFingerPrintModule {

    private BaseActivity activity;
    private FingerPrintManager helper;

    public VerifyFingerPrintModule(BaseActivity activity, FingerPrintManager helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * Package-private, so only code in this package, such as FingerPrintPresenterFactory, can call
     * it; each call returns a new presenter.
     */
    FingerPrintPresenter providePresenter() {
        return new FingerPrintPresenter(activity, helper);
    }
}
