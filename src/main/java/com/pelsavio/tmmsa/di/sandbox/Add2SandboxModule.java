/*
 * Holds one Add2SandboxActivity and serves it both as the activity and as the view. It builds the
 * presenter from the pieces a factory passes in.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxPresenter;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxView;

public class Add2SandboxModule {
    private Add2SandboxPresenter presenter;
    private Add2SandboxActivity activity;

    public Add2SandboxModule(Add2SandboxActivity activity) {
        this.activity = activity;
    }

    Add2SandboxPresenter providePresenter(Add2SandboxActivity activity, Add2SandboxView view,
            LockedAppList model) {
        presenter = new Add2SandboxPresenter(activity, view,model);
        return presenter;
    }

    /**
     * Returns the same object as provideActivity, so the presenter receives one instance in two
     * roles.
     */
    Add2SandboxView provideView() {
        return activity;
    }

    Add2SandboxActivity provideActivity() {
        return activity;
    }
}
