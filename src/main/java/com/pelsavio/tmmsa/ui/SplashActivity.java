package com.pelsavio.tmmsa.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.DaggerSplashComponent;
import com.pelsavio.tmmsa.di.PluginInstallerModule;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmssandbox.TmmsSandbox;

/**
 * The launcher. Starts the sandbox if a sign-out left it stopped, and the first install work
 * (PluginInstaller); once the assets are in place and the sandbox reports ready, marks the app
 * started and opens the main screen, handing on a shortcut's "action_fire" and "app_pkg".
 */
public class SplashActivity extends BaseActivity implements InstallCallback {

    PluginInstaller presenter;
    LockedAppList lockedAppList;
    SettingPrefs appInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        DaggerSplashComponent.builder()
                .setAppComponent(TmmsaApp.getAppComponent(this))
                .setSplashModule(new PluginInstallerModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initialize() {
        super.initialize();
        AnalyticsDispatcher.init(this);
        if (appInfo.isShutdown()) {
            // opened again after signing out: TmmsaApp left the sandbox stopped, the user starts it
            appInfo.setShutdown(false);
            TmmsSandbox.startup(TmmsaApp.getInstance(), TmmsaApp.getInstance());
        }
        presenter.setAppSettings(appInfo);
        presenter.startInstall();
    }

    @Override
    public void onInstallFinished() {
        TmmsaApp.setStarted(true);
        Intent intent = new Intent(this, TmmsaMainActivity.class);
        String pkg = getIntent().getStringExtra("app_pkg");
        if (TextUtils.equals(getIntent().getStringExtra("action_fire"), "shortcut_start_app")
                && !TextUtils.isEmpty(pkg)) {
            intent.putExtra("action_fire", "shortcut_start_app");
            intent.putExtra("app_pkg", pkg);
        }
        startActivity(intent);
        finish();
    }
}
