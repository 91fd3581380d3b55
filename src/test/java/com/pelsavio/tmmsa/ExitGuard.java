package com.pelsavio.tmmsa;

import java.security.Permission;

/**
 * The engine's shutdown ends its process with System.exit; under Robolectric that process is the
 * test's JVM. While installed, this security manager (allowed on JDK 17) refuses the exit with a
 * SecurityException and records its status.
 */
public final class ExitGuard extends SecurityManager {
    private final SecurityManager previous = System.getSecurityManager();
    private volatile Integer status;

    public static ExitGuard install() {
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        return guard;
    }

    public void remove() {
        System.setSecurityManager(previous);
    }

    /** The status of the last refused exit, or null. */
    public Integer takeStatus() {
        Integer last = status;
        status = null;
        return last;
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        throw new SecurityException("exit " + status);
    }
}
