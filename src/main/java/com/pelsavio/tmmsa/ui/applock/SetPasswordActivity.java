/*
 * Base for screens that set a new lock password: it titles the toolbar and injects itself through
 * a Dagger component built on the app component. Subclasses give the layout and the
 * SetPasswordModel callbacks, and call into the package-private presenter field.
 */
package com.pelsavio.tmmsa.ui.applock;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.applock.DaggerSetPasswordComponent;
import com.pelsavio.tmmsa.di.applock.SetPasswordComponent;
import com.pelsavio.tmmsa.di.applock.SetPasswordModule;
import com.pelsavio.tmmsa.ui.BaseActivity;

public abstract class SetPasswordActivity extends  BaseActivity implements SetPasswordModel {
    private SetPasswordComponent component;

    SetPasswordPresenter presenter;

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(R.string.set_password);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        component = DaggerSetPasswordComponent.builder()
                .appComponent(TmmsaApp.getAppComponent(this))
                .setPasswordModule(new SetPasswordModule(this, this))
                .build();
        component.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released with the activity, as in the other lock screens.
        component = null;
    }
}
