/*
 * Holds one Context and derives everything from it: the context itself, the view by casting it,
 * and a new AppRemover for each providePresenter call, built from injected pieces.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.sandbox.AppRemoveView;
import com.pelsavio.tmmsa.ui.sandbox.AppRemover;

public class DeleteAppModule {
    private Context context;

    public DeleteAppModule(Context context) {
        this.context = context;
    }

    Context provideContext() {
        return context;
    }

    AppRemover providePresenter(Context context, AppRemoveView view,
            LocalBroadcastManager broadcastManager,
            LockedAppList model) {
        return new AppRemover(context, view, broadcastManager,model);
    }

    // The context handed to the module is expected to implement the view.
    AppRemoveView provideView() {
        // A context that is not an AppRemoveView throws ClassCastException; a null context passes
        // the cast and is returned as null.
        return (AppRemoveView) context;
    }
}
