package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.CustomNestScrollView;

/**
 * Binds the main screen's views, the add button's click and the app name string.
 */
public class TmmsaMainActivity_ViewBinding implements Unbinder {
  private TmmsaMainActivity target;

  private View addButton;

  public TmmsaMainActivity_ViewBinding(final TmmsaMainActivity target, View source) {
    this.target = target;

    View view;
    target.mOperationMenu = Utils.findRequiredViewAsType(source, R.id.operation_menu, "field 'mOperationMenu'", FrameLayout.class);
    target.mBtnRemove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'mBtnRemove'", TextView.class);
    target.mBtnShortcut = Utils.findRequiredViewAsType(source, R.id.btn_shortcut, "field 'mBtnShortcut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mFabAdd' and method 'onClickAddBottom'");
    target.mFabAdd = Utils.castView(view, R.id.btn_add, "field 'mFabAdd'", FloatingActionButton.class);
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddBottom();
      }
    });
    target.mMainNoApps = Utils.findRequiredViewAsType(source, R.id.ll_no_app, "field 'mMainNoApps'", LinearLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainLayout'", CoordinatorLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNestedScrollview = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'mNestedScrollview'", CustomNestScrollView.class);
    target.mTutorialTv1 = Utils.findRequiredViewAsType(source, R.id.tutorial_tv1, "field 'mTutorialTv1'", TextView.class);
    target.mTutorialTv2 = Utils.findRequiredViewAsType(source, R.id.tutorial_tv2, "field 'mTutorialTv2'", TextView.class);
    target.mTutorialIm1 = Utils.findRequiredViewAsType(source, R.id.tutorial_im1, "field 'mTutorialIm1'", ImageView.class);
    target.mTutorialIm2 = Utils.findRequiredViewAsType(source, R.id.tutorial_im2, "field 'mTutorialIm2'", ImageView.class);
    target.mTutorialIm3 = Utils.findRequiredViewAsType(source, R.id.tutorial_im3, "field 'mTutorialIm3'", ImageView.class);
    target.mllMain1 = Utils.findRequiredViewAsType(source, R.id.ll_main1, "field 'mllMain1'", LinearLayout.class);
    target.mllMain2 = Utils.findRequiredViewAsType(source, R.id.ll_main2, "field 'mllMain2'", LinearLayout.class);
    target.mllMain4 = Utils.findRequiredViewAsType(source, R.id.ll_main4, "field 'mllMain4'", LinearLayout.class);
    target.mTip1 = Utils.findRequiredViewAsType(source, R.id.tutorial_tip1, "field 'mTip1'", ImageView.class);
    target.mImBtn1 = Utils.findRequiredViewAsType(source, R.id.tutorial_im_btn1, "field 'mImBtn1'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mAppName = res.getString(R.string.app_name);
  }

  @Override
  public void unbind() {
    TmmsaMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOperationMenu = null;
    target.mBtnRemove = null;
    target.mBtnShortcut = null;
    target.mFabAdd = null;
    target.mMainNoApps = null;
    target.mMainLayout = null;
    target.mRecyclerView = null;
    target.mNestedScrollview = null;
    target.mTutorialTv1 = null;
    target.mTutorialTv2 = null;
    target.mTutorialIm1 = null;
    target.mTutorialIm2 = null;
    target.mTutorialIm3 = null;
    target.mllMain1 = null;
    target.mllMain2 = null;
    target.mllMain4 = null;
    target.mTip1 = null;
    target.mImBtn1 = null;

    addButton.setOnClickListener(null);
    addButton = null;
  }
}
