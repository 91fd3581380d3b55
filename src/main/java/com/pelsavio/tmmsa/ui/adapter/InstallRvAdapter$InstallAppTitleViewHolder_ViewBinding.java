/*
 * ButterKnife binding that finds the view with id tv_add_title in source and stores it in the
 * title holder's mTitle field. unbind nulls mTitle and drops the target. A second unbind throws
 * IllegalStateException.
 */
package com.pelsavio.tmmsa.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class InstallRvAdapter$InstallAppTitleViewHolder_ViewBinding implements Unbinder {
	private InstallRvAdapter.InstallAppTitleViewHolder target;

	public InstallRvAdapter$InstallAppTitleViewHolder_ViewBinding(InstallRvAdapter.InstallAppTitleViewHolder target, View source) {
		this.target = target;

		target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_add_title, "field 'mTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		InstallRvAdapter.InstallAppTitleViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitle = null;
	}
}
