/*
 * Intercepts calls to the app-ops system service so that operations on packages inside the sandbox
 * are checked and recorded against the sandbox's own uid and the host package name. Each public
 * handler receives the intercepted Method and its argument array, rewrites that array in place,
 * then invokes the same method on mOldObj and returns its result. Most handlers use
 * replaceUidPackage, which takes the index of the package-name argument and assumes the uid sits
 * in the slot just before it. The rest call the inherited replaceCallingPackage or overwrite a
 * fixed slot with mUid. checkPackage is the only handler that can answer without forwarding.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.appops;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

public class TMAppOpsService extends FakeService {

    private static final String TAG = "TMAppOpsService";

    /**
     * Read once, when the instance is built, from the sandbox's package info; every uid rewrite in
     * this class writes this value rather than the caller's uid.
     */
    private final int mUid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;

    @Override
    protected String getServiceStub() {
        return "com.android.internal.app.IAppOpsService$Stub";
    }

    @Override
    protected String getServiceName() {
        return Context.APP_OPS_SERVICE;
    }

    public boolean installForApi19() {
        return super.installHook();
    }

    /**
     * Rewrites the uid at index - 1 and the package name at index, in place. The host package
     * keeps its name and only gets mUid. A package the sandbox manager reports as available gets
     * both mUid and the host name. Any other package is left unchanged, and so is the array when
     * the availability query throws RemoteException, which is only logged. Example for
     * checkOperation (index 2): {op, 10123, "com.a"}, with com.a available, becomes {op, mUid,
     * hostName}. A non-String value at index fails the cast.
     */
    private void replaceUidPackage(Object[] args, int index) {
        String pkgName = (String) args[index];
        if (TmmsSandbox.getHostPkgName().equals(pkgName)) {
            args[index - 1] = mUid;
        } else {
            try {
                if (SandboxManager.getInstance().pmsIsPackageAvailable(pkgName)) {
                    args[index - 1] = mUid;
                    args[index] = TmmsSandbox.getHostPkgName();
                }
            } catch (RemoteException e) {
                SandboxLogger.logError(TAG, "replaceUidPackage pmsIsPackageAvailable error: " + pkgName, e);
            }
        }
    }

    public Object checkAudioOperation(Object fake, Method ori, Object[] args) throws Throwable {
        // The package name is at args[3] here, so args[2] is the uid slot that gets rewritten.
        replaceUidPackage(args, 3);
        return ori.invoke(mOldObj, args);
    }

    public Object checkOperation(Object fake, Method ori, Object[] args) throws Throwable {
        replaceUidPackage(args, 2);
        return ori.invoke(mOldObj, args);
    }

    public Object checkPackage(Object fake, Method ori, Object[] args) throws Throwable {
        int uid = (Integer) args[0];
        String pkgName = (String) args[1];
        SandboxLogger.logDebug(TAG, "checkPackage: " +uid +" " + pkgName);
        // GMS packages get MODE_ALLOWED straight back, and the real service is never asked.
        if (Constants.ALL_GMS_PACKAGE_NAMES.contains(pkgName)) {
            // The package check always passes for GMS packages.
            return AppOpsManager.MODE_ALLOWED;
        } else {
            // Index 1 makes args[0] the uid slot, matching the uid and package pair read above.
            replaceUidPackage(args, 1);
            return ori.invoke(mOldObj, args);
        }
    }

    public Object finishOperation(Object fake, Method ori, Object[] args) throws Throwable {
        replaceUidPackage(args, 3);
        return ori.invoke(mOldObj, args);
    }

    public Object getOpsForPackage(Object fake, Method ori, Object[] args) throws Throwable {
        // The package is at args[1] and the uid at args[0].
        replaceUidPackage(args, 1);
        return ori.invoke(mOldObj, args);
    }

    public Object getPackagesForOps(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object getToken(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object noteOperation(Object fake, Method ori, Object[] args) throws Throwable {
        replaceUidPackage(args, 2);
        return ori.invoke(mOldObj, args);
    }

    public Object noteProxyOperation(Object fake, Method ori, Object[] args) throws Throwable {
        // args[2] is set to mUid unconditionally, whatever replaceCallingPackage then changes.
        args[2] = mUid;
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object permissionToOpCode(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object removeUser(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object resetAllModes(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object setAudioRestriction(Object fake, Method ori, Object[] args) throws Throwable {
        // Only args[2] is replaced, always with mUid; no package argument is touched.
        args[2] = mUid;
        return ori.invoke(mOldObj, args);
    }

    public Object setMode(Object fake, Method ori, Object[] args) throws Throwable {
        replaceUidPackage(args, 2);
        return ori.invoke(mOldObj, args);
    }

    public Object setUidMode(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object setUserRestrictions(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object startOperation(Object fake, Method ori, Object[] args) throws Throwable {
        replaceUidPackage(args, 3);
        return ori.invoke(mOldObj, args);
    }

    public Object startWatchingMode(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }

    public Object stopWatchingMode(Object fake, Method ori, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return ori.invoke(mOldObj, args);
    }
}
