package com.pelsavio.tmmsa.ui.applock;

import android.view.View;

import com.pelsavio.tmmsa.TmmsaApp;

/**
 * The pattern lock screen used to verify the current pattern before the lock type changes: the
 * right pattern returns RESULT_OK, Back cancels, and there is no switch to fingerprint.
 */
public class VerifyPatternActivity extends LockScreenPatternActivity {

    @Override
    protected void initInjector() {
        super.initInjector();
        TmmsaApp.getAppComponent(this).inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvChangeToFp.setVisibility(View.GONE);
    }

    @Override
    protected void onPatternMatched() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
