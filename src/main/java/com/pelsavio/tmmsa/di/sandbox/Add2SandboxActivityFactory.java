/*
 * Supplies the Add2SandboxActivity held by an Add2SandboxModule through Dagger's Factory
 * interface. A component can then wrap it in a caching provider and hand it to the presenter
 * factory.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;

import dagger.internal.Factory;

public final class Add2SandboxActivityFactory implements Factory<Add2SandboxActivity> {
  private final com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module;

  public Add2SandboxActivityFactory(com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Add2SandboxActivity> create(com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module) {
    return new Add2SandboxActivityFactory(module);
  }

  @Override
  public Add2SandboxActivity get() {
    Add2SandboxActivity provided = module.provideActivity();
    // A null activity, such as one from a module built with null, fails here on the first get
    // rather than later inside the presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
