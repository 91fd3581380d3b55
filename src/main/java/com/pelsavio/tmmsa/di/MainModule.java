package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.ui.DividerItemDecoration;
import com.pelsavio.tmmsa.ui.MainPresenter;
import com.pelsavio.tmmsa.ui.MainView;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.touch.DragCallback;
import com.pelsavio.tmmsa.ui.touch.DragTouchListener;

/**
 * Holds the context, activity and view passed in, and keeps the presenter it builds so the
 * adapter, drag and touch objects share that instance.
 */
public class MainModule {
    private MainPresenter presenter;
    private TmmsaMainActivity activity;
    private MainView view;
    private Context context;

    public MainModule(Context context, TmmsaMainActivity activity, MainView view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    TmmsaMainActivity getActivity() {
        return activity;
    }

    /**
     * Stores the presenter as well as returning it. createAdapter and createController call
     * presenter.loadAppList, so they throw NullPointerException if this has not run first;
     * createDelegate would get null.
     */
    MainPresenter createPresenter
            (TmmsaMainActivity activity, MainView view, LockedAppList list) {
        presenter = new MainPresenter(activity, view, list);
        return presenter;
    }

    MainView getView() {
        return view;
    }

    /**
     * The adapter and the drag callback each call loadAppList themselves.
     */
    SandboxRvAdapter createAdapter() {
        return new SandboxRvAdapter(context, presenter
                .loadAppList(), presenter);
    }

    DragCallback createController() {
        return new DragCallback(presenter
                .loadAppList(), presenter);
    }

    DragTouchListener createDelegate() {
        return new DragTouchListener(presenter);
    }

    DividerItemDecoration createHelper() {
        return new DividerItemDecoration(context);
    }
}
