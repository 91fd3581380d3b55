/*
 * Declares the single entry point that fills an Add2SandboxActivity's injected members.
 */
package com.pelsavio.tmmsa.di.sandbox;

import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;

public interface Add2SandboxComponent {
    void inject(Add2SandboxActivity activity);
}
