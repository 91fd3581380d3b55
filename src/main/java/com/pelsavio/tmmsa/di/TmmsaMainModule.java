/*
 * Supplies the main screen's objects from a context, activity and view given at construction.
 * createPresenter must be called first, because it keeps the presenter it builds, and the adapter,
 * controller and delegate methods all use that stored presenter.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.model.AccountModel;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.recycler.ItemDecorator;
import com.pelsavio.tmmsa.ui.TmmsaMainPresenter;
import com.pelsavio.tmmsa.ui.TmmsaMainView;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.ui.ViewConfig;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.recycler.AdapterEvents;

public class TmmsaMainModule {
    private TmmsaMainPresenter presenter;
    private TmmsaMainActivity activity;
    private TmmsaMainView view;
    private Context context;

    public TmmsaMainModule(Context context, TmmsaMainActivity activity, TmmsaMainView view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    TmmsaMainActivity getActivity() {
        return activity;
    }

    /**
     * Uses its parameters, not the fields of the same names; ProvideSandboxPresenterFactory passes
     * values from its providers, which may differ from the constructor's.
     */
    TmmsaMainPresenter createPresenter
            (TmmsaMainActivity activity, TmmsaMainView view, LockedAppList list) {
        presenter = new TmmsaMainPresenter(activity, view, list);
        return presenter;
    }

    TmmsaMainView getView() {
        return view;
    }

    /**
     * Each call asks the presenter for its app list again; with the presenter still null this
     * throws NullPointerException.
     */
    SandboxRvAdapter createAdapter() {
        return new SandboxRvAdapter(context, presenter
                .loadAppList(), presenter);
    }

    AdapterEvents createController() {
        return new AdapterEvents(presenter
                .loadAppList(), presenter);
    }

    ViewConfig createDelegate() {
        return new ViewConfig(presenter);
    }

    ItemDecorator createHelper() {
        return new ItemDecorator(context);
    }

    AccountModel createAccountModel() {
        return new AccountModel(context);
    }
}
