/*
 * Butter Knife binding for RatingActivity. The constructor finds mShining and the three buttons in
 * the source view, failing if any required view is missing. It routes each button's click through
 * a DebouncingOnClickListener to the matching method and loads the three shine drawables from the
 * source view's context. The button views are kept in fields so unbind can detach their listeners,
 * and unbind throws if called twice.
 */
package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class RatingActivity_ViewBinding implements Unbinder {
  private RatingActivity target;

  /**
   * Held only so unbind can remove the click listener; concernButton and laterButton are held for
   * the same reason.
   */
  private View likeButton;

  private View concernButton;

  private View laterButton;

  public RatingActivity_ViewBinding(final RatingActivity target, View source) {
    this.target = target;

    View view;
    target.mShining = Utils.findRequiredViewAsType(source, R.id.shining, "field 'mShining'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'onClickLike'");
    likeButton = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so a fast double tap does not run onClickLike twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_concern, "method 'onClickConcern'");
    concernButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConcern();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_later, "method 'onClickLater'");
    laterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLater();
      }
    });
    // ContextCompat.getDrawable resolves each mipmap against the source view's context to fill the
    // @BindDrawable fields.
    Context context = source.getContext();
    target.mImgShining1 = ContextCompat.getDrawable(context, R.mipmap.img_rating_shining1);
    target.mImgShining2 = ContextCompat.getDrawable(context, R.mipmap.img_rating_shining2);
    target.mImgShining3 = ContextCompat.getDrawable(context, R.mipmap.img_rating_shining3);
  }

  @Override
  public void unbind() {
    RatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the exception above.
    this.target = null;

    target.mShining = null;

    likeButton.setOnClickListener(null);
    likeButton = null;
    concernButton.setOnClickListener(null);
    concernButton = null;
    laterButton.setOnClickListener(null);
    laterButton = null;
  }
}
