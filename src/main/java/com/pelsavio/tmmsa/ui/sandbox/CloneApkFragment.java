/*
 * Shows the sandbox install candidates as a RecyclerView list backed by the presenter of the
 * hosting Add2SandboxActivity. The fragment takes that presenter on attach, builds the adapter
 * from the presenter's list when its view is ready, and asks the presenter to load installed apps
 * on first lazy load. The activity then calls updateSelection, refreshList and onPageSelected to
 * redraw items and update the title count.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import butterknife.BindView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.ui.adapter.InstallRvAdapter;
import com.pelsavio.tmmsa.ui.recycler.AdapterBuilder;

public class CloneApkFragment extends BaseInstallFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private InstallRvAdapter mAdapter;
    /**
     * Taken from the hosting activity; while it is null, adapter setup and loading are skipped.
     */
    private Add2SandboxPresenter mPresenter = null;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_app_list;
    }

    @Override
    public void updateSelection(int position) {
        // Redraws only the one row whose selection changed, and only while the view is active.
        if (isViewActive()) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        if (mPresenter != null) {
            loadList(mPresenter);
        }
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        if (mPresenter != null) {
            // The adapter receives the presenter's list, which refreshList later redraws after the
            // presenter changes it.
            mAdapter = new InstallRvAdapter(getActivity(), getList(mPresenter), mPresenter);
            AdapterBuilder.builder()
                    .setRecyclerView(mRecyclerView)
                    .setAdapter(mAdapter)
                    .setLayoutManager(new LinearLayoutManager(getActivity()))
                    .build();
        }
    }

    @Override
    protected void onPageSelected() {
        super.onPageSelected();

        if (isViewActive()) {
            mAdapter.notifyDataSetChanged();
            Add2SandboxActivity parent = (Add2SandboxActivity) getActivity();
            if (parent != null && mPresenter != null) {
                // Pushes this page's selection count so the activity title and install button
                // match the page now shown.
                parent.updateSelectedCount(mPresenter.getSelectedCount());
            }
        }
    }

    protected void loadList(Add2SandboxPresenter presenter) {
        presenter.loadInstalledApps();
    }

    protected ArrayList<AppInfo> getList(Add2SandboxPresenter presenter) {
        return presenter.getAppList();
    }

    @Override
    public void refreshList() {
        if (isViewActive()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the presenter only once; onAttach and onCreate both try, in case the activity is not
     * available at the first call.
     */
    private void bindPresenter() {
        if (mPresenter == null) {
            Add2SandboxActivity parent = (Add2SandboxActivity) getActivity();
            if (parent != null) {
                mPresenter = parent.getPresenter();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPresenter();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
