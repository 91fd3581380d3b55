/*
 * Connects Add2SandboxActivity's view fields to views looked up by id in the given layout and
 * routes clicks on the install button to clickInstall. unbind clears those fields and the click
 * listener and may be called only once; a second call throws IllegalStateException.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class Add2SandboxActivity_ViewBinding implements Unbinder {
  private Add2SandboxActivity mTarget;

  private View mInstallButtonView;

  public Add2SandboxActivity_ViewBinding(final Add2SandboxActivity target, View source) {
    this.mTarget = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mSfLayout = Utils.findRequiredViewAsType(source, R.id.sf_layout, "field 'mSfLayout'", SwipeRefreshLayout.class);
    // Each required lookup throws if the id is missing or, for the typed lookups, the view has
    // another type; the description text names the field in that error.
    view = Utils.findRequiredView(source, R.id.btn_install, "field 'mBtnInstall' and method 'clickInstall'");
    target.mBtnInstall = Utils.castView(view, R.id.btn_install, "field 'mBtnInstall'", FloatingActionButton.class);
    mInstallButtonView = view;
    // The debouncing listener drops a second click that arrives while the first is still being
    // handled, so the install is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInstall();
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    Add2SandboxActivity target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.mTarget = null;

    target.mPager = null;
    target.mSfLayout = null;
    target.mBtnInstall = null;
    target.mTabLayout = null;

    mInstallButtonView.setOnClickListener(null);
    mInstallButtonView = null;
  }
}
