/*
 * Butter Knife binding for NotificationManagerActivity: the constructor assigns mll from
 * notification_manager_ll, failing if that view is missing or is not a ListView. unbind clears it,
 * and a second unbind throws IllegalStateException.
 */
package com.pelsavio.tmmsa.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

public class NotificationManagerActivity_ViewBinding implements Unbinder {
  private NotificationManagerActivity target;

  public NotificationManagerActivity_ViewBinding(NotificationManagerActivity target, View source) {
    this.target = target;

    target.mll = Utils.findRequiredViewAsType(source, R.id.notification_manager_ll, "field 'mll'", ListView.class);
  }

  @Override
  public void unbind() {
    NotificationManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mll = null;
  }
}
