/*
 * Provides the base for pager fragments: it inflates the layout a subclass names, binds its views,
 * and offers hooks for view setup, lazy loading and page selection. onLazyLoad runs once per
 * fragment instance, only after both the activity has been created and the fragment has been made
 * visible to the user, in either order.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

abstract public class BaseFragment extends Fragment {
    protected boolean mActivityCreated = false;
    protected boolean mVisibleToUser = false;
    /**
     * Set before onLazyLoad runs and never reset, so the lazy load happens once per fragment
     * instance.
     */
    protected boolean mInitialized = false;

    private Unbinder mUnbinder;

    /**
     * Called from both lifecycle paths; whichever condition becomes true second triggers the load.
     */
    private void tryLazyLoad() {
        if (mVisibleToUser && mActivityCreated) {
            if (!mInitialized) {
                mInitialized = true;
                onLazyLoad();
            }
        }
    }

    /**
     * True only while the fragment is attached and resumed; subclasses check it before touching
     * views or adapters.
     */
    protected boolean isViewActive() {
        return isAdded() && !isDetached() && !isRemoving() && isResumed();
    }

    abstract public int getLayoutResId();
    protected void onViewReady() {}
    protected void onLazyLoad() {}

    protected void onPageSelected() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivityCreated = true;
        tryLazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Runs after binding, so subclasses can use their bound views in onViewReady.
        onViewReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView when the view is torn down.
        mUnbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }
}
