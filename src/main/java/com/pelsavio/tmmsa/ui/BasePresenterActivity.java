package com.pelsavio.tmmsa.ui;

import android.os.Bundle;

/**
 * Screen with a presenter. The component's injector fills mPresenter in initInjector; the
 * presenter loads its data once the screen is set up and is cleared when the screen is destroyed.
 */
public abstract class BasePresenterActivity<P extends BasePresenter<?>> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null && !isFinishing()) {
            mPresenter.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.clear();
        }
        super.onDestroy();
    }
}
