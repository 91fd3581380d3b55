/*
 * Keeps the context, activity and view given at construction and returns them unchanged. Only
 * providePresenter creates anything: a new AppInfoLoader on each call.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;

import com.pelsavio.tmmsa.ui.sandbox.AppInfoActivity;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoLoader;
import com.pelsavio.tmmsa.ui.sandbox.AppInfoView;

public class AppInfoModule {
    private Context context;
    private AppInfoActivity activity;
    private AppInfoView view;

    public AppInfoModule(Context context, AppInfoActivity activity, AppInfoView view) {

        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    Context provideContext() {
        return context;
    }

    /**
     * The parameters shadow the fields, so the loader is built from whatever the caller's
     * providers return, not from the stored values directly.
     */
    AppInfoLoader providePresenter(Context context, AppInfoActivity activity, AppInfoView view) {
        return new AppInfoLoader(context, activity, view);
    }

    AppInfoView provideView() {
        return view;
    }

    AppInfoActivity provideActivity() {
        return activity;
    }
}
