/*
 * Butter Knife binding for SettingActivity: the constructor assigns mll from setting_ll, failing
 * if that view is missing or is not a ListView. unbind clears it, and calling unbind twice throws
 * IllegalStateException.
 */
package com.pelsavio.tmmsa.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mll = Utils.findRequiredViewAsType(source, R.id.setting_ll, "field 'mll'", ListView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mll = null;
  }
}
