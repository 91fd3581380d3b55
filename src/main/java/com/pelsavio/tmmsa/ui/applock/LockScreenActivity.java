/*
 * Shows a full-screen lock without a title bar that the activity closes only through its unlock
 * button. Back sends the user to the home screen instead of returning beneath the lock, and the
 * Dagger component is built in initInjector and dropped in onDestroy.
 */
package com.pelsavio.tmmsa.ui.applock;

import android.content.Intent;
import android.view.Window;

import butterknife.OnClick;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.applock.DaggerLockScreenComponent;
import com.pelsavio.tmmsa.di.applock.LockScreenComponent;
import com.pelsavio.tmmsa.di.applock.LockScreenModule;
import com.pelsavio.tmmsa.ui.BaseActivity;

public class LockScreenActivity extends BaseActivity {

    private LockScreenComponent component;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        component = DaggerLockScreenComponent.builder()
                .appComponent(TmmsaApp.getAppComponent(this))
                .lockScreenModule(new LockScreenModule())
                .build();
        component.inject(this);
    }

    @Override
    protected void setupWindow() {
        // requestWindowFeature only takes effect before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // Back goes to the home screen instead of leaving the lock screen
    @Override
    public void onBackPressed() {
        Intent sIntent = new Intent();
        sIntent.setAction(Intent.ACTION_MAIN);
        sIntent.addCategory(Intent.CATEGORY_HOME);
        // The activity is not finished here, so it stays in its task under the home screen.
        startActivity(sIntent);
    }

    @OnClick(R.id.btn_unlock)
    void onClickBtnUnlock() {
        // This is the only place the activity finishes itself.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the component be collected along with the activity.
        component = null;
    }
}
