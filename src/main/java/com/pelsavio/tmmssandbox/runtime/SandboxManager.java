/*
 * Client-side bridge that forwards package, activity, account, notification, alarm and job
 * requests from this process to a remote ISandboxManager binder, and returns the remote results as
 * they come back. init stores the context and calls connectToService, which starts and binds
 * SandboxManagerService. onServiceConnected links a death watcher on a background thread,
 * publishes the binder into mSandboxManager, wakes threads blocked in waitForService and signals
 * readiness. When the connection is lost, the process either exits or rebinds. A few lookups read
 * CacheManager before making a remote call. Only the preload and install methods wait for the
 * connection; most other methods assume it already exists.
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
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.runtime.service.ISandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object is passed to bindService as its own connection callback, so binding and binder
 * publication both go through one shared instance. Nearly every public method wraps one remote
 * call, and a RemoteException from the remote side reaches the caller unchanged.
 */
public class SandboxManager implements ServiceConnection {

	private static final String TAG = "SandboxManager";
	
	/**
	 * Type codes read by pmsGetComponentInfo to pick which component lookup to run; any other
	 * value makes it return null.
	 */
	public static final int COMPONENT_TYPE_ACTIVITY		  = 1;	
	public static final int COMPONENT_TYPE_RECEIVER 	  = 2;	
	public static final int COMPONENT_TYPE_SERVICE 		  = 3;	
	public static final int COMPONENT_TYPE_PROVIDER 	  = 4;	
	
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static SandboxManager sInstance  			  = null;	
	/**
	 * Set by init and read by connectToService for the package name and for binding, by
	 * pmsResolveIntent for its content resolver and by pmsIsPackageAvailable; init must therefore
	 * run before those methods.
	 */
	private Context mSandboxContext;	
	/**
	 * waitForService waits on this monitor, and onServiceConnected calls notifyAll on it only
	 * after mSandboxManager has been assigned.
	 */
	private Object mServiceMonitor = new Object();	
	private static Map<String, Long> sDebugPerfTimeUsed  = new HashMap<String, Long>();	
	private static Map<String, Integer> sDebugPerfCallCount = new HashMap<String, Integer>();	
	private static long sDebugPerfLastTime = 0;

	/**
	 * Remote interface. It is null until the background thread in onServiceConnected assigns it,
	 * and onServiceDisconnected sets it back to null.
	 */
	private ISandboxManager mSandboxManager;

	/**
	 * Builds the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static SandboxManager getInstance() {
		if (sInstance == null) {
			sInstance = new SandboxManager();
		}
		return sInstance;
	}
	
	/**
	 * Account calls pass the caller's uid along with the account data, so the remote side can keep
	 * account state separate for each uid. The local default is replaced by the remote answer
	 * whenever the call returns normally.
	 */
	public boolean accountAuthenticated(int uid, Account account) throws RemoteException {
		boolean result = false;
		try {
			result = mSandboxManager.accountAuthenticated(uid, account);
		} finally {
		}		
		return result;
	}

	/**
	 * Results for this request are delivered through the response binder rather than through a
	 * return value.
	 */
	public void addAccount(int uid, IAccountManagerResponse response, String accountType,
			String authTokenType, String[] requiredFeatures,
			boolean expectActivityLaunch, Bundle options) throws RemoteException {
		try {
			mSandboxManager.addAccount(uid, response, accountType, authTokenType, requiredFeatures, 
					expectActivityLaunch, options);
		} finally {
		}	
	}

	public boolean addAccountExplicitly(int uid, Account account,String password,Bundle extras) throws RemoteException {
		boolean result = false;
		try {
			result = mSandboxManager.addAccountExplicitly(uid, account, password, extras);
		} finally {
		}	
		return result;
	}

	/**
	 * Passes the non-sandbox connection binder and uid to the remote side and returns the name
	 * string it chooses.
	 */
	public String amsBindService(ServiceInfo serviceInfo, IBinder nonSandboxServiceConn, int nonSandboxUid) throws RemoteException {
		String name = null;
		try {
			name = mSandboxManager.amsBindService(serviceInfo, nonSandboxServiceConn, nonSandboxUid);
		} finally {
		}	
		return name;
	}

	public Intent amsGetIntentForIntentSender(IBinder intentSender) throws RemoteException {
		Intent intent = null;
		try {
			intent = mSandboxManager.amsGetIntentForIntentSender(intentSender);
		} finally {
		}
		return intent;
	}

	/**
	 * The only forwarding method that checks the connection: it returns null instead of calling
	 * when no binder has been published yet.
	 */
	public List<String> amsGetPackageNamesByPid(int pid) throws RemoteException {
		List<String> packageNames = null;
		try {
			packageNames = mSandboxManager == null ? null : mSandboxManager.amsGetPackageNamesByPid(pid);
		} finally {
		}	
		return packageNames;
	}

	public String amsGetProcessNameByPid(int pid) throws RemoteException {
		String processName = null;
		try {
			processName = mSandboxManager.amsGetProcessNameByPid(pid);
		} finally {
		}
		return processName;
	}

	/**
	 * Returns whatever uid the remote side reports for the pid; the -1 default is overwritten
	 * whenever the call completes.
	 */
	public int amsGetUidForPid(int pid) throws RemoteException {
		int result = -1;
		try {
			result = mSandboxManager.amsGetUidForPid(pid);
		} finally {
		}
		return result;
	}

	public boolean amsKillApplicationProcess(String processName) throws RemoteException {
		boolean result = false;
		try {
			result = mSandboxManager.amsKillApplicationProcess(processName);
		} finally {
		}
		return result;
	}

	public void amsKillBackgroundProcesses(String packageName) throws RemoteException {
		try {
			mSandboxManager.amsKillBackgroundProcesses(packageName);
		} finally {
		}
	}

	public void amsOnActivityCreated(String processName, ActivityInfo activityInfo, IBinder activityToken) throws RemoteException {
		try {
			mSandboxManager.amsOnActivityCreated(processName, activityInfo, activityToken);
		} finally {
		}
	}

	public void amsOnActivityDestroy(IBinder activityToken) throws RemoteException {
		try {
			mSandboxManager.amsOnActivityDestroy(activityToken);
		} finally {
		}
	}

	public void amsOnComponentCreated(String packageName, ComponentName componentName, int callerPid) throws RemoteException {
		try {
			mSandboxManager.amsOnComponentCreated(packageName, componentName, callerPid);
		} finally {
		}
	}

	/**
	 * Registers a newly created process with its callback and activity token; the boolean comes
	 * straight from the remote side.
	 */
	public boolean amsOnProcessCreated(IApplicationCallback scb, IBinder nonSandboxActivityToken, String packageName, String processName) throws RemoteException {
		boolean result = false;
		try {
			result = mSandboxManager.amsOnProcessCreated(scb, nonSandboxActivityToken, packageName, processName);
		} finally {
		}
		return result;
	}

	public void amsOnServiceDestroy(String packageName, ComponentName componentName) throws RemoteException {
		try {
			mSandboxManager.amsOnServiceDestroy(packageName, componentName);
		} finally {
		}
	}

	public void amsOnStartCommand(ServiceInfo target, Intent innerIntent) throws RemoteException {
		try {
			mSandboxManager.amsOnStartCommand(target, innerIntent);
		} finally {
		}
	}

	public int amsOnUnbind(ComponentName componentName) throws RemoteException {
		int result = -1;
		try {
			result = mSandboxManager.amsOnUnbind(componentName);
		} finally {
		}
		return result;
	}

	/**
	 * Blocks in waitForService first, so it can be called before the binding has finished.
	 */
	public boolean amsPreloadPackage(String packageName) throws RemoteException {
		boolean result = false;
		try {
			waitForService();
			result = mSandboxManager.amsPreloadPackage(packageName);
		} finally {
		}
		return result;
	}

	/**
	 * Waits for the connection the same way as amsPreloadPackage, then passes the action and
	 * package to the remote preload.
	 */
	public boolean amsPreloadPackageByAction(final String action, String packageName) throws RemoteException {
		boolean result = false;
		try {
			waitForService();
			result = mSandboxManager.amsPreloadPackageByAction(action, packageName);
		} finally {
		}
		return result;
	}
	
	/**
	 * The next four queries return the remote side's proxy or running-component name for a
	 * non-sandbox intent, provider, service or component.
	 */
	public String amsQueryPendingProxyName(Intent nonSandboxIntent, int callerUid) throws RemoteException {
		String targetName = null;
		try {
			targetName = mSandboxManager.amsQueryPendingProxyName(nonSandboxIntent, callerUid);
		} finally {
		}
		return targetName;
	}

	public String amsQueryProxyProviderName(ProviderInfo nonSandboxProviderInfo) throws RemoteException {
		String result = null;
		try {
			result = mSandboxManager.amsQueryProxyProviderName(nonSandboxProviderInfo);
		} finally {
		}
		return result;
	}

	public String amsQueryProxyServiceName(ServiceInfo nonSandboxServiceInfo) throws RemoteException {
		String proxyServiceName = null;
		try {
			proxyServiceName = mSandboxManager.amsQueryProxyServiceName(nonSandboxServiceInfo);
		} finally {
		}
		return proxyServiceName;
	}

	public String amsQueryRunningComponentName(ComponentName nonSandboxComponent) throws RemoteException {
		String sandboxComponentName = null;
		try {
			sandboxComponentName = mSandboxManager.amsQueryRunningComponentName(nonSandboxComponent);
		} finally {
		}
		return sandboxComponentName;
	}

	public void amsSetIntentForIntentSender(IBinder responseToken, Intent intent) throws RemoteException {		
		try {
			mSandboxManager.amsSetIntentForIntentSender(responseToken, intent);
		} finally {
		}
	}

	public void amsShutdown() throws RemoteException {
		try {
			mSandboxManager.amsShutdown();
		} finally {
		}
	}

	/**
	 * Returns the Intent the remote side builds for the launch; callers start that Intent in place
	 * of the original.
	 */
	public Intent amsStartActivity(Intent nonSandboxIntent, IBinder nonSandboxActivityToken) throws RemoteException {
		Intent intent = null;
		try {
			intent = mSandboxManager.amsStartActivity(nonSandboxIntent, nonSandboxActivityToken);
		} finally {
		}
		return intent;
	}

	public ComponentName amsStartService(Intent nonSandboxIntent) throws RemoteException {
		ComponentName componentName = null;
		try {
			componentName = mSandboxManager.amsStartService(nonSandboxIntent);
		} finally {
		}
		return componentName;
	}

	public int amsStopService(ComponentName componentName, int nonSandboxUid) throws RemoteException {
		int result = -1;
		try {
			result = mSandboxManager.amsStopService(componentName, nonSandboxUid);
		} finally {
		}
		return result;
	}

	public void amsUnbindService(IBinder serviceToken) throws RemoteException {
		try {
			mSandboxManager.amsUnbindService(serviceToken);
		} finally {
		}
	}
	
	public void cancel(int id) throws RemoteException{
		try {
			mSandboxManager.cancel(id);
		} finally {
		}
	}
	
	public void cancelAll() throws RemoteException{
		try {
			mSandboxManager.cancelAll();
		} finally {
		}
	}

	public void cancelNotification(String packageName, int id) throws RemoteException {
		try {
			mSandboxManager.cancelNotification(packageName, id);
		} finally {
		}
	}

	public void clearPassword(int uid,Account account) throws RemoteException {
		try {
			mSandboxManager.clearPassword(uid, account);
		} finally {
		}
	}

	public void confirmCredentials(int uid,IAccountManagerResponse response,Account account, Bundle options, boolean expectActivityLaunch) throws RemoteException {		
		try {
			mSandboxManager.confirmCredentials(uid, response, account, options, expectActivityLaunch);
		} finally {
		}
	}
	
	/**
	 * Does nothing when a binder is already published. Otherwise it binds to SandboxManagerService
	 * in a package name derived from this context's own package, and any failure is logged rather
	 * than thrown.
	 */
	public void connectToService() {
		SandboxLogger.logDebug(TAG, "connect to service");
		if (mSandboxManager == null) {
			try {
				Intent intent = new Intent();
				String packageName = mSandboxContext.getPackageName();
				// Removes a trailing "64" first, for example "com.example.app64" becomes
				// "com.example.app".
				if (packageName.endsWith("64")) {
					packageName = packageName.substring(0, packageName.length() - 2);
				}
				
				// Then removes every other "64" in the name, for example "com.x64.app" becomes
				// "com.x.app"; a name that has already been stripped passes through unchanged.
				if (packageName.contains("64")) {
					packageName = packageName.replace("64", "");
				}
				
				ComponentName service = new ComponentName(packageName, SandboxManagerService.class.getCanonicalName());
				intent.setComponent(service);
				// The service is started before binding, so by Android rules it stays running even
				// after every client unbinds; BIND_AUTO_CREATE creates it if it is not running.
				mSandboxContext.startService(intent);
				mSandboxContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				SandboxLogger.logWarn(TAG, "connectToService error", e);
			}
		}
	}

	public void editProperties(int uid,IAccountManagerResponse response,String accountType,boolean expectActivityLaunch) throws RemoteException {
		try {
			mSandboxManager.editProperties(uid, response, accountType, expectActivityLaunch);
		} finally {
		}
	}
	
	public void enqueueNotification(String packageName, int id) throws RemoteException {
		try {
			mSandboxManager.enqueueNotification(packageName, id);
		} finally {
		}
	}

	/**
	 * The String parameter and the uid are forwarded unchanged, and the remote array replaces the
	 * empty default.
	 */
	public Account[] getAccounts(int uid, String String) throws RemoteException {
		Account[] result = new Account[0];
		try {
			result = mSandboxManager.getAccounts(uid, String);
		} finally {
		}
		return result;
		
	}

	public void getAccountsByFeatures(int uid, IAccountManagerResponse response,String String,String[] strArray) throws RemoteException {
		try {
			mSandboxManager.getAccountsByFeatures(uid, response, String, strArray);
		} finally {
		}
	}

	/**
	 * Returns the remote list as it arrives, which may be null.
	 */
	public List<JobInfo> getAllPendingJobs() throws RemoteException {
		List<JobInfo> result = null;
		try {
			result = mSandboxManager.getAllPendingJobs();
		} finally {
		}

		return result;
	}

	/**
	 * Both boolean flags and the bundle are passed through unchanged, and the token result comes
	 * back through the response binder.
	 */
	public void getAuthToken(int uid, IAccountManagerResponse response, Account account, String String,
			boolean booleanP, boolean booleanA, Bundle bundle) throws RemoteException {
		try {
			mSandboxManager.getAuthToken(uid, response, account, String, booleanP, booleanA, bundle);
		} finally {
		}
	}

	public void getAuthTokenLabel(int uid,IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
		try {
			mSandboxManager.getAuthTokenLabel(uid, response, accountType, authTokenType);
		} finally {
		}
	}

	public AuthenticatorDescription[] getAuthenticatorTypes(int uid) throws RemoteException {
		AuthenticatorDescription[] result = new AuthenticatorDescription[0];
		try {
			result = mSandboxManager.getAuthenticatorTypes(uid);
		} finally {
		}
		
		return result;
	}
	
	public String getPassword(int uid, Account account) throws RemoteException {
		String result = null;
		try {
			result = mSandboxManager.getPassword(uid, account);
		} finally {
		}
		
		return result;
	}

	public String getPreviousName(int uid, Account account) throws RemoteException {
		String name = null;
		try {
			name = mSandboxManager.getPreviousName(uid, account);
		} finally {
		}
		return name;
	}

	public String getUserData(int uid, Account account, String key) throws RemoteException {
		String data = null;
		try {
			data = mSandboxManager.getUserData(uid, account, key);
		} finally {
		}
		return data;

	}

	public void hasFeatures(int uid, IAccountManagerResponse response, Account account, String[] feature) throws RemoteException {
		try {
			mSandboxManager.hasFeatures(uid, response, account, feature);
		} finally {
		}
	}
	
	/**
	 * The context must be stored before connectToService, because connectToService reads its
	 * package name. SandboxActivityThread.currentActivityThread() is called before binding starts.
	 */
	public void init(Context context) {
		SandboxLogger.logDebug(TAG, "init sandbox manager");
		mSandboxContext = context;
		SandboxActivityThread.currentActivityThread();
		connectToService();
	}

	public void invalidateAuthToken(int uid,String accountType, String authToken) throws RemoteException {
		try {
			mSandboxManager.invalidateAuthToken(uid, accountType, authToken);
		} finally {
		}
	}
	
	/**
	 * True only while a binder is published; waitForService tests this under the monitor.
	 */
	public boolean isConnected() {
		return mSandboxManager != null;
	}
	
	/**
	 * Runs on the thread that delivers the binding. The setup is moved onto a new thread, and
	 * TmmsSandbox.onSandboxReady runs there too. If linkToDeath throws, the exception is logged,
	 * mSandboxManager stays null and no waiter is woken.
	 */
	@Override
	public void onServiceConnected(final ComponentName name, IBinder service) {
		SandboxLogger.logDebug(TAG, "onServiceConnected");
		final ISandboxManager sandboxManager = ISandboxManager.Stub.asInterface(service);
		new Thread() {
			@Override
			public void run() {
				try { 
					// The death recipient is registered before the binder is published, so a
					// service that dies after publication always reaches onServiceDisconnected.
					sandboxManager.asBinder().linkToDeath(new IBinder.DeathRecipient() {
						@Override
						public void binderDied() {
							onServiceDisconnected(name);
						}
					}, 0);
					// Assigned before notifyAll, so a thread woken in waitForService finds the
					// binder already set.
					mSandboxManager = sandboxManager;
					synchronized (mServiceMonitor) {
						mServiceMonitor.notifyAll();
					}
					// Readiness is signalled only after waiting threads have been released.
					TmmsSandbox.onSandboxReady();
				} catch (Exception e) {
					SandboxLogger.logDebug(TAG, "onServiceConnected run error", e);
				}
			}
		}.start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		SandboxLogger.logError(TAG, "onServiceDisconnected: " + android.os.Process.myPid());
		mSandboxManager = null;
		if (TmmsSandbox.getCallback().onSuicide()) {
			System.exit(0);
		} else {
			connectToService();
		}
	}
	
	public String peekAuthToken(int uid,Account account,String String) throws RemoteException {
		String string = null;
		try {
			string = mSandboxManager.peekAuthToken(uid, account, String);
		} finally {
		}
		return string;
	}

	/**
	 * After the remote clear finishes, a non-null observer has its onRemoveCompleted(String,
	 * boolean) invoked by reflection with the package name and true. The observer is typed as
	 * Object, so only a matching method name and signature matter.
	 */
	public void pmsClearApplicationUserData(String packageName, Object clearUserDataObserver) throws RemoteException {
		try {
			mSandboxManager.pmsClearApplicationUserData(packageName);
			if (clearUserDataObserver != null){
				ReflectionUtils.invoke(clearUserDataObserver.getClass(), 
						"onRemoveCompleted", clearUserDataObserver, new Object[] { packageName, true }, 
						new Class<?>[] {String.class, boolean.class} );
			}		
		} finally {
		}
	}

	/**
	 * Uses the same reflective observer callback as pmsClearApplicationUserData, reporting true
	 * after the remote cache delete.
	 */
	public void pmsDeleteApplicationCacheFiles(String packageName, Object beleteCacheObserver) throws RemoteException {
		try {
			mSandboxManager.pmsDeleteApplicationCacheFiles(packageName);
			if (beleteCacheObserver != null) {
				ReflectionUtils.invoke(beleteCacheObserver.getClass(), 
						"onRemoveCompleted", beleteCacheObserver, new Object[] { packageName, true }, 
						new Class<?>[] {String.class, boolean.class} );				
			}
		} finally {
		}
	}

	/**
	 * Before the remote delete, cancels this package's notifications recorded in the shared
	 * preferences entry keyed by the package name. The entry is a comma-separated list of "id-tag"
	 * items: "12-null,7-alert" leads to cancel(12) and cancel("alert", 7). With no entry, the
	 * default "" splits into one empty item, which is skipped.
	 */
	public int pmsDeletePackage(String packageName, int uninstallFlag) throws RemoteException {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(TmmsSandbox.getApplication());
		// MODE_MULTI_PROCESS is used so that values written in other processes are read here.
		SharedPreferences settings = TmmsSandbox.getApplication().getSharedPreferences("NotificaitonManger", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		String idTagArray[] = settings.getString(packageName, "").split(",");
		for (int n = 0; n < idTagArray.length; n++) {
				if (!idTagArray[n].equals("")) {
					// A limit of 2 keeps any dashes inside the tag, for example "5-a-b" gives id 5
					// and tag "a-b".
					String idTagSplit[] = idTagArray[n].split("-", 2);
					if (idTagSplit[0] != "") {
						if (idTagSplit[1].equals("null")) {
							notificationManager.cancel(Integer.parseInt(idTagSplit[0]));
						} else {
							notificationManager.cancel(idTagSplit[1], Integer.parseInt(idTagSplit[0]));
						}
					}					
				}	
		}
		editor.remove(packageName);
		// commit writes the removal synchronously, so the record is gone before the remote delete
		// starts.
		editor.commit();
		int result;
		try {
			result = mSandboxManager.pmsDeletePackage(packageName, uninstallFlag);
		} finally {
		}
		return result;
	}
	
	public ActivityInfo pmsGetActivityInfo(ComponentName nonSandboxCom, int flag) throws RemoteException {
		ActivityInfo result = null;
		try {
			result = mSandboxManager.pmsGetActivityInfo(nonSandboxCom, flag);
		} finally {
		}
		return result;
	}

	public List<PermissionGroupInfo> pmsGetAllPermissionGroups(int flag) throws RemoteException {
		List<PermissionGroupInfo> result = null;
		try {
			result = mSandboxManager.pmsGetAllPermissionGroups(flag);
		} finally {
		}
		return result;
	}

	public List<ProviderInfo> pmsGetAllProviderInfos(String metaData, int flag, String abi) throws RemoteException {
		try {
			List<ProviderInfo> result = mSandboxManager.pmsGetAllProviderInfos(metaData, flag, abi);
			return result;
		} finally {
		}
	}

	public List<ActivityInfo> pmsGetAllReceiverInfos(String packageName, int flag) throws RemoteException {
		try {
			List<ActivityInfo> result = mSandboxManager.pmsGetAllReceiverInfos(packageName, flag);
			return result;
		} finally {
		}
	}

	/**
	 * Checks the CacheManager entry for this name and flag first. On a miss it fetches the value
	 * from the remote side and stores it under the same name and flag for later calls.
	 */
	public ApplicationInfo pmsGetApplicationInfo(String name, int flag) throws RemoteException {
		try {
			ApplicationInfo result = CacheManager.getInstance().getApplicationInfo(name, flag);
			if (result == null) {
				result = mSandboxManager.pmsGetApplicationInfo(name, flag);
				CacheManager.getInstance().putApplicationInfo(name, flag, result);
			}
			return result;
		} finally {
		}
	}

	/**
	 * Dispatches on the COMPONENT_TYPE_ constants to the matching lookup. Each branch goes through
	 * this class's own public method.
	 */
	public ComponentInfo pmsGetComponentInfo(ComponentName componentName, int flags, int type) throws RemoteException {
		try {
			ComponentInfo componentInfo = null;
			switch (type) {
				case COMPONENT_TYPE_ACTIVITY:			
					componentInfo = pmsGetActivityInfo(componentName, flags);
					break;
		
				case COMPONENT_TYPE_RECEIVER:			
					componentInfo = pmsGetReceiverInfo(componentName, flags);
					break;
		
				case COMPONENT_TYPE_SERVICE:			
					componentInfo = pmsGetServiceInfo(componentName, flags);
					break;
		
				case COMPONENT_TYPE_PROVIDER:			
					componentInfo = pmsGetProviderInfo(componentName, flags);
					break;
		
				default:
					break;
			}	
			return componentInfo;
		} finally {
		}
	}
	
	/**
	 * On JELLY_BEAN_MR2 and later it calls the ForApi18 variant and unwraps the result with
	 * getList; older releases get the list directly.
	 */
	public List<ApplicationInfo> pmsGetInstalledApplications(int flags) throws RemoteException {		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return mSandboxManager.pmsGetInstalledApplicationsForApi18(flags).getList();
		} else {
			return mSandboxManager.pmsGetInstalledApplications(flags);
		}
	
	}
	
	/**
	 * Chooses between the two remote calls by API level in the same way as
	 * pmsGetInstalledApplications.
	 */
	public List<PackageInfo> pmsGetInstalledPackages(int flags) throws RemoteException {	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return mSandboxManager.pmsGetInstalledPackagesForApi18(flags).getList();
		} else {
			return mSandboxManager.pmsGetInstalledPackages(flags);
		}
	}

	/**
	 * The same cache-then-remote pattern as pmsGetApplicationInfo, keyed by package name and flag.
	 */
	public PackageInfo pmsGetPackageInfo(String facadePackageName, int flag) throws RemoteException {
		try {
			PackageInfo packageInfo = CacheManager.getInstance().getPackageInfo(facadePackageName, flag);
			if (packageInfo == null) {
				packageInfo = mSandboxManager.pmsGetPackageInfo(facadePackageName, flag);
				CacheManager.getInstance().putPackageInfo(facadePackageName, flag, packageInfo);
			}
			return packageInfo;
		} finally {
		}
	}

	/**
	 * The cached value is a nullable Integer, so a miss can be told apart from a stored uid; the
	 * value is auto-unboxed on return.
	 */
	public int pmsGetPackageUid(String name) throws RemoteException {
		try {
			Integer uid = CacheManager.getInstance().getCachedUid(name);
			if (uid == null) {
				uid = mSandboxManager.pmsGetPackageUid(name);
				CacheManager.getInstance().putUid(name, uid);
			}
			return uid;
		} finally {
		}
	}

	public String[] pmsGetPackagesForUid(int uid) throws RemoteException {
		try {
			String[] strArray = mSandboxManager.pmsGetPackagesForUid(uid);
			return strArray;
		} finally {
		}
	}

	public PermissionGroupInfo pmsGetPermissionGroupInfo(String name, int flag) throws RemoteException {
		try {
			PermissionGroupInfo permissionGroupInfo = mSandboxManager.pmsGetPermissionGroupInfo(name, flag);
			return permissionGroupInfo;
		} finally {
		}
	}

	public PermissionInfo pmsGetPermissionInfo(String permName, int flag) throws RemoteException {
		try {
			PermissionInfo permissionInfo = mSandboxManager.pmsGetPermissionInfo(permName, flag);
			return permissionInfo;
		} finally {
		}
	}

	public ProviderInfo pmsGetProviderInfo(ComponentName nonSandboxCom, int flag) throws RemoteException {
		try {
			ProviderInfo providerInfo = mSandboxManager.pmsGetProviderInfo(nonSandboxCom, flag);
			return providerInfo;
		} finally {
		}
	}

	public ActivityInfo pmsGetReceiverInfo(ComponentName nonSandboxCom, int flag) throws RemoteException {
		try {
			ActivityInfo activityInfo = mSandboxManager.pmsGetReceiverInfo(nonSandboxCom, flag);
			return activityInfo;
		} finally {
		}
	}
	
	public List<IntentFilter> pmsGetReceiverIntentFilter(ActivityInfo receiverInfo)  throws RemoteException {
		try {
			List<IntentFilter> intentFilters = mSandboxManager.pmsGetReceiverIntentFilter(receiverInfo);
			return intentFilters;
		} finally {
		}
	}

	public ServiceInfo pmsGetServiceInfo(ComponentName nonSandboxCom, int flag) throws RemoteException {
		try {
			ServiceInfo serviceInfo = mSandboxManager.pmsGetServiceInfo(nonSandboxCom, flag);
			return serviceInfo;
		} finally {
		}
	}
	
	/**
	 * Waits for the connection before installing, then logs the InstallResult before returning it.
	 */
	public InstallResult pmsInstallPackage(String originPackageName, boolean needRestart, boolean isFromRecover) throws RemoteException {
		try {
			InstallResult result = null;
			waitForService();
			result = mSandboxManager.pmsInstallPackage(originPackageName, needRestart, isFromRecover);
			SandboxLogger.logInfo(TAG, "apk [" + originPackageName + "] install result: " + result);
			return result;
		} finally {
		}
	}
	
	/**
	 * Stores the 64-bit answer in CacheManager's enabled entry for this name, so only the first
	 * query for a name reaches the remote side.
	 */
	public boolean pmsIsPackage64Bits(String name) throws RemoteException {
		try {
			boolean enabled = false;
			Boolean isEnabled = CacheManager.getInstance().getEnabled(name);
			if (isEnabled != null) {
				enabled = isEnabled.booleanValue();
			} else {
				enabled = mSandboxManager.pmsIsPackage64Bits(name);
				CacheManager.getInstance().putEnabled(name, enabled);
			}
			return enabled;
		} finally {
		}
	}
	
	/**
	 * The cache is checked first. On a miss, this app's own package name or null returns false
	 * without a remote call and without caching. Any other package is looked up remotely and the
	 * answer is cached.
	 */
	public boolean pmsIsPackageAvailable(String packageName) throws RemoteException {
		try {
			boolean enabled = false;
			Boolean isAvailable = CacheManager.getInstance().getFlag(packageName);
			if (isAvailable != null) {
				enabled = isAvailable.booleanValue();
			} else {
				if (TextUtils.equals(mSandboxContext.getPackageName(), packageName) || packageName == null) {
					return false;
				} else {
					enabled = mSandboxManager.pmsIsPackageAvailable(packageName);
					CacheManager.getInstance().putFlag(packageName, enabled);
				}
			}
			return enabled;
		} finally {
		}
	}

	public List<ResolveInfo> pmsQueryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
		try {
			List<ResolveInfo> result = mSandboxManager.pmsQueryIntentActivities(intent, resolvedType, flags);
			return result;
		} finally {
		}
	}

	public List<ResolveInfo> pmsQueryIntentContentProviders(Intent intent, String resolvedType,int flags) throws RemoteException {
		try {
			List<ResolveInfo> result = mSandboxManager.pmsQueryIntentContentProviders(intent, resolvedType, flags);
			return result;
		} finally {
		}
	}

	public List<ResolveInfo> pmsQueryIntentReceivers(Intent intent,String resolvedType,int flags) throws RemoteException {
		try {
			List<ResolveInfo> result = mSandboxManager.pmsQueryIntentReceivers(intent, resolvedType, flags);
			return result;
		} finally {
		}
	}
	
	public List<ResolveInfo> pmsQueryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
		try {
			List<ResolveInfo> result = mSandboxManager.pmsQueryIntentServices(intent, resolvedType, flags);
			return result;
		} finally {
		}
	}
	
	public List<PermissionInfo> pmsQueryPermissionsByGroup(String group,int flags) throws RemoteException {
		try {
			List<PermissionInfo> result = mSandboxManager.pmsQueryPermissionsByGroup(group, flags);
			return result;
		} finally {
		}
	}

	/**
	 * Resolution goes through the two-argument pmsResolveIntent, which works out the MIME type
	 * first; the result is null when nothing resolves.
	 */
	public ActivityInfo pmsResolveActivityInfo(Intent intent, int flags) throws RemoteException {
		try {
			ResolveInfo result = pmsResolveIntent(intent, flags);
			ActivityInfo activityInfo = null;
			if (result != null) {
				activityInfo = result.activityInfo;
			}
			return activityInfo;
		} finally {
		}
	}

	public ProviderInfo pmsResolveContentProvider(String name,Integer flags) throws RemoteException {
		try {
			ProviderInfo result = mSandboxManager.pmsResolveContentProvider(name, flags);
			return result;
		} finally {
		}
	}
	
	public ResolveInfo pmsResolveIntent(Intent intent, int flags) throws RemoteException {
		try{
		 // Uses the content resolver from the stored context to work out the type for content:
		 // data before the remote resolve.
		 String resolvedType = intent.resolveTypeIfNeeded(mSandboxContext.getContentResolver());
		 ResolveInfo result = pmsResolveIntent(intent, resolvedType, flags);
		 return result;
		 }finally{
				
		}
	}
	
	public ResolveInfo pmsResolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException {
		try{
		 ResolveInfo result = mSandboxManager.pmsResolveIntent(intent, resolvedType, flags);
		 return result;
		 }finally{
			
		}	
	}

	/**
	 * A list cached for the intent, resolvedType and flags wins, and its first entry is returned.
	 * The remote lookup runs only when nothing is cached or the cached list is empty.
	 */
	public ResolveInfo pmsResolveService(Intent intent, String resolvedType, Integer flags) throws RemoteException {
		try {
			// The cache is keyed by all three arguments, so the same intent with different flags
			// is looked up separately.
			List<ResolveInfo> cachedResolveInfos = CacheManager.getInstance().getResolveInfos(intent, resolvedType, flags);			
			ResolveInfo result = null;
			if (cachedResolveInfos == null || cachedResolveInfos.size() < 1) {
				result = mSandboxManager.pmsResolveService(intent, resolvedType, flags);
			}else{
				result = cachedResolveInfos.get(0);
			}
			return result;
		} finally {
		}
	}

	/**
	 * Queries services with the intent's explicit type and flags 0, then returns the serviceInfo
	 * of the first match, or null when the list is null or empty.
	 */
	public ServiceInfo pmsResolveServiceInfo(Intent intent, int flag) throws RemoteException {
		try {
			List<ResolveInfo> result = pmsQueryIntentServices(intent, intent.getType(), 0);
			ServiceInfo serviceInfo = null;
			if (result != null && result.size() > 0) {
				serviceInfo = result.get(0).serviceInfo;
			}
			return serviceInfo;
		} finally {
		}
	}
	
	public void pmsScanPackage(String packageName) throws RemoteException {
		try {
			mSandboxManager.pmsScanPackage(packageName);
		} finally {
		}
	}

	public void removeAccount(int uid, IAccountManagerResponse response,Account account, boolean expectActivityLaunch) throws RemoteException {
		try {
			mSandboxManager.removeAccount(uid, response, account, expectActivityLaunch);
		} finally {
		}
	}
	
	public boolean removeAccountExplicitly(int uid,Account account) throws RemoteException {
		boolean result = false;
		try {
			result = mSandboxManager.removeAccountExplicitly(uid, account);
		} finally {
		}
		return result;
	}

	public void removeAlarm(PendingIntent nonSandboxAlarmIntent, IAlarmListener nonSandboxAlarmListener) throws RemoteException {
		try {
			mSandboxManager.removeAlarm(nonSandboxAlarmIntent, nonSandboxAlarmListener);
		} finally {
		}
	}
	
	public void renameAccount(int uid,IAccountManagerResponse response,Account account, String newName) throws RemoteException {
		try {
			mSandboxManager.renameAccount(uid, response, account, newName);
		} finally {
		}
	}

	/**
	 * Forwards the task-top component and the pop flag, and returns the component name the remote
	 * side resolves.
	 */
	public ComponentName resolveTopOrBaseActivity(ComponentName nonSandboxTaskTop, boolean pop) throws RemoteException {
		try {
			ComponentName result = mSandboxManager.resolveTopOrBaseActivity(nonSandboxTaskTop, pop);
			return result;
		} finally {
		}
	}

	/**
	 * Passes the job and its intent to the remote scheduler and returns its integer result
	 * unchanged.
	 */
	public int schedule(JobInfo nonSandboxJobInfo, Intent intent) throws RemoteException {
		try {
			int result = mSandboxManager.schedule(nonSandboxJobInfo, intent);
			return result;
		} finally {
		}
	}
	
	/**
	 * The same PendingIntent and listener pair is what removeAlarm passes later to cancel this
	 * alarm.
	 */
	public void setAlarm(PendingIntent nonSandboxAlarmIntent, IAlarmListener nonSandboxAlarmListener) throws RemoteException {
		try {
			mSandboxManager.setAlarm(nonSandboxAlarmIntent, nonSandboxAlarmListener);
		} finally {
		}
	}

	public void setAuthToken(int uid,Account account, String String, String token) throws RemoteException {
		try {
			mSandboxManager.setAuthToken(uid, account, String, token);
		} finally {
		}
	}

	public void setPassword(int uid,Account account, String password) throws RemoteException {
		try {
			mSandboxManager.setPassword(uid, account, password);
		} finally {
		}
	}

	public void setUserData(int uid, Account account, String key, String value) throws RemoteException {
		try {
			mSandboxManager.setUserData(uid, account, key, value);
		} finally {
		}
	}

	public void updateCredentials(int uid, IAccountManagerResponse response, Account account, String string, boolean expectActivityLaunch, Bundle bundle) throws RemoteException {
		try {
			mSandboxManager.updateCredentials(uid, response, account, string, expectActivityLaunch, bundle);
		} finally {
		}
	}
	
	/**
	 * Checking isConnected and waiting happen under the same monitor that onServiceConnected holds
	 * while calling notifyAll, so a notification cannot be missed between the check and the wait.
	 * It returns true in every case, including after an interrupt, which is only logged.
	 */
	public boolean waitForService() {
		try {
			synchronized (mServiceMonitor) {
				if (!isConnected()) {
					mServiceMonitor.wait();
				}
			}
		} catch (InterruptedException e) {
			SandboxLogger.logWarn(TAG, "waitForService wait error", e);
		} 
		return true;
	}
	
	private void debugPerf(String methodName, long timeUsed) {
	}
}
