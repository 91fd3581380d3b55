package com.pelsavio.tmmsa.ui;

import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity and the view weakly, so both read null once they are gone or after clear().
 * getView() hands back the view.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {

    private WeakReference<AppCompatActivity> mActivity;
    private WeakReference<V> mView;

    public BasePresenter(AppCompatActivity activity, V view) {
        mActivity = new WeakReference<>(activity);
        mView = new WeakReference<>(view);
    }

    /** The view, or null once it is gone. */
    public V getView() {
        return mView == null ? null : mView.get();
    }

    public AppCompatActivity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    public void clear() {
        mActivity = null;
        mView = null;
    }
}
