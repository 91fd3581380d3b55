/*
 * Exposes the module's view, which is the activity itself, as an Add2SandboxView for the
 * component.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxView;

import dagger.internal.Factory;

public final class Add2SandboxViewFactory implements Factory<Add2SandboxView> {
  private final com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module;

  public Add2SandboxViewFactory(com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Add2SandboxView> create(com.pelsavio.tmmsa.di.sandbox.Add2SandboxModule module) {
    return new Add2SandboxViewFactory(module);
  }

  @Override
  public Add2SandboxView get() {
    Add2SandboxView provided = module.provideView();
    // Rejecting null here means callers of get need no null check of their own; a module created
    // with a null activity throws at this point.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
