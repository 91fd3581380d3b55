package com.pelsavio.tmmsa.ui.sandbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsavio.tmas.R;

/**
 * Binds the recycler view by id; the lookup throws if the id is absent or the view has another
 * type.
 */
public class IncognitoInstallFragment_ViewBinding implements Unbinder {
  private IncognitoInstallFragment mTarget;

  public IncognitoInstallFragment_ViewBinding(IncognitoInstallFragment target, View source) {
    this.mTarget = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IncognitoInstallFragment target = this.mTarget;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mRecyclerView = null;
  }
}
