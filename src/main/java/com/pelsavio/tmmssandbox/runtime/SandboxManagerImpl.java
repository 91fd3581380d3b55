/*
 * Implements the ISandboxManager binder stub as a single entry point that forwards each remote
 * call to one of five sandbox services: a package manager, an activity manager, an alarm manager,
 * a job scheduler and an account manager. The constructor creates or fetches those services and
 * then wires the package and alarm managers into the activity manager through init, so the fields
 * are set before any call is served. Nearly every method is a thin try block that delegates and
 * turns any exception into a RemoteException through SandboxUtils.toRemoteException, so failures
 * reach the remote caller as binder errors. A few methods combine steps: they unregister static
 * receivers before killing a package, kill a package before clearing its data, or consult a result
 * cache before querying services.
 */
package com.pelsavio.tmmssandbox.runtime;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.IAlarmListener;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.runtime.service.ISandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.SandboxAlarmManager;
import com.pelsavio.tmmssandbox.runtime.service.SandboxPackageManager;
import com.pelsavio.tmmssandbox.runtime.service.accounts.AccountManagerService;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.runtime.service.job.JobSchedulerService;
import com.pelsavio.tmmssandbox.util.android.AndroidParceledListSlice;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.util.List;

/**
 * Holds no state of its own beyond the five service references, so all bookkeeping lives in the
 * delegates. Binder calls can arrive on several binder threads at once, so any ordering or locking
 * between concurrent calls is up to those delegates.
 */
public class SandboxManagerImpl extends ISandboxManager.Stub {
    /**
     * Tag for the log lines written by the constructor, the application-info lookup and the job
     * schedule call.
     */
    private static final String TAG = SandboxManagerImpl.class.getSimpleName();

    /**
     * Created in the constructor and used for all pms* calls, for unregistering static receivers
     * when a package is killed, and for the cache miss path of service queries.
     */
    private SandboxPackageManager packageManager;
    /**
     * Fetched through getInstance rather than constructed, and handed the package and alarm
     * managers in init, so it can reach both while serving ams* calls.
     */
    private SandboxActivityManager activityManager;
    private SandboxAlarmManager alarmManager;
    /**
     * Set only on Lollipop and later; on older releases it stays null, and each job method then
     * throws inside its try block and the caller receives a RemoteException.
     */
    private JobSchedulerService jobScheduler;
    /**
     * Fetched through getInstance with no context. All account methods below hand it tmmsUserId
     * unchanged, so it does the per-user separation.
     */
    private AccountManagerService accountManager;

    /**
     * Builds the services in a fixed order, because init on the activity manager needs the package
     * and alarm managers to exist already.
     */
    public SandboxManagerImpl(Context context) {
        activityManager = SandboxActivityManager.getInstance(context);
        packageManager = new SandboxPackageManager(context);
        alarmManager = new SandboxAlarmManager(context);
        // The timer starts after the package and alarm managers are created, so the logged time
        // covers only the job scheduler, the account manager and init. For example, a start of
        // 1000 and an end of 1250 logs "250 ms".
        long t1 = System.currentTimeMillis();
        // JobSchedulerService is only obtained where the platform job API exists, which is API
        // level 21 (Lollipop) and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler = JobSchedulerService.getInstance(context);
        }
        accountManager = AccountManagerService.getInstance();
        // A failing init is only printed and construction still completes, so the binder can be
        // published with an activity manager that stopped partway through init.
        try {
            activityManager.init(packageManager, alarmManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs elapsed wall-clock time in milliseconds, taken from System.currentTimeMillis on
        // both sides.
        SandboxLogger.logInfo(TAG, "SandboxManagerImpl.init " + (System.currentTimeMillis() - t1) + " ms");
    }

    /**
     * Account calls pass tmmsUserId, the account and any options straight through, and return the
     * account manager's answer unchanged. Any exception, including an unchecked one, is rethrown
     * as a RemoteException.
     */
    @Override
    public boolean accountAuthenticated(int tmmsUserId, Account account) throws RemoteException {
        try {
            return accountManager.accountAuthenticated(tmmsUserId, account);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns nothing directly; the outcome is delivered later through the IAccountManagerResponse
     * callback, which the account manager is given along with the request.
     */
    @Override
    public void addAccount(int tmmsUserId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle options) throws RemoteException {
        try {
            accountManager.addAccount(tmmsUserId, response, accountType, authTokenType, requiredFeatures, expectActivity, options);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Unlike addAccount, this returns the boolean result synchronously and takes no response
     * callback.
     */
    @Override
    public boolean addAccountExplicitly(int tmmsUserId, Account account, String password, Bundle extras) throws RemoteException {
        try {
            return accountManager.addAccountExplicitly(tmmsUserId, account, password, extras);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Passes the target ServiceInfo, the client's callback binder and the bind flags to the
     * activity manager, and returns the string it produces for the binding.
     */
    @Override
    public String amsBindService(ServiceInfo service, IBinder callback, int bindFlags) throws RemoteException {
        try {
            return activityManager.bindService(service, callback, bindFlags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Reads back the Intent that amsSetIntentForIntentSender stored for the same binder, so the
     * two calls share one mapping inside the activity manager.
     */
    @Override
    public Intent amsGetIntentForIntentSender(IBinder binder) throws RemoteException {
        try {
            return activityManager.getIntentForIntentSender(binder);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Pid lookups use records the activity manager keeps for processes it has seen through
     * amsOnProcessCreated.
     */
    @Override
    public List<String> amsGetPackageNamesByPid(int pid) throws RemoteException {
        try {
            return activityManager.getPackageNamesByPid(pid);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Gives the process name the activity manager holds for this pid.
     */
    @Override
    public String amsGetProcessNameByPid(int pid) throws RemoteException {
        try {
            return activityManager.getProcessNameByPid(pid);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns whatever uid the activity manager maps to the pid; the value is not checked here.
     */
    @Override
    public int amsGetUidForPid(int pid) throws RemoteException {
        try {
            return activityManager.getUidForPid(pid);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Unregisters the package's static receivers and then delegates to amsKillBackgroundProcesses,
     * which unregisters them again and kills the package. Its boolean result becomes this method's
     * result.
     */
    @Override
    public boolean amsKillApplicationProcess(String packageName) throws RemoteException {
        try {
            // The receivers are removed before the kill, so broadcasts arriving during shutdown do
            // not go to that package's static receivers.
            if (packageManager != null) {
                packageManager.unregisterStaticReceivers(packageName);
            }
            return amsKillBackgroundProcesses(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Unregisters static receivers, then asks the activity manager to kill every process of the
     * package by name, and returns its success flag.
     */
    @Override
    public boolean amsKillBackgroundProcesses(String packageName) throws RemoteException {
        try {
            if (packageManager != null) {
                packageManager.unregisterStaticReceivers(packageName);
            }
            return activityManager.killApplicationWithPackageName(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Reports that a sandboxed activity started under the given proxy name, so the activity
     * manager can link its ActivityInfo to the window token binder.
     */
    @Override
    public void amsOnActivityCreated(String proxyName, ActivityInfo info, IBinder binder) throws RemoteException {
        try {
            activityManager.onActivityCreate(proxyName, info, binder);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Called with the same token given at creation, so the activity manager can drop the record
     * made by amsOnActivityCreated.
     */
    @Override
    public void amsOnActivityDestroy(IBinder token) throws RemoteException {
        try {
            activityManager.onActivityDestroy(token);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Records that a component is now running behind the given proxy component, together with the
     * caller's flags.
     */
    @Override
    public void amsOnComponentCreated(String activity, ComponentName proxyComponentName, int flags) throws RemoteException {
        try {
            activityManager.onComponentCreate(activity, proxyComponentName, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Binder.getCallingPid and getCallingUid are only meaningful on the binder thread while this
     * incoming call is handled, so they are read here and passed on, not read later inside the
     * activity manager.
     */
    @Override
    public boolean amsOnProcessCreated(IApplicationCallback callback, IBinder token, String processName, String packageName) throws RemoteException {
        try {
            return activityManager.amsOnProcessCreated(Binder.getCallingPid(), Binder.getCallingUid(), callback, token, processName, packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The service record is destroyed first, and only then is the component's mapping to its proxy
     * removed, so the services bookkeeping can still use that mapping while it tears down.
     */
    @Override
    public void amsOnServiceDestroy(String serviceName, ComponentName componentName) throws RemoteException {
        try {
            activityManager.getServices().onDestroy(componentName);
            activityManager.onComponentDestroy(serviceName, componentName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Forwards a start request for a sandboxed service to the services bookkeeping, which receives
     * both the service info and the starting intent.
     */
    @Override
    public void amsOnStartCommand(ServiceInfo info, Intent intent) throws RemoteException {
        try {
            activityManager.getServices().onStartCommand(info, intent);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the integer that the services bookkeeping gives back when the proxy component is
     * unbound.
     */
    @Override
    public int amsOnUnbind(ComponentName proxyComponentName) throws RemoteException {
        try {
            return activityManager.getServices().onUnbind(proxyComponentName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Asks the activity manager to start the package's process ahead of use and returns whether it
     * did.
     */
    @Override
    public boolean amsPreloadPackage(String packageName) throws RemoteException {
        try {
            return activityManager.preloadPackage(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Same as amsPreloadPackage, but the activity manager chooses what to start from the custom
     * action string.
     */
    @Override
    public boolean amsPreloadPackageByAction(String packageName, String action) throws RemoteException {
        try {
            return activityManager.preloadPackageByCustomAction(packageName, action);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Finds the proxy name the activity manager would use for a pending intent with the given
     * flags.
     */
    @Override
    public String amsQueryPendingProxyName(Intent pending, int flags) throws RemoteException {
        try {
            return activityManager.queryPendingProxyName(pending, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Providers and services share the activity manager's resolveProxyComponentName, and the
     * overload is chosen by the argument type; this one takes ProviderInfo.
     */
    @Override
    public String amsQueryProxyProviderName(ProviderInfo info) throws RemoteException {
        try {
            return activityManager.resolveProxyComponentName(info);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Same lookup as amsQueryProxyProviderName, using the ServiceInfo overload.
     */
    @Override
    public String amsQueryProxyServiceName(ServiceInfo info) throws RemoteException {
        try {
            return activityManager.resolveProxyComponentName(info);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Maps a proxy component back to the name of the sandboxed component currently running behind
     * it.
     */
    @Override
    public String amsQueryRunningComponentName(ComponentName proxyComponentName) throws RemoteException {
        try {
            return activityManager.queryProxyNameForTargetComponent(proxyComponentName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Stores the intent against the sender binder; amsGetIntentForIntentSender later reads it back
     * using the same binder.
     */
    @Override
    public void amsSetIntentForIntentSender(IBinder binder, Intent intent) throws RemoteException {
        try {
            activityManager.setIntentForIntentSender(binder, intent);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Delegates to the activity manager's suicide, which ends the sandbox's running state; nothing
     * is logged here before the call.
     */
    @Override
    public void amsShutdown() throws RemoteException {
        try {
            activityManager.suicide();
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the Intent the activity manager produces for the request, with the caller's token
     * passed along.
     */
    @Override
    public Intent amsStartActivity(Intent intent, IBinder token) throws RemoteException {
        try {
            return activityManager.startActivity(intent, token);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * This is the only method here without a try block, so any exception from startService reaches
     * the binder layer as it was thrown, not as the output of SandboxUtils.toRemoteException.
     */
    @Override
    public ComponentName amsStartService(Intent intent) throws RemoteException {
        return activityManager.startService(intent);
    }

    /**
     * Returns the integer the services bookkeeping gives back for stopping this proxy component at
     * the given startId.
     */
    @Override
    public int amsStopService(ComponentName proxyComponentName, int startId) throws RemoteException {
        try {
            return activityManager.getServices().stopService(proxyComponentName, startId);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Unbinds using the connection token, not a component name, and returns nothing.
     */
    @Override
    public void amsUnbindService(IBinder token) throws RemoteException {
        try {
            activityManager.getServices().unbindService(token);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * On releases before Lollipop jobScheduler is null, so this and the other job methods end in
     * the catch and are reported as a RemoteException.
     */
    @Override
    public void cancel(int jobId) throws RemoteException {
        try {
            jobScheduler.cancel(jobId);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Removes every job the sandbox scheduler holds, not just one caller's.
     */
    @Override
    public void cancelAll() throws RemoteException {
        try {
            jobScheduler.cancelAll();
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Notifications are tracked by the pair of key and userId; this and enqueueNotification must
     * use the same pair to refer to the same entry.
     */
    @Override
    public void cancelNotification(String key, int userId) throws RemoteException {
        try {
            activityManager.cancelNotification(key, userId);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Clears the stored password for the account under the given tmmsUserId.
     */
    @Override
    public void clearPassword(int tmmsUserId, Account account) throws RemoteException {
        try {
            accountManager.clearPassword(tmmsUserId, account);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Asynchronous: the outcome comes back through the response callback, and expectActivity is
     * passed on unchanged.
     */
    @Override
    public void confirmCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivity) throws RemoteException {
        try {
            accountManager.confirmCredentials(tmmsUserId, response, account, options, expectActivity);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Also reports through the response callback; it names an account type, not a single account.
     */
    @Override
    public void editProperties(int tmmsUserId, IAccountManagerResponse response, String accountType, boolean expectActivity) throws RemoteException {
        try {
            accountManager.editProperties(tmmsUserId, response, accountType, expectActivity);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Adds the entry that cancelNotification removes with the same key and userId.
     */
    @Override
    public void enqueueNotification(String key, int userId) throws RemoteException {
        try {
            activityManager.enqueueNotification(key, userId);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the account array from the account manager; the type argument is passed through,
     * with no filtering done here.
     */
    @Override
    public Account[] getAccounts(int tmmsUserId, String type) throws RemoteException {
        try {
            return accountManager.getAccounts(tmmsUserId, type);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Result is delivered through the callback, not as a return value.
     */
    @Override
    public void getAccountsByFeatures(int tmmsUserId, IAccountManagerResponse callback, String type, String[] features) throws RemoteException {
        try {
            accountManager.getAccountsByFeatures(tmmsUserId, callback, type, features);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Same null scheduler rule as cancel: before Lollipop this ends in a RemoteException.
     */
    @Override
    public List<JobInfo> getAllPendingJobs() throws RemoteException {
        try {
            return jobScheduler.getAllPendingJobs();
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Token requests go through the callback, because an authenticator may need its own activity
     * or async work before answering.
     */
    @Override
    public void getAuthToken(int tmmsUserId, IAccountManagerResponse callback, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivity, Bundle options) throws RemoteException {
        try {
            accountManager.getAuthToken(tmmsUserId, callback, account, authTokenType, notifyOnAuthFailure, expectActivity, options);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The label is returned through the callback.
     */
    @Override
    public void getAuthTokenLabel(int tmmsUserId, IAccountManagerResponse callback, String accountType, String authToken) throws RemoteException {
        try {
            accountManager.getAuthTokenLabel(tmmsUserId, callback, accountType, authToken);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the authenticator descriptions the account manager knows for this tmmsUserId.
     */
    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int tmmsUserId) throws RemoteException {
        try {
            return accountManager.getAuthenticatorTypes(tmmsUserId);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Synchronous lookups such as getPassword, getPreviousName and getUserData return the account
     * manager's value directly.
     */
    @Override
    public String getPassword(int tmmsUserId, Account account) throws RemoteException {
        try {
            return accountManager.getPassword(tmmsUserId, account);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public String getPreviousName(int tmmsUserId, Account account) throws RemoteException {
        try {
            return accountManager.getPreviousName(tmmsUserId, account);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public String getUserData(int tmmsUserId, Account account, String key) throws RemoteException {
        try {
            return accountManager.getUserData(tmmsUserId, account, key);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Feature checks are answered through the response callback.
     */
    @Override
    public void hasFeatures(int tmmsUserId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException {
        try {
            accountManager.hasFeatures(tmmsUserId, response, account, features);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Takes an account type and a token string, not an Account.
     */
    @Override
    public void invalidateAuthToken(int tmmsUserId, String accountType, String authToken) throws RemoteException {
        try {
            accountManager.invalidateAuthToken(tmmsUserId, accountType, authToken);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the cached token for the account and type if the account manager holds one, without
     * asking an authenticator.
     */
    @Override
    public String peekAuthToken(int tmmsUserId, Account account, String authTokenType) throws RemoteException {
        try {
            return accountManager.peekAuthToken(tmmsUserId, account, authTokenType);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The package is killed before its data is cleared, so none of its processes keep using files
     * while they are removed. The boolean from the kill is ignored, so the data is cleared even if
     * the kill reports failure.
     */
    @Override
    public void pmsClearApplicationUserData(String packageName) throws RemoteException {
        try {
            activityManager.killApplicationWithPackageName(packageName);
            packageManager.clearApplicationUserData(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Only cache files are removed; the package's other data and its processes are left as they
     * are.
     */
    @Override
    public void pmsDeleteApplicationCacheFiles(String packageName) throws RemoteException {
        try {
            packageManager.deleteApplicationCacheFiles(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the integer status from the package manager; the package is not killed here first.
     */
    @Override
    public int pmsDeletePackage(String packageName, int flags) throws RemoteException {
        try {
            return packageManager.deletePackage(packageName, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Component lookups such as this one return the package manager's info for the given
     * ComponentName and flags, passed through unchanged.
     */
    @Override
    public ActivityInfo pmsGetActivityInfo(ComponentName component, int flags) throws RemoteException {
        try {
            return packageManager.getActivityInfo(component, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<PermissionGroupInfo> pmsGetAllPermissionGroups(int flags) throws RemoteException {
        try {
            return packageManager.getAllPermissionGroups(flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * metaDataKey is passed on with the package name and flags, letting the package manager narrow
     * providers by meta-data.
     */
    @Override
    public List<ProviderInfo> pmsGetAllProviderInfos(String packageName, int flags, String metaDataKey) throws RemoteException {
        try {
            return packageManager.getAllProviderInfos(packageName, flags, metaDataKey);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<ActivityInfo> pmsGetAllReceiverInfos(String packageName, int flags) throws RemoteException {
        try {
            return packageManager.getAllReceiverInfos(packageName, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Logs the package name before the lookup and the resulting info after it, so a null result
     * shows up in the debug log as "info:null".
     */
    @Override
    public ApplicationInfo pmsGetApplicationInfo(String packageName, int flags) throws RemoteException {
        try {
            SandboxLogger.logDebug(TAG, "pms get application info:"+packageName);
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, flags);
            SandboxLogger.logDebug(TAG, "info:"+info);
            return info;
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<ApplicationInfo> pmsGetInstalledApplications(int flags) throws RemoteException {
        try {
            return packageManager.getInstalledApplications(flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Runs the same query as pmsGetInstalledApplications and wraps the list in
     * AndroidParceledListSlice, so the result crosses the binder in that container instead of as a
     * plain List.
     */
    @Override
    public AndroidParceledListSlice<ApplicationInfo> pmsGetInstalledApplicationsForApi18(int flags) throws RemoteException {
        try {
            List<ApplicationInfo> infos = packageManager.getInstalledApplications(flags);
            AndroidParceledListSlice<ApplicationInfo> res = new AndroidParceledListSlice<>(infos);
            return res;
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<PackageInfo> pmsGetInstalledPackages(int flags) throws RemoteException {
        try {
            return packageManager.getInstalledPackages(flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Same wrapping as the application variant, applied to the installed package list.
     */
    @Override
    public AndroidParceledListSlice<PackageInfo> pmsGetInstalledPackagesForApi18(int flags) throws RemoteException {
        try {
            List<PackageInfo> infos = packageManager.getInstalledPackages(flags);
            AndroidParceledListSlice<PackageInfo> res = new AndroidParceledListSlice<>(infos);
            return res;
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public PackageInfo pmsGetPackageInfo(String packageName, int flags) throws RemoteException {
        try {
            return packageManager.getPackageInfo(packageName, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the uid the package manager assigned to the sandboxed package.
     */
    @Override
    public int pmsGetPackageUid(String packageName) throws RemoteException {
        try {
            return packageManager.getPackageUid(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The reverse of pmsGetPackageUid: lists the package names the package manager maps to this
     * uid.
     */
    @Override
    public String[] pmsGetPackagesForUid(int uid) throws RemoteException {
        try {
            return packageManager.getPackagesForUid(uid);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public PermissionGroupInfo pmsGetPermissionGroupInfo(String groupName, int flags) throws RemoteException {
        try {
            return packageManager.getPermissionGroupInfo(groupName, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public PermissionInfo pmsGetPermissionInfo(String permission, int flags) throws RemoteException {
        try {
            return packageManager.getPermissionInfo(permission, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public ProviderInfo pmsGetProviderInfo(ComponentName component, int flags) throws RemoteException {
        try {
            return packageManager.getProviderInfo(component, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public ActivityInfo pmsGetReceiverInfo(ComponentName component, int flags) throws RemoteException {
        try {
            return packageManager.getReceiverInfo(component, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the intent filters recorded for a receiver, which pairs with static receiver
     * registration in the package manager.
     */
    @Override
    public List<IntentFilter> pmsGetReceiverIntentFilter(ActivityInfo info) throws RemoteException {
        try {
            return packageManager.getReceiverIntentFilter(info);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public ServiceInfo pmsGetServiceInfo(ComponentName component, int flags) throws RemoteException {
        try {
            return packageManager.getServiceInfo(component, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Installs from the apk path and passes both flags unchanged; the InstallResult built by the
     * package manager is returned to the caller.
     */
    @Override
    public InstallResult pmsInstallPackage(String apkPath, boolean copyToSystemDir, boolean doManageDrawOverlays) throws RemoteException {
        try {
            return packageManager.installPackage(apkPath, copyToSystemDir, doManageDrawOverlays);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Reports the package manager's view of whether the package is 64-bit.
     */
    @Override
    public boolean pmsIsPackage64Bits(String packageName) throws RemoteException {
        try {
            return packageManager.is64Bits(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns whether the package manager currently treats the package as available.
     */
    @Override
    public boolean pmsIsPackageAvailable(String packageName) throws RemoteException {
        try {
            return packageManager.isPackageAvailable(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Activity, provider and receiver queries go straight to the package manager each time; only
     * the service query below uses CacheManager.
     */
    @Override
    public List<ResolveInfo> pmsQueryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            return packageManager.queryIntentActivities(intent, resolvedType, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<ResolveInfo> pmsQueryIntentContentProviders(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            return packageManager.queryIntentContentProviders(intent, resolvedType, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public List<ResolveInfo> pmsQueryIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            return packageManager.queryIntentReceivers(intent, resolvedType, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The cache is keyed on the intent, resolvedType and flags. None of the other query methods
     * here use the cache.
     */
    @Override
    public List<ResolveInfo> pmsQueryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            // Results are cached per intent; on a miss the package manager is queried and the result stored.
            List<ResolveInfo> resolveInfos = CacheManager.getInstance().getResolveInfos(intent, resolvedType, flags);
            // A non-null list, even an empty one, counts as a hit; only null sends the query to
            // the package manager.
            if (resolveInfos == null) {
                resolveInfos = packageManager.queryIntentServices(intent, resolvedType, flags);
                CacheManager.getInstance().putResolveInfos(intent, resolvedType, flags, resolveInfos);
            }
            return resolveInfos;
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Lists the permissions the package manager groups under this name with the given flags.
     */
    @Override
    public List<PermissionInfo> pmsQueryPermissionsByGroup(String group, int flags) throws RemoteException {
        try {
            return packageManager.queryPermissionsByGroup(group, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Resolves a content provider by authority string, not by component name.
     */
    @Override
    public ProviderInfo pmsResolveContentProvider(String authority, int flags) throws RemoteException {
        try {
            return packageManager.resolveContentProvider(authority, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Returns the single best match the package manager picks, unlike the query methods, which
     * return every match.
     */
    @Override
    public ResolveInfo pmsResolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            return packageManager.resolveIntent(intent, resolvedType, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Resolves one service match from the package manager directly, without the cache used by
     * pmsQueryIntentServices.
     */
    @Override
    public ResolveInfo pmsResolveService(Intent intent, String resolvedType, int flags) throws RemoteException {
        try {
            return packageManager.resolveService(intent, resolvedType, flags);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Asks the package manager to scan the named package; nothing is returned, and errors reach
     * the caller as RemoteException.
     */
    @Override
    public void pmsScanPackage(String packageName) throws RemoteException {
        try {
            packageManager.scanPackage(packageName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Removal is reported through the response callback, with expectActivity passed on.
     */
    @Override
    public void removeAccount(int tmmsUserId, IAccountManagerResponse response, Account account, boolean expectActivity) throws RemoteException {
        try {
            accountManager.removeAccount(tmmsUserId, response, account, expectActivity);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The synchronous counterpart of removeAccount, returning the account manager's boolean.
     */
    @Override
    public boolean removeAccountExplicitly(int tmmsUserId, Account account) throws RemoteException {
        try {
            return accountManager.removeAccountExplicitly(tmmsUserId, account);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Alarms are identified by the PendingIntent and listener pair, which is the same pair
     * setAlarm receives.
     */
    @Override
    public void removeAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException {
        try {
            alarmManager.removeAlarm(pi, listener);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * The rename outcome comes back through the response callback.
     */
    @Override
    public void renameAccount(int tmmsUserId, IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException {
        try {
            accountManager.renameAccount(tmmsUserId, response, accountToRename, newName);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * isBase chooses between the top and the base activity of the task behind the proxy name.
     */
    @Override
    public ComponentName resolveTopOrBaseActivity(ComponentName proxyName, boolean isBase) throws RemoteException {
        try {
            return activityManager.resolveTopOrBaseActivity(proxyName, isBase);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Logs the call, then schedules with both the JobInfo and the intent argument. Before Lollipop
     * the null scheduler makes this end in a RemoteException after the log line.
     */
    @Override
    public int schedule(JobInfo job, Intent opsearch) throws RemoteException {
        try {
            SandboxLogger.logDebug(TAG, "schedule");
            return jobScheduler.schedule(job, opsearch);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Registers the PendingIntent and listener with the sandbox alarm manager, which removeAlarm
     * later takes out with the same pair.
     */
    @Override
    public void setAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException {
        try {
            alarmManager.setAlarm(pi, listener);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Stores a token under the account and token type, where peekAuthToken can later read it.
     */
    @Override
    public void setAuthToken(int tmmsUserId, Account account, String authTokenType, String authToken) throws RemoteException {
        try {
            accountManager.setAuthToken(tmmsUserId, account, authTokenType, authToken);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public void setPassword(int tmmsUserId, Account account, String password) throws RemoteException {
        try {
            accountManager.setPassword(tmmsUserId, account, password);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    @Override
    public void setUserData(int tmmsUserId, Account account, String key, String value) throws RemoteException {
        try {
            accountManager.setUserData(tmmsUserId, account, key, value);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

    /**
     * Passes the token type, expectActivity and options on; the result arrives through the
     * response callback.
     */
    @Override
    public void updateCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle options) throws RemoteException {
        try {
            accountManager.updateCredentials(tmmsUserId, response, account, authTokenType, expectActivity, options);
        } catch (Exception e) {
            throw SandboxUtils.toRemoteException(e);
        }
    }

}
