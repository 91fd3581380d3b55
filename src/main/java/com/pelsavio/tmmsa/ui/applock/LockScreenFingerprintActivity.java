/*
 * Lock screen that unlocks by fingerprint, for the app whose package name comes in the "pkg"
 * extra. The presenter listens only between onResume and onPause and reports back through
 * onFingerprintSuccess or onFingerprintError. When fingerprint is unavailable, or the user taps
 * the pattern link, the stored type is switched to pattern (1) and AppLockManager.showLockScreen
 * is called for the same package before this screen finishes.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.di.applock.DaggerLockScreenFingerprintComponent;
import com.pelsavio.tmmsa.di.applock.LockScreenFingerprintComponent;
import com.pelsavio.tmmsa.di.applock.VerifyFingerPrintModule;
import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;

public class LockScreenFingerprintActivity extends BasePresenterActivity<FingerPrintPresenter> implements FingerPrintManager {

    private LockScreenFingerprintComponent component;

    @BindView(R.id.unlock_with_pattern)
    TextView mTvChangeToPattern;

    /**
     * Stays null when the intent carries no extras, and is passed on unchanged when switching to
     * the pattern screen.
     */
    private String packageName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lock_screen_fingerprint;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                packageName = bundle.getString("pkg");
            }
        }
        String pwValue = PasswordStore.getInstance(this).getPasswordValue();
        // An empty stored value means no pattern exists to switch to, so the link is hidden;
        // INVISIBLE keeps its space in the layout.
        if (TextUtils.isEmpty(pwValue)) {
            mTvChangeToPattern.setVisibility(View.INVISIBLE);
        }
        // With fingerprint unavailable this falls back to pattern if one is stored, which finishes
        // this activity during setup; otherwise only the fail hint is shown.
        if(!FingerprintUtil.isAvailable(this)) {
            if (!TextUtils.isEmpty(pwValue)) {
                clickChangeToPattern();
            } else {
                showVerifyFailHint();
            }
        }
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Unlike the chooser and set-password screens, no app component is passed; the module gets
        // this activity in both arguments.
        component = DaggerLockScreenFingerprintComponent.builder()
                .verifyFingerPrintModule(new VerifyFingerPrintModule(this, this))
                .build();
        component.inject(this);
    }

    @Override
    public void onFingerprintSuccess() {
        AppLockManager.setLockScreenShowing(false);
        finish();
    }

    @Override
    public void onFingerprintError() {
        showVerifyFailHint();
    }

    @Override
    public void showVerifyFailHint() {
    }

    @OnClick(R.id.unlock_with_pattern)
    public void clickChangeToPattern() {
        // The stored type stays at pattern afterwards, so the chooser screen reads 1 from the same
        // store.
        PasswordStore.getInstance(this).setPasswordType(1);
        AppLockManager.showLockScreen(this, null, packageName);
        finish();
    }

    // Back goes to the home screen instead of leaving the lock screen
    @Override
    public void onBackPressed() {
        Intent sIntent = new Intent();
        sIntent.setAction(Intent.ACTION_MAIN);
        sIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(sIntent);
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
