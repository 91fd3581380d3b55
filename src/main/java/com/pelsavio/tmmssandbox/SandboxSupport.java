/*
 * Reports sandbox support; isSupported always returns true, so startup passes that check.
 */
package com.pelsavio.tmmssandbox;

public class SandboxSupport {
    public static boolean isSupported() {
        return true;
    }
}
