/*
 * Lets the user choose how apps are locked: no lock (0), a pattern (1) or a fingerprint (2), each
 * shown as a radio-style check image. Clicks on the rows go to the presenter, which calls back
 * into this activity through the LockPasswordChooserModel methods, for example to redraw the
 * checks or open a verification or set-pattern screen. Both verification screens are started with
 * request code 1, and a RESULT_OK for that code is passed back to the presenter. The stored type
 * is reread from PasswordStore on every resume, and the type seen at setup is kept so that onPause
 * logs each change once.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.applock.DaggerLockPasswordChooserComponent;
import com.pelsavio.tmmsa.di.applock.LockPasswordChooserComponent;
import com.pelsavio.tmmsa.di.applock.LockPasswordChooserModule;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;

public class LockPasswordChooserActivity extends BasePresenterActivity<LockPasswordChooserPresenter> implements LockPasswordChooserModel {

    @BindView(R.id.check_none)
    ImageView mCheckNone;
    @BindView(R.id.check_pattern)
    ImageView mCheckPattern;
    @BindView(R.id.check_fp)
    ImageView mCheckFp;
    @BindView(R.id.pwd_fingerprint)
    RelativeLayout mRlCheckFp;

    LockPasswordChooserComponent component;
    /**
     * Lock type read during view setup; onPause compares the stored type against it and then moves
     * it forward, so one change is logged only once.
     */
    private int savedLockType;
    private final int defaultLockType = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.password_chooser;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setTitle(R.string.set_lock_pw);
        // This must run before the first onPause, which compares against this value.
        savedLockType = PasswordStore.getInstance(this).getPasswordType();
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Built on the app component; the module receives this activity in both of its arguments.
        component = DaggerLockPasswordChooserComponent.builder()
                .appComponent(TmmsaApp.getAppComponent(this))
                .lockPasswordChooserModule(new LockPasswordChooserModule(this, this))
                .build();
        component.inject(this);
    }

    @Override
    public void setFingerprintOptionVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        mRlCheckFp.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectedType(int type) {
        // 0 = none, 1 = pattern, 2 = fingerprint
        if (type == 0) {
            // Each branch checks exactly one image and unchecks the other two; a type outside 0 to
            // 2 matches no branch and leaves the images as they were.
            mCheckNone.setImageResource(R.mipmap.btn_radio_checked);
            mCheckPattern.setImageResource(R.mipmap.btn_radio_uncheck);
            mCheckFp.setImageResource(R.mipmap.btn_radio_uncheck);
        } else if (type == 1) {
            mCheckNone.setImageResource(R.mipmap.btn_radio_uncheck);
            mCheckPattern.setImageResource(R.mipmap.btn_radio_checked);
            mCheckFp.setImageResource(R.mipmap.btn_radio_uncheck);
        } else if (type == 2) {
            mCheckNone.setImageResource(R.mipmap.btn_radio_uncheck);
            mCheckPattern.setImageResource(R.mipmap.btn_radio_uncheck);
            mCheckFp.setImageResource(R.mipmap.btn_radio_checked);
        }
    }

    @Override
    public void openVerifyPattern() {
        // Request code 1 is also used by openVerifyFingerprint, so onActivityResult cannot tell
        // which screen succeeded and treats both alike.
        startActivityForResult(new Intent(this, VerifyPatternActivity.class), 1);
    }

    @Override
    public void openVerifyFingerprint() {
        startActivityForResult(new Intent(this, VerifyFingerPrintActivity.class), 1);
    }

    @Override
    public void openSetPattern() {
        // Started without asking for a result; any new type is picked up when onResume rereads the
        // store.
        startActivity(new Intent(this, SetPasswordPatternActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving a verify screen by back gives RESULT_CANCELED, so the presenter is not told and
        // the previous type stays selected.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mPresenter.onVerifySucceeded();
        }
    }

    @OnClick(R.id.pwd_fingerprint)
    void onClickFingerPrint() {
        // Tapping fingerprint when it is already the stored type does nothing; otherwise, after
        // the presenter acts, the checks are redrawn from whatever type the store now holds.
        if(PasswordStore.getInstance(this).getPasswordType() != 2) {
            mPresenter.selectPasswordType(2);
            setSelectedType(PasswordStore.getInstance(this).getPasswordType());
        }
    }

    @OnClick(R.id.pwd_none)
    void onClickNone() {
        // Unlike the fingerprint row, nothing is redrawn here; the checks change only if the
        // presenter calls setSelectedType, or on the next onResume.
        mPresenter.selectPasswordType(0);
    }

    @OnClick(R.id.pwd_pattern)
    void onClickPattern() {
        mPresenter.selectPasswordType(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        component = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: savedLockType 1 and stored type 2 logs "pattern_to_fingerprint" and saves 2, so
        // a later pause with no change logs nothing.
        int currentType = PasswordStore.getInstance(this).getPasswordType();
        if(this.savedLockType != currentType) {
            AnalyticsDispatcher.logEvent("customize", "set_unlock_password", buildTransitionName(this.savedLockType, currentType));
            this.savedLockType = currentType;
            AnalyticsDispatcher.reportPasswordType(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws after returning from a verify or set-pattern screen, either of which may have
        // changed the stored type.
        this.setSelectedType(PasswordStore.getInstance(this).getPasswordType());
        mPresenter.refreshOptions();
    }

    private String buildTransitionName(int fromType, int toType) {
        return typeName(fromType) + "_to_" + typeName(toType);
    }

    /**
     * Values other than 0, 1 and 2 keep the initial "none", so 5 and 0 give the same name.
     */
    private String typeName(int type) {
        String ret = "none";
        switch(type) {
            case 0:
                ret = "none";
                break;
            case 2:
                ret = "fingerprint";
                break;
            case 1:
                ret = "pattern";
                break;
        }
        return ret;
    }
}
