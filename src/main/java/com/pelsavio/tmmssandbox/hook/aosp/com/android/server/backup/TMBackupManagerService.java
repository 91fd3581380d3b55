/*
 * Replaces the backup service's methods with fixed answers. Each handler ignores both its
 * arguments and the intercepted Method and returns a constant. Most return null; isBackupEnabled
 * and hasBackupPassword report false, and setBackupPassword reports true.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.backup;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

// Backup calls are answered locally and never reach the real service.
public class TMBackupManagerService extends FakeService {

    @Override
    protected String getServiceStub() {
        return "android.app.backup.IBackupManager$Stub";
    }

    @Override
    protected String getServiceName() {
        return "backup";
    }

    /**
     * Returns the result of the inherited installHook unchanged.
     */
    public boolean installForApi14() {
        return super.installHook();
    }

    /**
     * No state is recorded anywhere in this class, so the fixed answers below never depend on
     * earlier calls.
     */
    public Object dataChanged(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object clearBackupData(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object agentConnected(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object agentDisconnected(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object restoreAtInstall(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object setBackupEnabled(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object setBackupProvisioned(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object backupNow(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object fullBackup(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object fullTransportBackup(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object fullRestore(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object acknowledgeFullBackupOrRestore(Object fake, Method ori, Object[] args) throws Throwable {
        return  null;
    }

    /**
     * Returning false reports backup as switched off to the caller, which fits the other handlers
     * doing nothing.
     */
    public Object isBackupEnabled(Object fake, Method ori, Object[] args) throws Throwable {
        return false;
    }

    /**
     * Reports success even though no password is kept, so hasBackupPassword below still reports
     * false afterwards.
     */
    public Object setBackupPassword(Object fake, Method ori, Object[] args) throws Throwable {
        return true;
    }

    public Object hasBackupPassword(Object fake, Method ori, Object[] args) throws Throwable {
        // Stays false even after setBackupPassword, because nothing is stored between calls.
        return false;
    }

    /**
     * No restore session object is created; the caller gets null.
     */
    public Object beginRestoreSession(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    /**
     * The transport queries all return null, so a caller gets neither a transport name nor a list
     * to act on.
     */
    public Object getCurrentTransport(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object listAllTransports(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object selectBackupTransport(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }

    public Object selectBackupTransportAsync(Object fake, Method ori, Object[] args) throws Throwable {
        return null;
    }
}
