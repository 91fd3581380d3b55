/*
 * Dagger factory that turns a LockPasswordChooserModule into presenters when its get() is called.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserPresenter;
import dagger.internal.Factory;

public final class LockPasswordChooserPresenterFactory implements Factory<LockPasswordChooserPresenter> {
  private final LockPasswordChooserModule module;

  public LockPasswordChooserPresenterFactory(LockPasswordChooserModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LockPasswordChooserPresenter get() {  
    // A fresh presenter comes back on every call, since the module constructs one each time; the
    // component's caching provider is what makes it a single shared instance.
    LockPasswordChooserPresenter result = module.providePresenter();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<LockPasswordChooserPresenter> create(LockPasswordChooserModule module) {  
    return new LockPasswordChooserPresenterFactory(module);
  }
}
