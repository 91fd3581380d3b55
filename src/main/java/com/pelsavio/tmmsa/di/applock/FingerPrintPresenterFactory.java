/*
 * Dagger factory that obtains a FingerPrintPresenter from a VerifyFingerPrintModule on demand.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.applock.FingerPrintPresenter;
import dagger.internal.Factory;

public final class FingerPrintPresenterFactory implements Factory<FingerPrintPresenter> {
  private final VerifyFingerPrintModule module;

  public FingerPrintPresenterFactory(VerifyFingerPrintModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public FingerPrintPresenter get() {  
    // Each call asks the module again, and that module builds a new presenter every time; reuse
    // comes only from the caching provider that wraps this factory.
    FingerPrintPresenter result = module.providePresenter();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<FingerPrintPresenter> create(VerifyFingerPrintModule module) {  
    return new FingerPrintPresenterFactory(module);
  }
}
