package com.pelsavio.tmmsa.ui.sandbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.sandbox.DaggerDeleteAppComponent;
import com.pelsavio.tmmsa.di.sandbox.DeleteAppModule;
import com.pelsavio.tmmsa.ui.BaseActivity;
import com.pelsavio.tmmsa.utils.AppUtils;

/**
 * Removal screen: shows the app being removed, asks AppRemover to remove it and closes once
 * AppManagerService reports "uninstall_done".
 */
public class DeleteAppActivity extends BaseActivity implements AppRemoveView {
    AppRemover handler;
    LocalBroadcastManager broadcastManager;

    private ImageView iconView;
    private TextView labelView;

    private final BroadcastReceiver doneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delete_app;
    }

    @Override
    protected void initInjector() {
        DaggerDeleteAppComponent.builder()
                .appComponent(TmmsaApp.getAppComponent(this))
                .deleteAppModule(new DeleteAppModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) findViewById(R.id.delete_app_icon);
        labelView = (TextView) findViewById(R.id.delete_app_label);
        broadcastManager.registerReceiver(doneReceiver, new IntentFilter("uninstall_done"));
        handler.removeApp(getIntent().getStringExtra("app_pkg"));
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(doneReceiver);
        super.onDestroy();
    }

    @Override
    public void setLabel(String label) {
        labelView.setText(label);
    }

    @Override
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /** The icon of the sandbox copy of the apk. */
    @Override
    public Drawable getDefaultIcon() {
        String path = getIntent().getStringExtra("app_path");
        return path != null ? AppUtils.loadIconFromApk(this, path) : null;
    }

    @Override
    public String getDefaultLabel() {
        return getIntent().getStringExtra("app_name");
    }
}
