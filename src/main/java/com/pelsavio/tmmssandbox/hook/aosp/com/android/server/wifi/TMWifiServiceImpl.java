/*
 * Hooks the "wifi" service; install calls installHook and reports true whatever that returns. Scan
 * requests reach the real service only when no non-null WorkSource argument is present, and a
 * SecurityException from that call is logged and turns into a null result. Calls that carry a
 * package name have it rewritten, either through replaceCallingPackage, by overwriting a fixed
 * argument slot with this application's package name, or, for setWifiEnabled, by replacing each
 * String argument that names an available package. getPrivilegedConfiguredNetworks answers with an
 * empty list without calling the real service.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.wifi;

import android.os.RemoteException;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wifi service impl
 */
public class TMWifiServiceImpl extends FakeService {

    private static final String TAG = "TMWifiServiceImpl";

    @Override
    protected String getServiceName() {
        return "wifi";
    }

    @Override
    protected String getServiceStub() {
        return "android.net.wifi.IWifiManager$Stub";
    }

    @Override
    public boolean install() {
        super.installHook();
        return true;
    }

    public Object startScanForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        // The package slot at index 2 is overwritten only when there are at least three arguments;
        // shorter arrays go to startScan unchanged.
        if (args.length > 2) {
            args[2] = TmmsSandbox.getApplication().getPackageName();
        }
        return startScan(proxy, method, args);
    }

    public Object startScan(Object proxy, Method method, Object[] args) throws Throwable {

        Object result = null;

        // When a WorkSource argument is present the real service is skipped and null is returned.
        if (!checkWakeSourcePermission(args)) {
            try {
                    result = method.invoke(mOldObj, args);
            }catch (SecurityException e) {
                SandboxLogger.logWarning(TAG, "startScan SecurityException: " + Arrays.toString(args), e);
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof SecurityException)) {
                    throw e;
                }
                SandboxLogger.logWarning(TAG, "startScan SecurityException: " + Arrays.toString(args), e.getCause());
            }
        }

        return result;

    }

    public Object getPrivilegedConfiguredNetworks(Object proxy, Method method, Object[] args) throws Throwable {
        return new ArrayList<>();
    }

    public Object getBatchedScanResults(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }
    
    public Object getScanResults(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackage(args);
        return method.invoke(mOldObj, args);
    }

    public Object getConnectionInfoForApi27(Object proxy, Method method, Object[] args) throws Throwable {
        // Requires a non-empty argument array and overwrites its first slot with this
        // application's package name.
        args[0] = TmmsSandbox.getApplication().getPackageName();
        return method.invoke(mOldObj, args);
    }

    public Object setWifiEnabled(Object proxy, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAllOcc(args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Only non-null Strings that differ from this application's package and for which
     * pmsIsPackageAvailable is true are replaced; for example, arguments ("x.y", true) with x.y
     * available become (own package, true). A RemoteException leaves that value as it is and the
     * loop moves on to the next argument.
     */
    private void replaceCallingPackageAllOcc(Object[] args) {
        if (args == null || args.length <= 0) {
            return;
        }

        String pkgName = TmmsSandbox.getApplication().getPackageName();
        for (int i = 0; i < args.length; i ++) {
            if (args[i] == null) {
                continue;
            }
            if (args[i] instanceof String) {
                String value = (String) args[i];
                try {
                    if (!TextUtils.equals(value, pkgName) && SandboxManager.getInstance().pmsIsPackageAvailable(value)) {
                        args[i] = pkgName;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkWakeSourcePermission(Object[] args) throws ClassNotFoundException {
        // A result of -1 is treated as no WorkSource argument; Class.forName throws
        // ClassNotFoundException if the class is absent, and that exception propagates out of
        // startScan.
        int wakeindex = HookUtils.indexOfFirstArg(args, Class.forName("android.os.WorkSource"));
        boolean isWakeWorkSource = false;

        if ((wakeindex != -1) && (args[wakeindex] != null)) {
            isWakeWorkSource = true;

            SandboxLogger.logDebug(TAG, "checkWakeSourcePermission");
        }

        return isWakeWorkSource;
    }

}
