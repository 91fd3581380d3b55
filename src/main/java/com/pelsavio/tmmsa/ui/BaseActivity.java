package com.pelsavio.tmmsa.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelsavio.tmas.R;

/**
 * Base of the app's screens. onCreate runs setupWindow, sets getLayoutResId as content, binds the
 * views, takes a Toolbar with id toolbar as action bar when the layout has one, then runs
 * initInjector, initViews and initialize in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;
    private Toolbar mToolbar;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(getLayoutResId());
        mUnbinder = ButterKnife.bind(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        initInjector();
        initViews();
        initialize();
    }

    /** Window features; runs before the content view is set. */
    protected void setupWindow() {
    }

    /** Builds the component and injects this activity. */
    protected void initInjector() {
    }

    /** Sets up the bound views. */
    protected void initViews() {
    }

    /** Runs once views and injected members are ready. */
    protected void initialize() {
    }

    /** The Up arrow, where a screen shows it, does what Back does. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarTitle(int resId) {
        if (mToolbar != null) {
            mToolbar.setTitle(resId);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
