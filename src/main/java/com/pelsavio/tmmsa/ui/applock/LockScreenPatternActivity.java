/*
 * Lock screen that unlocks when the drawn pattern equals the password value in PasswordStore, for
 * the app named by the "pkg" extra. A wrong pattern is shown as wrong and the widget is disabled
 * for one second, then cleared and re-enabled. A match clears the lock-screen flag in
 * AppLockManager and finishes; the fingerprint link stores type 2 and asks AppLockManager for a
 * new lock screen for the same package.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.PwPatternWidget;
import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.ui.BaseActivity;

public class LockScreenPatternActivity extends BaseActivity {

    @BindView(R.id.verify_pattern_widget)
    PwPatternWidget mWidget;
    @BindView(R.id.unlock_with_fingerprint)
    TextView mTvChangeToFp;

    private PasswordStore lockSettings;
    /**
     * Created with the activity on the main thread, so the delayed runnable can touch the widget.
     */
    private Handler uiHandler = new Handler();
    private String packageName;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lock_screen_pattern;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // INVISIBLE hides the fingerprint link while keeping its space in the layout.
        if (!FingerprintUtil.isAvailable(this)) {
            mTvChangeToFp.setVisibility(View.INVISIBLE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                packageName = bundle.getString("pkg");
            }
        }
        lockSettings = PasswordStore.getInstance(this);
        mWidget.setOnCompleteListener(new PwPatternWidget.OnCompleteListener() {
            @Override
            public void onComplete(String pattern) {
                // TextUtils.equals treats two nulls as equal and a null against any string as
                // unequal.
                if (TextUtils.equals(pattern, lockSettings.getPasswordValue())) {
                    onPatternMatched();
                } else {
                    // Show the wrong pattern briefly, then let the user try again
                    mWidget.showWrongPattern();
                    mWidget.setEnabled(false);
                    // The 1000 ms delay is how long the wrong pattern stays on screen, with the
                    // widget disabled meanwhile.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWidget.clearPattern();
                            mWidget.setEnabled(true);
                        }
                    }, 1000);
                }
            }
        });

        mWidget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a parent view from taking over the gesture while a pattern is drawn;
                // returning false still lets the widget handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    protected void onPatternMatched() {
        AppLockManager.setLockScreenShowing(false);
        finish();
    }

    @Override
    protected void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @OnClick(R.id.unlock_with_fingerprint)
    public void clickUnlockWithFP() {
        // The stored type stays at 2 afterwards, the mirror of clickChangeToPattern in the
        // fingerprint lock screen.
        PasswordStore.getInstance(this).setPasswordType(2);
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
}
