/*
 * ButterKnife binding that looks up item_container, item_title and item_img in source and assigns
 * them to the holder's container, titleText and image fields as RelativeLayout, TextView and
 * AppIcon. unbind nulls all three and the target. A second unbind throws IllegalStateException.
 */
package com.pelsavio.tmmsa.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.AppIcon;

public class SandboxRvAdapter$SandboxViewHolder_ViewBinding implements Unbinder {
	private SandboxRvAdapter.SandboxViewHolder target;

	public SandboxRvAdapter$SandboxViewHolder_ViewBinding(SandboxRvAdapter.SandboxViewHolder target, View source) {
		this.target = target;

		target.container = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'container'", RelativeLayout.class);
		target.titleText = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleText'", TextView.class);
		target.image = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'image'", AppIcon.class);
	}

	@Override
	public void unbind() {
		SandboxRvAdapter.SandboxViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.container = null;
		target.titleText = null;
		target.image = null;
	}
}
