package com.pelsavio.tmmsa.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsavio.tmas.R;

/**
 * The built-in browser: opens the http(s) link that a sandboxed app wanted to show
 * (NewTMActivityManagerNative sends it with the action com.tmsa.browser), and follows links in
 * place.
 */
public class BrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.browser_web);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
