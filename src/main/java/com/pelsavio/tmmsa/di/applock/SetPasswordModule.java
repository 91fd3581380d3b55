/*
 * Supplies SetPasswordPresenter instances built from a stored model and a password store found
 * through the context.
 */
package com.pelsavio.tmmsa.di.applock;

import android.content.Context;
import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.ui.applock.SetPasswordModel;
import com.pelsavio.tmmsa.ui.applock.SetPasswordPresenter;

public class SetPasswordModule {
    private Context context;
    private SetPasswordModel model;

    public SetPasswordModule(Context context, SetPasswordModel model) {
        this.context = context;
        this.model = model;
    }

    public SetPasswordPresenter providePresenter() {
        // The store is looked up through PasswordStore.getInstance on each call, not when the
        // module is built.
        return new SetPasswordPresenter(model, PasswordStore.getInstance(context));
    }
}
