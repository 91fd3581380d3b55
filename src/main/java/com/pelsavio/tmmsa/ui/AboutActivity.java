package com.pelsavio.tmmsa.ui;

import android.net.Uri;
import android.webkit.WebView;

import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;

/**
 * About: the app's version and the third-party notices, 3plinfo.html, that the start copies into
 * the data directory (PluginInstaller).
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.about_version)).setText(AppUtils.getAppVersion(this));
        WebView notices = (WebView) findViewById(R.id.about_notices);
        File copied = new File(TmmsSandbox.getIOHandler().getDataDir(), "3plinfo.html");
        notices.loadUrl(copied.exists() ? Uri.fromFile(copied).toString() : "file:///android_asset/3plinfo.html");
    }
}
