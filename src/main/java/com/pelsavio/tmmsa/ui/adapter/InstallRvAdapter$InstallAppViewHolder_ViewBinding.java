package com.pelsavio.tmmsa.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.AppSelect;

/**
 * ButterKnife binding that finds the app_item view in source, typed as AppSelect, and stores it in
 * the holder's appItem field. unbind clears that field and the target. Calling unbind twice throws
 * IllegalStateException.
 */
public class InstallRvAdapter$InstallAppViewHolder_ViewBinding implements Unbinder {
	private InstallRvAdapter.InstallAppViewHolder target;

	public InstallRvAdapter$InstallAppViewHolder_ViewBinding(InstallRvAdapter.InstallAppViewHolder target, View source) {
		this.target = target;

		target.appItem = Utils.findRequiredViewAsType(source, R.id.app_item, "field 'appItem'", AppSelect.class);
	}

	@Override
	public void unbind() {
		InstallRvAdapter.InstallAppViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.appItem = null;
	}
}
