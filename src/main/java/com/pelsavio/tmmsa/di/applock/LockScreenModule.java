/*
 * Stateless, empty module, which lets the lock-screen builder create one by default.
 */
package com.pelsavio.tmmsa.di.applock;

public class LockScreenModule {
}
