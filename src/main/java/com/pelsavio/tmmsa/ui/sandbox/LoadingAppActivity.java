package com.pelsavio.tmmsa.ui.sandbox;

import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.LoadingAppIcon;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.BaseActivity;

/**
 * Shown while a sandboxed app starts: its icon in a spinning ring and its name. AppStartTask
 * closes it when the start is reported, cancelled or timed out; a screen that comes up after that
 * closes at once.
 */
public class LoadingAppActivity extends BaseActivity {
    private static LoadingAppActivity current;
    private static boolean wanted;

    /** AppStartTask calls this as it starts the screen. */
    public static void open() {
        wanted = true;
    }

    LockedAppList appFilter;

    private LoadingAppIcon iconView;

    public static void close() {
        wanted = false;
        if (current != null) {
            current.finish();
            current = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loading_app;
    }

    @Override
    protected void initInjector() {
        TmmsaApp.getAppComponent(this).inject(this);
    }

    @Override
    protected void initViews() {
        current = this;
        iconView = (LoadingAppIcon) findViewById(R.id.loading_icon);
        TextView labelView = (TextView) findViewById(R.id.loading_label);
        labelView.setText(getIntent().getStringExtra("app_name"));
        AppEntry app = appFilter.findApp(getIntent().getStringExtra("app_pkg"));
        if (app != null && app.icon != null) {
            iconView.setImageDrawable(app.icon);
        }
        iconView.startSpin();
        if (!wanted) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        iconView.stopSpin();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
