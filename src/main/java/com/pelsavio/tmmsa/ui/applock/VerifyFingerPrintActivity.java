/*
 * Verifies a fingerprint for LockPasswordChooserActivity, which starts it with request code 1, and
 * returns RESULT_OK on success. The presenter listens between onResume and onPause and calls back
 * through onFingerprintSuccess or onFingerprintError, the latter replacing the hint text. Leaving
 * any other way gives the caller no RESULT_OK.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.widget.TextView;

import butterknife.BindView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.di.applock.DaggerVerifyFingerPrintComponent;
import com.pelsavio.tmmsa.di.applock.VerifyFingerPrintComponent;
import com.pelsavio.tmmsa.di.applock.VerifyFingerPrintModule;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;

public class VerifyFingerPrintActivity extends BasePresenterActivity<FingerPrintPresenter> implements FingerPrintManager {

    @BindView(R.id.confirm_hit)
    TextView mTvHint;
    private VerifyFingerPrintComponent component;

    @Override
    protected int getLayoutResId() {
        return R.layout.verify_finger_print;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setTitle(R.string.verify_fp_title);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        component = DaggerVerifyFingerPrintComponent.builder()
                .verifyFingerPrintModule(new VerifyFingerPrintModule(this, this))
                .build();
        component.inject(this);
    }

    @Override
    public void onFingerprintSuccess() {
        // RESULT_OK is the result the chooser checks before calling onVerifySucceeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFingerprintError() {
        showVerifyFailHint();
    }

    @Override
    public void showVerifyFailHint() {
        // The screen stays open after a failure; only a success finishes it.
        mTvHint.setText(R.string.verify_fail_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        component = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped here and restarted in onResume, so the presenter listens only while this screen
        // is in front.
        mPresenter.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.startListening();
    }
}
