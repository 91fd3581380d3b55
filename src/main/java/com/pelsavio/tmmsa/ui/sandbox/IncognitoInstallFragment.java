package com.pelsavio.tmmsa.ui.sandbox;

import com.pelsavio.tmmsa.model.AppInfo;

import java.util.ArrayList;

/**
 * Second pager page; lists the APK files found in storage through the host activity's presenter,
 * for installing into the sandbox without a clone. Everything else is the first page's.
 */
public class IncognitoInstallFragment extends CloneApkFragment {

    @Override
    protected void loadList(Add2SandboxPresenter presenter) {
        presenter.loadApks();
    }

    @Override
    protected ArrayList<AppInfo> getList(Add2SandboxPresenter presenter) {
        return presenter.getApkList();
    }
}
