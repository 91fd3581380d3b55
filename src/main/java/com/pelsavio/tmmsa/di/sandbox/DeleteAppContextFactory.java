/*
 * Supplies the DeleteAppModule's context so the component can cache it and feed it to the
 * AppRemover factory.
 */
package com.pelsavio.tmmsa.di.sandbox;

import android.content.Context;

import dagger.internal.Factory;

public final class DeleteAppContextFactory implements Factory<Context> {
  private final com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module;

  public DeleteAppContextFactory(com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(com.pelsavio.tmmsa.di.sandbox.DeleteAppModule module) {
    return new DeleteAppContextFactory(module);
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    // A null context stored in the module is rejected here with a NullPointerException instead of
    // reaching the presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
