/*
 * Hosts the screen for adding apps to the sandbox, with two tabbed pages: page 0 is the clone list
 * and page 1 the incognito install list. A presenter drives it through the Add2SandboxView
 * callbacks: clearList and hideLoading bracket a load, updateSelectedCount sets the title and
 * install button, and onInstallFinished closes the screen. The current page index picks both the
 * fragment that receives list updates and the install method used by the floating button. A search
 * action, shown only on the incognito page when nothing is selected, opens a search for the typed
 * text and closes the screen. A one-time explanatory dialog appears the first time the incognito
 * page is selected.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.di.sandbox.Add2SandboxComponent;
import com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule;
import com.pelsavio.tmmsa.di.sandbox.DaggerAdd2SandboxComponent;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.ArrayList;

public class Add2SandboxActivity extends BasePresenterActivity<Add2SandboxPresenter> implements Add2SandboxView {

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.sf_layout)
    SwipeRefreshLayout mSfLayout;

    @BindView(R.id.btn_install)
    FloatingActionButton mBtnInstall;

    @BindView(R.id.sliding_tabs)
    TabLayout mTabLayout;

    private SandboxPagerAdapter mPagerAdapter;
    /**
     * Starts at 0 because ViewPager does not fire onPageSelected for the initial page; it is
     * updated only by the page listener.
     */
    private int mCurrentPage = 0;
    /**
     * True between clearList and hideLoading; onBackPressed reads it to cancel the load instead of
     * leaving.
     */
    private boolean mLoading = false;
    /**
     * List order defines page indexes: initialize puts the clone fragment at 0 and the incognito
     * fragment at 1, which clickInstall and onPrepareOptionsMenu rely on.
     */
    private ArrayList<BaseInstallFragment> mFragments = new ArrayList<>();
    private CloneApkFragment mCloneApkFragment = new CloneApkFragment();
    private IncognitoInstallFragment mIncognitoFragment = new IncognitoInstallFragment();

    private SearchView mSearchView = null;

    Add2SandboxComponent mComponent;

    /**
     * Treats the TabLayout's first child as the strip holding one view per tab and toggles each
     * tab's clickability, so tabs cannot be switched while a load runs.
     */
    private void setTabsEnabled(boolean enabled) {
        LinearLayout tabStrip = (LinearLayout)mTabLayout.getChildAt(0);
        tabStrip.setEnabled(enabled);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(enabled);
        }
    }

    /**
     * Writes the same preference file and key that shouldShowIncognitoDialog reads; commit writes
     * synchronously before returning.
     */
    private void setIncognitoDialogEnabled(boolean enabled) {
        SharedPreferences sp = getSharedPreferences("add_app_incognito_show_dialog",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("flag", enabled);
        editor.commit();
    }

    /**
     * Throws if mCurrentPage is outside the fragment list, so it must only be called after
     * initialize has filled the list.
     */
    private BaseInstallFragment currentFragment() {
        return mFragments.get(mCurrentPage);
    }

    private void showIncognitoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.incognito_content);
        builder.setPositiveButton(R.string.incognito_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The button is only available once the dialog is shown, so the colour is set after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    private boolean shouldShowIncognitoDialog() {
        SharedPreferences sp = getSharedPreferences("add_app_incognito_show_dialog",
                Context.MODE_PRIVATE);
        // Defaults to true, so the dialog appears until setIncognitoDialogEnabled(false) has been
        // stored.
        return sp.getBoolean("flag", true);
    }

    @Override
    public void updateItem(int position) {
        currentFragment().updateSelection(position);
    }

    @Override
    public void updateSelectedCount(int selectedCount) {
        // Example: 0 hides the button and restores the default title, 1 uses the singular string,
        // 3 uses the plural string with 3 filled in.
        if (selectedCount == 0) {
            mBtnInstall.setVisibility(View.INVISIBLE);
        } else {
            if (mBtnInstall.getVisibility() == View.INVISIBLE) {
                mBtnInstall.setVisibility(View.VISIBLE);
            }
        }
        if (selectedCount == 0) {
            getToolbar().setTitle(R.string.add_app_title);
        } else if (selectedCount == 1) {
            getToolbar().setTitle(getString(R.string.app_selected, selectedCount));
        } else {
            getToolbar().setTitle(getString(R.string.apps_selected, selectedCount));
        }
        // Makes the menu be prepared again so search visibility follows the new count.
        invalidateOptionsMenu();
    }

    @OnClick(R.id.btn_install)
    void clickInstall() {
        // Page 0 installs the selected clone-list apps; any other page installs the incognito
        // selection.
        if (mCurrentPage == 0) {
            mPresenter.installSelectedApps();
        } else {
            mPresenter.installSelectedIncognito();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_app;
    }

    @Override
    protected void initialize() {
        super.initialize();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setTitle(R.string.add_app_title);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.item_unselected));

        // The list is rebuilt here, so the adapter created next sees exactly two fragments in page
        // order.
        mFragments = new ArrayList<>();
        mFragments.add(mCloneApkFragment);
        mFragments.add(mIncognitoFragment);
        mPagerAdapter = new SandboxPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index must be stored first, since currentFragment below reads it.
                mCurrentPage = position;
                mPresenter.setSelectType(position);
                currentFragment().onPageSelected();

                // Shown once: the flag is cleared straight after, so later visits to page 1 skip
                // the dialog.
                if (mCurrentPage == 1 && shouldShowIncognitoDialog()) {
                    showIncognitoDialog();
                    setIncognitoDialogEnabled(false);
                }

                // Re-evaluates search visibility, which depends on the page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.item_unselected));
        mTabLayout.setTabTextColors(Color.BLACK, Color.WHITE);
    }

    @Override
    protected void initInjector() {

        // The component combines the application-wide component with a module built around this
        // activity; inject then fills this activity's injected fields.
        mComponent = DaggerAdd2SandboxComponent.builder()
                .appComponent(TmmsaApp.getAppComponent(this))
                .add2SandboxModule(new Add2SandboxModule(this))
                .build();
        mComponent.inject(this);
    }

    /**
     * Fragments call this to share the activity's presenter rather than holding their own.
     */
    public Add2SandboxPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Enters the loading state: shows the refresh spinner, disables paging, tabs and the up
     * button, and sets mLoading.
     */
    @Override
    public void clearList() {
        mPager.setEnabled(false);
        mTabLayout.setClickable(false);

        mLoading = true;

        // The refresh layout is enabled only for the spinner's duration and disabled again in
        // hideLoading.
        mSfLayout.setEnabled(true);
        mSfLayout.setRefreshing(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTabsEnabled(false);
    }

    /**
     * Leaves the loading state by reversing each step of clearList.
     */
    @Override
    public void hideLoading() {
        mSfLayout.setRefreshing(false);
        mSfLayout.setEnabled(false);

        // Lets the visible fragment refresh its list and push its selection count to the title.
        currentFragment().onPageSelected();

        mPager.setEnabled(true);
        mTabLayout.setClickable(true);

        mLoading = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTabsEnabled(true);
    }

    @Override
    public void onApkFound() {
        currentFragment().refreshList();
    }

    @Override
    public void onBackPressed() {
        if (mLoading) {
            // While loading, back resets the presenter's lists instead of closing the screen.
            mPresenter.resetLists();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.install_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem == null) {
            Log.d("debug-x", "searchItem == null");
        } else {
            Log.d("debug-x", "searchItem != null");
        }
        // Reads the action view through MenuItemCompat; a null result leaves search unconfigured
        // and only logs it.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (mSearchView != null) {
            Log.d("debug-x", "SearchView not NULL");

            mSearchView.setQueryHint(getString(R.string.search_hint));
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false for an empty query leaves the SearchView to its default
                    // handling.
                    boolean fired = false;
                    if (!TextUtils.isEmpty(s)) {
                        AnalyticsDispatcher.logEvent("SearchGP", s, null);

                        // The query text, encoded as a URI query value, is the format argument of search_uri.
                        Uri uri = Uri.parse(getString(R.string.search_uri, Uri.encode(s)));
                        Intent intent = new  Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        // The view intent is started through TmmsSandbox rather than this
                        // activity, and the screen then closes.
                        TmmsSandbox.startActivity(intent);

                        finish();

                        fired = true;
                    }
                    return fired;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
        } else {
            Log.d("debug-x", "SearchView NULL");
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Example: on page 1 with no selection the search shows; on page 0, or on page 1 with any
        // selection, it hides.
        boolean show = (mCurrentPage == 1 && mPresenter.getSelectedCount() == 0);
        menu.findItem(R.id.menu_search).setVisible(show);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onInstallFinished() {
        finish();
    }

    /**
     * Serves the activity's fragment list in order, with titles taken from a string array by the
     * same index.
     */
    class SandboxPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read when the adapter is constructed; the array needs at least as many entries as there
         * are fragments, or getPageTitle throws.
         */
        private String[] mTitles = getResources().getStringArray(R.array.install_method);

        public SandboxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
