/*
 * Dagger factory that obtains a SetPasswordPresenter from a SetPasswordModule whenever get() is
 * called.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.SetPasswordPresenter;
import dagger.internal.Factory;

public final class SetPasswordPresenterFactory implements Factory<SetPasswordPresenter> {
  private final SetPasswordModule module;

  public SetPasswordPresenterFactory(SetPasswordModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SetPasswordPresenter get() {  
    SetPasswordPresenter result = module.providePresenter();
    // A null presenter is turned into a NullPointerException here, so callers of get() never
    // receive null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<SetPasswordPresenter> create(SetPasswordModule module) {  
    return new SetPasswordPresenterFactory(module);
  }
}
