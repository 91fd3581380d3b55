/*
 * Supplies the view obtained by casting the DeleteAppModule's context to AppRemoveView.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.AppRemoveView;

import dagger.internal.Factory;

public final class DeleteAppViewFactory implements Factory<AppRemoveView> {
  private final com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module;

  public DeleteAppViewFactory(com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<AppRemoveView> create(com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module) {
    return new DeleteAppViewFactory(module);
  }

  @Override
  public AppRemoveView get() {
    AppRemoveView provided = module.provideView();
    // This null check is reached when the module's context is null, since the cast yields null; a
    // context of the wrong type throws earlier, inside provideView.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
