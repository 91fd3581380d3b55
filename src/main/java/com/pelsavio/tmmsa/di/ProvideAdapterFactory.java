/*
 * Adapts TmmsaMainModule.createAdapter to a Factory<SandboxRvAdapter>; nothing is cached, so each
 * get builds a new adapter.
 */
package com.pelsavio.tmmsa.di;

import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;

import dagger.internal.Factory;

public final class ProvideAdapterFactory implements Factory<SandboxRvAdapter> {
  private final TmmsaMainModule module;

  public ProvideAdapterFactory(TmmsaMainModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SandboxRvAdapter> create(TmmsaMainModule module) {
    return new ProvideAdapterFactory(module);
  }

  /**
   * Only works after the module's createPresenter has run, because createAdapter reads the stored
   * presenter's app list.
   */
  @Override
  public SandboxRvAdapter get() {
    SandboxRvAdapter result = module.createAdapter();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
