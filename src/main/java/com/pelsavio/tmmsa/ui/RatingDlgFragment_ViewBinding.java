/*
 * Butter Knife binding for RatingDlgFragment: the constructor finds btn_yes and btn_no in the
 * source view and routes their debounced clicks to onClickYes and onClickNo. Both views are kept
 * so unbind can remove their listeners.
 */
package com.pelsavio.tmmsa.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class RatingDlgFragment_ViewBinding implements Unbinder {
  private RatingDlgFragment target;

  private View yesButton;

  private View noButton;

  public RatingDlgFragment_ViewBinding(final RatingDlgFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_yes, "method 'onClickYes'");
    yesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickYes();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "method 'onClickNo'");
    noButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNo();
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the activity bindings, unbind sets no fields on the fragment. It clears target so
    // that a second call throws, then detaches both listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    yesButton.setOnClickListener(null);
    yesButton = null;
    noButton.setOnClickListener(null);
    noButton = null;
  }
}
