package com.pelsavio.tmmssandbox.runtime.service;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.IAlarmListener;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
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
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.pm.IApplicationCallback;
import com.pelsavio.tmmssandbox.util.android.AndroidParceledListSlice;

import java.util.List;

/**
 * Binder interface between the sandbox clients (SandboxManager) and the manager service
 * (SandboxManagerImpl), written in the standard AIDL stub/proxy layout: the activity manager
 * (ams*), package manager (pms*), account, job, alarm and notification calls.
 */
public interface ISandboxManager extends IInterface {
	public boolean accountAuthenticated(int tmmsUserId, Account account) throws RemoteException;
	public void addAccount(int tmmsUserId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle options) throws RemoteException;
	public boolean addAccountExplicitly(int tmmsUserId, Account account, String password, Bundle extras) throws RemoteException;
	public String amsBindService(ServiceInfo service, IBinder callback, int bindFlags) throws RemoteException;
	public Intent amsGetIntentForIntentSender(IBinder binder) throws RemoteException;
	public List<String> amsGetPackageNamesByPid(int pid) throws RemoteException;
	public String amsGetProcessNameByPid(int pid) throws RemoteException;
	public int amsGetUidForPid(int pid) throws RemoteException;
	public boolean amsKillApplicationProcess(String packageName) throws RemoteException;
	public boolean amsKillBackgroundProcesses(String packageName) throws RemoteException;
	public void amsOnActivityCreated(String proxyName, ActivityInfo info, IBinder binder) throws RemoteException;
	public void amsOnActivityDestroy(IBinder token) throws RemoteException;
	public void amsOnComponentCreated(String activity, ComponentName proxyComponentName, int flags) throws RemoteException;
	public boolean amsOnProcessCreated(IApplicationCallback callback, IBinder token, String processName, String packageName) throws RemoteException;
	public void amsOnServiceDestroy(String serviceName, ComponentName componentName) throws RemoteException;
	public void amsOnStartCommand(ServiceInfo info, Intent intent) throws RemoteException;
	public int amsOnUnbind(ComponentName proxyComponentName) throws RemoteException;
	public boolean amsPreloadPackage(String packageName) throws RemoteException;
	public boolean amsPreloadPackageByAction(String packageName, String action) throws RemoteException;
	public String amsQueryPendingProxyName(Intent pending, int flags) throws RemoteException;
	public String amsQueryProxyProviderName(ProviderInfo info) throws RemoteException;
	public String amsQueryProxyServiceName(ServiceInfo info) throws RemoteException;
	public String amsQueryRunningComponentName(ComponentName proxyComponentName) throws RemoteException;
	public void amsSetIntentForIntentSender(IBinder binder, Intent intent) throws RemoteException;
	public void amsShutdown() throws RemoteException;
	public Intent amsStartActivity(Intent intent, IBinder token) throws RemoteException;
	public ComponentName amsStartService(Intent intent) throws RemoteException;
	public int amsStopService(ComponentName proxyComponentName, int startId) throws RemoteException;
	public void amsUnbindService(IBinder token) throws RemoteException;
	public void cancel(int jobId) throws RemoteException;
	public void cancelAll() throws RemoteException;
	public void cancelNotification(String key, int userId) throws RemoteException;
	public void clearPassword(int tmmsUserId, Account account) throws RemoteException;
	public void confirmCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivity) throws RemoteException;
	public void editProperties(int tmmsUserId, IAccountManagerResponse response, String accountType, boolean expectActivity) throws RemoteException;
	public void enqueueNotification(String key, int userId) throws RemoteException;
	public Account[] getAccounts(int tmmsUserId, String type) throws RemoteException;
	public void getAccountsByFeatures(int tmmsUserId, IAccountManagerResponse callback, String type, String[] features) throws RemoteException;
	public List<JobInfo> getAllPendingJobs() throws RemoteException;
	public void getAuthToken(int tmmsUserId, IAccountManagerResponse callback, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivity, Bundle options) throws RemoteException;
	public void getAuthTokenLabel(int tmmsUserId, IAccountManagerResponse callback, String accountType, String authToken) throws RemoteException;
	public AuthenticatorDescription[] getAuthenticatorTypes(int tmmsUserId) throws RemoteException;
	public String getPassword(int tmmsUserId, Account account) throws RemoteException;
	public String getPreviousName(int tmmsUserId, Account account) throws RemoteException;
	public String getUserData(int tmmsUserId, Account account, String key) throws RemoteException;
	public void hasFeatures(int tmmsUserId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;
	public void invalidateAuthToken(int tmmsUserId, String accountType, String authToken) throws RemoteException;
	public String peekAuthToken(int tmmsUserId, Account account, String authTokenType) throws RemoteException;
	public void pmsClearApplicationUserData(String packageName) throws RemoteException;
	public void pmsDeleteApplicationCacheFiles(String packageName) throws RemoteException;
	public int pmsDeletePackage(String packageName, int flags) throws RemoteException;
	public ActivityInfo pmsGetActivityInfo(ComponentName component, int flags) throws RemoteException;
	public List<PermissionGroupInfo> pmsGetAllPermissionGroups(int flags) throws RemoteException;
	public List<ProviderInfo> pmsGetAllProviderInfos(String packageName, int flags, String metaDataKey) throws RemoteException;
	public List<ActivityInfo> pmsGetAllReceiverInfos(String packageName, int flags) throws RemoteException;
	public ApplicationInfo pmsGetApplicationInfo(String packageName, int flags) throws RemoteException;
	public List<ApplicationInfo> pmsGetInstalledApplications(int flags) throws RemoteException;
	public AndroidParceledListSlice<ApplicationInfo> pmsGetInstalledApplicationsForApi18(int flags) throws RemoteException;
	public List<PackageInfo> pmsGetInstalledPackages(int flags) throws RemoteException;
	public AndroidParceledListSlice<PackageInfo> pmsGetInstalledPackagesForApi18(int flags) throws RemoteException;
	public PackageInfo pmsGetPackageInfo(String packageName, int flags) throws RemoteException;
	public int pmsGetPackageUid(String packageName) throws RemoteException;
	public String[] pmsGetPackagesForUid(int uid) throws RemoteException;
	public PermissionGroupInfo pmsGetPermissionGroupInfo(String groupName, int flags) throws RemoteException;
	public PermissionInfo pmsGetPermissionInfo(String permission, int flags) throws RemoteException;
	public ProviderInfo pmsGetProviderInfo(ComponentName component, int flags) throws RemoteException;
	public ActivityInfo pmsGetReceiverInfo(ComponentName component, int flags) throws RemoteException;
	public List<IntentFilter> pmsGetReceiverIntentFilter(ActivityInfo info) throws RemoteException;
	public ServiceInfo pmsGetServiceInfo(ComponentName component, int flags) throws RemoteException;
	public InstallResult pmsInstallPackage(String apkPath, boolean copyToSystemDir, boolean doManageDrawOverlays) throws RemoteException;
	public boolean pmsIsPackage64Bits(String packageName) throws RemoteException;
	public boolean pmsIsPackageAvailable(String packageName) throws RemoteException;
	public List<ResolveInfo> pmsQueryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException;
	public List<ResolveInfo> pmsQueryIntentContentProviders(Intent intent, String resolvedType, int flags) throws RemoteException;
	public List<ResolveInfo> pmsQueryIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException;
	public List<ResolveInfo> pmsQueryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException;
	public List<PermissionInfo> pmsQueryPermissionsByGroup(String group, int flags) throws RemoteException;
	public ProviderInfo pmsResolveContentProvider(String authority, int flags) throws RemoteException;
	public ResolveInfo pmsResolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException;
	public ResolveInfo pmsResolveService(Intent intent, String resolvedType, int flags) throws RemoteException;
	public void pmsScanPackage(String packageName) throws RemoteException;
	public void removeAccount(int tmmsUserId, IAccountManagerResponse response, Account account, boolean expectActivity) throws RemoteException;
	public boolean removeAccountExplicitly(int tmmsUserId, Account account) throws RemoteException;
	public void removeAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException;
	public void renameAccount(int tmmsUserId, IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException;
	public ComponentName resolveTopOrBaseActivity(ComponentName proxyName, boolean isBase) throws RemoteException;
	public int schedule(JobInfo job, Intent opsearch) throws RemoteException;
	public void setAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException;
	public void setAuthToken(int tmmsUserId, Account account, String authTokenType, String authToken) throws RemoteException;
	public void setPassword(int tmmsUserId, Account account, String password) throws RemoteException;
	public void setUserData(int tmmsUserId, Account account, String key, String value) throws RemoteException;
	public void updateCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle options) throws RemoteException;

	public static abstract class Stub extends Binder implements ISandboxManager {
		private static final String DESCRIPTOR = "com.pelsavio.tmmssandbox.runtime.service.ISandboxManager";
		static final int TRANSACTION_accountAuthenticated = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_addAccount = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_addAccountExplicitly = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_amsBindService = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_amsGetIntentForIntentSender = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_amsGetPackageNamesByPid = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_amsGetProcessNameByPid = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_amsGetUidForPid = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_amsKillApplicationProcess = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_amsKillBackgroundProcesses = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_amsOnActivityCreated = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_amsOnActivityDestroy = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_amsOnComponentCreated = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_amsOnProcessCreated = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_amsOnServiceDestroy = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_amsOnStartCommand = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_amsOnUnbind = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_amsPreloadPackage = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_amsPreloadPackageByAction = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_amsQueryPendingProxyName = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_amsQueryProxyProviderName = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_amsQueryProxyServiceName = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_amsQueryRunningComponentName = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_amsSetIntentForIntentSender = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_amsShutdown = (IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_amsStartActivity = (IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_amsStartService = (IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_amsStopService = (IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_amsUnbindService = (IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_cancelNotification = (IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_clearPassword = (IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_confirmCredentials = (IBinder.FIRST_CALL_TRANSACTION + 33);
		static final int TRANSACTION_editProperties = (IBinder.FIRST_CALL_TRANSACTION + 34);
		static final int TRANSACTION_enqueueNotification = (IBinder.FIRST_CALL_TRANSACTION + 35);
		static final int TRANSACTION_getAccounts = (IBinder.FIRST_CALL_TRANSACTION + 36);
		static final int TRANSACTION_getAccountsByFeatures = (IBinder.FIRST_CALL_TRANSACTION + 37);
		static final int TRANSACTION_getAllPendingJobs = (IBinder.FIRST_CALL_TRANSACTION + 38);
		static final int TRANSACTION_getAuthToken = (IBinder.FIRST_CALL_TRANSACTION + 39);
		static final int TRANSACTION_getAuthTokenLabel = (IBinder.FIRST_CALL_TRANSACTION + 40);
		static final int TRANSACTION_getAuthenticatorTypes = (IBinder.FIRST_CALL_TRANSACTION + 41);
		static final int TRANSACTION_getPassword = (IBinder.FIRST_CALL_TRANSACTION + 42);
		static final int TRANSACTION_getPreviousName = (IBinder.FIRST_CALL_TRANSACTION + 43);
		static final int TRANSACTION_getUserData = (IBinder.FIRST_CALL_TRANSACTION + 44);
		static final int TRANSACTION_hasFeatures = (IBinder.FIRST_CALL_TRANSACTION + 45);
		static final int TRANSACTION_invalidateAuthToken = (IBinder.FIRST_CALL_TRANSACTION + 46);
		static final int TRANSACTION_peekAuthToken = (IBinder.FIRST_CALL_TRANSACTION + 47);
		static final int TRANSACTION_pmsClearApplicationUserData = (IBinder.FIRST_CALL_TRANSACTION + 48);
		static final int TRANSACTION_pmsDeleteApplicationCacheFiles = (IBinder.FIRST_CALL_TRANSACTION + 49);
		static final int TRANSACTION_pmsDeletePackage = (IBinder.FIRST_CALL_TRANSACTION + 50);
		static final int TRANSACTION_pmsGetActivityInfo = (IBinder.FIRST_CALL_TRANSACTION + 51);
		static final int TRANSACTION_pmsGetAllPermissionGroups = (IBinder.FIRST_CALL_TRANSACTION + 52);
		static final int TRANSACTION_pmsGetAllProviderInfos = (IBinder.FIRST_CALL_TRANSACTION + 53);
		static final int TRANSACTION_pmsGetAllReceiverInfos = (IBinder.FIRST_CALL_TRANSACTION + 54);
		static final int TRANSACTION_pmsGetApplicationInfo = (IBinder.FIRST_CALL_TRANSACTION + 55);
		static final int TRANSACTION_pmsGetInstalledApplications = (IBinder.FIRST_CALL_TRANSACTION + 56);
		static final int TRANSACTION_pmsGetInstalledApplicationsForApi18 = (IBinder.FIRST_CALL_TRANSACTION + 57);
		static final int TRANSACTION_pmsGetInstalledPackages = (IBinder.FIRST_CALL_TRANSACTION + 58);
		static final int TRANSACTION_pmsGetInstalledPackagesForApi18 = (IBinder.FIRST_CALL_TRANSACTION + 59);
		static final int TRANSACTION_pmsGetPackageInfo = (IBinder.FIRST_CALL_TRANSACTION + 60);
		static final int TRANSACTION_pmsGetPackageUid = (IBinder.FIRST_CALL_TRANSACTION + 61);
		static final int TRANSACTION_pmsGetPackagesForUid = (IBinder.FIRST_CALL_TRANSACTION + 62);
		static final int TRANSACTION_pmsGetPermissionGroupInfo = (IBinder.FIRST_CALL_TRANSACTION + 63);
		static final int TRANSACTION_pmsGetPermissionInfo = (IBinder.FIRST_CALL_TRANSACTION + 64);
		static final int TRANSACTION_pmsGetProviderInfo = (IBinder.FIRST_CALL_TRANSACTION + 65);
		static final int TRANSACTION_pmsGetReceiverInfo = (IBinder.FIRST_CALL_TRANSACTION + 66);
		static final int TRANSACTION_pmsGetReceiverIntentFilter = (IBinder.FIRST_CALL_TRANSACTION + 67);
		static final int TRANSACTION_pmsGetServiceInfo = (IBinder.FIRST_CALL_TRANSACTION + 68);
		static final int TRANSACTION_pmsInstallPackage = (IBinder.FIRST_CALL_TRANSACTION + 69);
		static final int TRANSACTION_pmsIsPackage64Bits = (IBinder.FIRST_CALL_TRANSACTION + 70);
		static final int TRANSACTION_pmsIsPackageAvailable = (IBinder.FIRST_CALL_TRANSACTION + 71);
		static final int TRANSACTION_pmsQueryIntentActivities = (IBinder.FIRST_CALL_TRANSACTION + 72);
		static final int TRANSACTION_pmsQueryIntentContentProviders = (IBinder.FIRST_CALL_TRANSACTION + 73);
		static final int TRANSACTION_pmsQueryIntentReceivers = (IBinder.FIRST_CALL_TRANSACTION + 74);
		static final int TRANSACTION_pmsQueryIntentServices = (IBinder.FIRST_CALL_TRANSACTION + 75);
		static final int TRANSACTION_pmsQueryPermissionsByGroup = (IBinder.FIRST_CALL_TRANSACTION + 76);
		static final int TRANSACTION_pmsResolveContentProvider = (IBinder.FIRST_CALL_TRANSACTION + 77);
		static final int TRANSACTION_pmsResolveIntent = (IBinder.FIRST_CALL_TRANSACTION + 78);
		static final int TRANSACTION_pmsResolveService = (IBinder.FIRST_CALL_TRANSACTION + 79);
		static final int TRANSACTION_pmsScanPackage = (IBinder.FIRST_CALL_TRANSACTION + 80);
		static final int TRANSACTION_removeAccount = (IBinder.FIRST_CALL_TRANSACTION + 81);
		static final int TRANSACTION_removeAccountExplicitly = (IBinder.FIRST_CALL_TRANSACTION + 82);
		static final int TRANSACTION_removeAlarm = (IBinder.FIRST_CALL_TRANSACTION + 83);
		static final int TRANSACTION_renameAccount = (IBinder.FIRST_CALL_TRANSACTION + 84);
		static final int TRANSACTION_resolveTopOrBaseActivity = (IBinder.FIRST_CALL_TRANSACTION + 85);
		static final int TRANSACTION_schedule = (IBinder.FIRST_CALL_TRANSACTION + 86);
		static final int TRANSACTION_setAlarm = (IBinder.FIRST_CALL_TRANSACTION + 87);
		static final int TRANSACTION_setAuthToken = (IBinder.FIRST_CALL_TRANSACTION + 88);
		static final int TRANSACTION_setPassword = (IBinder.FIRST_CALL_TRANSACTION + 89);
		static final int TRANSACTION_setUserData = (IBinder.FIRST_CALL_TRANSACTION + 90);
		static final int TRANSACTION_updateCredentials = (IBinder.FIRST_CALL_TRANSACTION + 91);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISandboxManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISandboxManager) {
				return (ISandboxManager) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_accountAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				boolean _result = accountAuthenticated(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_addAccount: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String[] _arg4 = data.createStringArray();
				boolean _arg5 = (0 != data.readInt());
				Bundle _arg6 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				addAccount(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_addAccountExplicitly: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				Bundle _arg3 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				boolean _result = addAccountExplicitly(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsBindService: {
				data.enforceInterface(DESCRIPTOR);
				ServiceInfo _arg0 = (0 != data.readInt()) ? ServiceInfo.CREATOR.createFromParcel(data) : null;
				IBinder _arg1 = data.readStrongBinder();
				int _arg2 = data.readInt();
				String _result = amsBindService(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsGetIntentForIntentSender: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				Intent _result = amsGetIntentForIntentSender(_arg0);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_amsGetPackageNamesByPid: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				List<String> _result = amsGetPackageNamesByPid(_arg0);
				reply.writeNoException();
				reply.writeStringList(_result);
				break;
			}
			case TRANSACTION_amsGetProcessNameByPid: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _result = amsGetProcessNameByPid(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsGetUidForPid: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _result = amsGetUidForPid(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_amsKillApplicationProcess: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = amsKillApplicationProcess(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsKillBackgroundProcesses: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = amsKillBackgroundProcesses(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsOnActivityCreated: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				ActivityInfo _arg1 = (0 != data.readInt()) ? ActivityInfo.CREATOR.createFromParcel(data) : null;
				IBinder _arg2 = data.readStrongBinder();
				amsOnActivityCreated(_arg0, _arg1, _arg2);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsOnActivityDestroy: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				amsOnActivityDestroy(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsOnComponentCreated: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				ComponentName _arg1 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg2 = data.readInt();
				amsOnComponentCreated(_arg0, _arg1, _arg2);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsOnProcessCreated: {
				data.enforceInterface(DESCRIPTOR);
				IApplicationCallback _arg0 = IApplicationCallback.Stub.asInterface(data.readStrongBinder());
				IBinder _arg1 = data.readStrongBinder();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				boolean _result = amsOnProcessCreated(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsOnServiceDestroy: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				ComponentName _arg1 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				amsOnServiceDestroy(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsOnStartCommand: {
				data.enforceInterface(DESCRIPTOR);
				ServiceInfo _arg0 = (0 != data.readInt()) ? ServiceInfo.CREATOR.createFromParcel(data) : null;
				Intent _arg1 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				amsOnStartCommand(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsOnUnbind: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _result = amsOnUnbind(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_amsPreloadPackage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = amsPreloadPackage(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsPreloadPackageByAction: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				boolean _result = amsPreloadPackageByAction(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_amsQueryPendingProxyName: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				String _result = amsQueryPendingProxyName(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsQueryProxyProviderName: {
				data.enforceInterface(DESCRIPTOR);
				ProviderInfo _arg0 = (0 != data.readInt()) ? ProviderInfo.CREATOR.createFromParcel(data) : null;
				String _result = amsQueryProxyProviderName(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsQueryProxyServiceName: {
				data.enforceInterface(DESCRIPTOR);
				ServiceInfo _arg0 = (0 != data.readInt()) ? ServiceInfo.CREATOR.createFromParcel(data) : null;
				String _result = amsQueryProxyServiceName(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsQueryRunningComponentName: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				String _result = amsQueryRunningComponentName(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_amsSetIntentForIntentSender: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				Intent _arg1 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				amsSetIntentForIntentSender(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsShutdown: {
				data.enforceInterface(DESCRIPTOR);
				amsShutdown();
				reply.writeNoException();
				break;
			}
			case TRANSACTION_amsStartActivity: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				IBinder _arg1 = data.readStrongBinder();
				Intent _result = amsStartActivity(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_amsStartService: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				ComponentName _result = amsStartService(_arg0);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_amsStopService: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				int _result = amsStopService(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_amsUnbindService: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				amsUnbindService(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_cancel: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				cancel(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_cancelAll: {
				data.enforceInterface(DESCRIPTOR);
				cancelAll();
				reply.writeNoException();
				break;
			}
			case TRANSACTION_cancelNotification: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				cancelNotification(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_clearPassword: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				clearPassword(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_confirmCredentials: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				Bundle _arg3 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				boolean _arg4 = (0 != data.readInt());
				confirmCredentials(_arg0, _arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_editProperties: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg2 = data.readString();
				boolean _arg3 = (0 != data.readInt());
				editProperties(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_enqueueNotification: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				enqueueNotification(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getAccounts: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				Account[] _result = getAccounts(_arg0, _arg1);
				reply.writeNoException();
				reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				break;
			}
			case TRANSACTION_getAccountsByFeatures: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg2 = data.readString();
				String[] _arg3 = data.createStringArray();
				getAccountsByFeatures(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getAllPendingJobs: {
				data.enforceInterface(DESCRIPTOR);
				List<JobInfo> _result = getAllPendingJobs();
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_getAuthToken: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg3 = data.readString();
				boolean _arg4 = (0 != data.readInt());
				boolean _arg5 = (0 != data.readInt());
				Bundle _arg6 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				getAuthToken(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getAuthTokenLabel: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				getAuthTokenLabel(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_getAuthenticatorTypes: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				AuthenticatorDescription[] _result = getAuthenticatorTypes(_arg0);
				reply.writeNoException();
				reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				break;
			}
			case TRANSACTION_getPassword: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _result = getPassword(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_getPreviousName: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _result = getPreviousName(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_getUserData: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				String _result = getUserData(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_hasFeatures: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String[] _arg3 = data.createStringArray();
				hasFeatures(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_invalidateAuthToken: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				invalidateAuthToken(_arg0, _arg1, _arg2);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_peekAuthToken: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				String _result = peekAuthToken(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeString(_result);
				break;
			}
			case TRANSACTION_pmsClearApplicationUserData: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				pmsClearApplicationUserData(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_pmsDeleteApplicationCacheFiles: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				pmsDeleteApplicationCacheFiles(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_pmsDeletePackage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				int _result = pmsDeletePackage(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_pmsGetActivityInfo: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				ActivityInfo _result = pmsGetActivityInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetAllPermissionGroups: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				List<PermissionGroupInfo> _result = pmsGetAllPermissionGroups(_arg0);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetAllProviderInfos: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				String _arg2 = data.readString();
				List<ProviderInfo> _result = pmsGetAllProviderInfos(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetAllReceiverInfos: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				List<ActivityInfo> _result = pmsGetAllReceiverInfos(_arg0, _arg1);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetApplicationInfo: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				ApplicationInfo _result = pmsGetApplicationInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetInstalledApplications: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				List<ApplicationInfo> _result = pmsGetInstalledApplications(_arg0);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetInstalledApplicationsForApi18: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				AndroidParceledListSlice<ApplicationInfo> _result = pmsGetInstalledApplicationsForApi18(_arg0);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetInstalledPackages: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				List<PackageInfo> _result = pmsGetInstalledPackages(_arg0);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetInstalledPackagesForApi18: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				AndroidParceledListSlice<PackageInfo> _result = pmsGetInstalledPackagesForApi18(_arg0);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetPackageInfo: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				PackageInfo _result = pmsGetPackageInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetPackageUid: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _result = pmsGetPackageUid(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_pmsGetPackagesForUid: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String[] _result = pmsGetPackagesForUid(_arg0);
				reply.writeNoException();
				reply.writeStringArray(_result);
				break;
			}
			case TRANSACTION_pmsGetPermissionGroupInfo: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				PermissionGroupInfo _result = pmsGetPermissionGroupInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetPermissionInfo: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				PermissionInfo _result = pmsGetPermissionInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetProviderInfo: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				ProviderInfo _result = pmsGetProviderInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetReceiverInfo: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				ActivityInfo _result = pmsGetReceiverInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsGetReceiverIntentFilter: {
				data.enforceInterface(DESCRIPTOR);
				ActivityInfo _arg0 = (0 != data.readInt()) ? ActivityInfo.CREATOR.createFromParcel(data) : null;
				List<IntentFilter> _result = pmsGetReceiverIntentFilter(_arg0);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsGetServiceInfo: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				int _arg1 = data.readInt();
				ServiceInfo _result = pmsGetServiceInfo(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsInstallPackage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _arg1 = (0 != data.readInt());
				boolean _arg2 = (0 != data.readInt());
				InstallResult _result = pmsInstallPackage(_arg0, _arg1, _arg2);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsIsPackage64Bits: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = pmsIsPackage64Bits(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_pmsIsPackageAvailable: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = pmsIsPackageAvailable(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_pmsQueryIntentActivities: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				List<ResolveInfo> _result = pmsQueryIntentActivities(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsQueryIntentContentProviders: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				List<ResolveInfo> _result = pmsQueryIntentContentProviders(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsQueryIntentReceivers: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				List<ResolveInfo> _result = pmsQueryIntentReceivers(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsQueryIntentServices: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				List<ResolveInfo> _result = pmsQueryIntentServices(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsQueryPermissionsByGroup: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				List<PermissionInfo> _result = pmsQueryPermissionsByGroup(_arg0, _arg1);
				reply.writeNoException();
				reply.writeTypedList(_result);
				break;
			}
			case TRANSACTION_pmsResolveContentProvider: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				ProviderInfo _result = pmsResolveContentProvider(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsResolveIntent: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				ResolveInfo _result = pmsResolveIntent(_arg0, _arg1, _arg2);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsResolveService: {
				data.enforceInterface(DESCRIPTOR);
				Intent _arg0 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				String _arg1 = data.readString();
				int _arg2 = data.readInt();
				ResolveInfo _result = pmsResolveService(_arg0, _arg1, _arg2);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_pmsScanPackage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				pmsScanPackage(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_removeAccount: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				boolean _arg3 = (0 != data.readInt());
				removeAccount(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_removeAccountExplicitly: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				boolean _result = removeAccountExplicitly(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				break;
			}
			case TRANSACTION_removeAlarm: {
				data.enforceInterface(DESCRIPTOR);
				PendingIntent _arg0 = (0 != data.readInt()) ? PendingIntent.CREATOR.createFromParcel(data) : null;
				IAlarmListener _arg1 = IAlarmListener.Stub.asInterface(data.readStrongBinder());
				removeAlarm(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_renameAccount: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg3 = data.readString();
				renameAccount(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_resolveTopOrBaseActivity: {
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = (0 != data.readInt()) ? ComponentName.CREATOR.createFromParcel(data) : null;
				boolean _arg1 = (0 != data.readInt());
				ComponentName _result = resolveTopOrBaseActivity(_arg0, _arg1);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			case TRANSACTION_schedule: {
				data.enforceInterface(DESCRIPTOR);
				JobInfo _arg0 = (0 != data.readInt()) ? JobInfo.CREATOR.createFromParcel(data) : null;
				Intent _arg1 = (0 != data.readInt()) ? Intent.CREATOR.createFromParcel(data) : null;
				int _result = schedule(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_setAlarm: {
				data.enforceInterface(DESCRIPTOR);
				PendingIntent _arg0 = (0 != data.readInt()) ? PendingIntent.CREATOR.createFromParcel(data) : null;
				IAlarmListener _arg1 = IAlarmListener.Stub.asInterface(data.readStrongBinder());
				setAlarm(_arg0, _arg1);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_setAuthToken: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				setAuthToken(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_setPassword: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				setPassword(_arg0, _arg1, _arg2);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_setUserData: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				Account _arg1 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				setUserData(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_updateCredentials: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IAccountManagerResponse _arg1 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
				Account _arg2 = (0 != data.readInt()) ? Account.CREATOR.createFromParcel(data) : null;
				String _arg3 = data.readString();
				boolean _arg4 = (0 != data.readInt());
				Bundle _arg5 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
				updateCredentials(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				break;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
			return true;
		}

		private static class Proxy implements ISandboxManager {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean accountAuthenticated(int tmmsUserId, Account account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_accountAuthenticated, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void addAccount(int tmmsUserId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle options) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(accountType);
					_data.writeString(authTokenType);
					_data.writeStringArray(requiredFeatures);
					_data.writeInt(expectActivity ? 1 : 0);
					if (options != null) {
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_addAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean addAccountExplicitly(int tmmsUserId, Account account, String password, Bundle extras) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(password);
					if (extras != null) {
						_data.writeInt(1);
						extras.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_addAccountExplicitly, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsBindService(ServiceInfo service, IBinder callback, int bindFlags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (service != null) {
						_data.writeInt(1);
						service.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(callback);
					_data.writeInt(bindFlags);
					mRemote.transact(TRANSACTION_amsBindService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Intent amsGetIntentForIntentSender(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Intent _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_amsGetIntentForIntentSender, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? Intent.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> amsGetPackageNamesByPid(int pid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(pid);
					mRemote.transact(TRANSACTION_amsGetPackageNamesByPid, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsGetProcessNameByPid(int pid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(pid);
					mRemote.transact(TRANSACTION_amsGetProcessNameByPid, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int amsGetUidForPid(int pid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(pid);
					mRemote.transact(TRANSACTION_amsGetUidForPid, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean amsKillApplicationProcess(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_amsKillApplicationProcess, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean amsKillBackgroundProcesses(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_amsKillBackgroundProcesses, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void amsOnActivityCreated(String proxyName, ActivityInfo info, IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(proxyName);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_amsOnActivityCreated, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void amsOnActivityDestroy(IBinder token) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(token);
					mRemote.transact(TRANSACTION_amsOnActivityDestroy, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void amsOnComponentCreated(String activity, ComponentName proxyComponentName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(activity);
					if (proxyComponentName != null) {
						_data.writeInt(1);
						proxyComponentName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_amsOnComponentCreated, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean amsOnProcessCreated(IApplicationCallback callback, IBinder token, String processName, String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					_data.writeStrongBinder(token);
					_data.writeString(processName);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_amsOnProcessCreated, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void amsOnServiceDestroy(String serviceName, ComponentName componentName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serviceName);
					if (componentName != null) {
						_data.writeInt(1);
						componentName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsOnServiceDestroy, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void amsOnStartCommand(ServiceInfo info, Intent intent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsOnStartCommand, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int amsOnUnbind(ComponentName proxyComponentName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (proxyComponentName != null) {
						_data.writeInt(1);
						proxyComponentName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsOnUnbind, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean amsPreloadPackage(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_amsPreloadPackage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean amsPreloadPackageByAction(String packageName, String action) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(action);
					mRemote.transact(TRANSACTION_amsPreloadPackageByAction, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsQueryPendingProxyName(Intent pending, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (pending != null) {
						_data.writeInt(1);
						pending.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_amsQueryPendingProxyName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsQueryProxyProviderName(ProviderInfo info) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsQueryProxyProviderName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsQueryProxyServiceName(ServiceInfo info) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsQueryProxyServiceName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String amsQueryRunningComponentName(ComponentName proxyComponentName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (proxyComponentName != null) {
						_data.writeInt(1);
						proxyComponentName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsQueryRunningComponentName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void amsSetIntentForIntentSender(IBinder binder, Intent intent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsSetIntentForIntentSender, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void amsShutdown() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_amsShutdown, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Intent amsStartActivity(Intent intent, IBinder token) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Intent _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(token);
					mRemote.transact(TRANSACTION_amsStartActivity, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? Intent.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ComponentName amsStartService(Intent intent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ComponentName _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_amsStartService, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ComponentName.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int amsStopService(ComponentName proxyComponentName, int startId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (proxyComponentName != null) {
						_data.writeInt(1);
						proxyComponentName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(startId);
					mRemote.transact(TRANSACTION_amsStopService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void amsUnbindService(IBinder token) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(token);
					mRemote.transact(TRANSACTION_amsUnbindService, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancel(int jobId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(jobId);
					mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancelAll() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_cancelAll, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancelNotification(String key, int userId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeInt(userId);
					mRemote.transact(TRANSACTION_cancelNotification, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void clearPassword(int tmmsUserId, Account account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_clearPassword, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void confirmCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivity) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (options != null) {
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(expectActivity ? 1 : 0);
					mRemote.transact(TRANSACTION_confirmCredentials, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void editProperties(int tmmsUserId, IAccountManagerResponse response, String accountType, boolean expectActivity) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(accountType);
					_data.writeInt(expectActivity ? 1 : 0);
					mRemote.transact(TRANSACTION_editProperties, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void enqueueNotification(String key, int userId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					_data.writeInt(userId);
					mRemote.transact(TRANSACTION_enqueueNotification, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Account[] getAccounts(int tmmsUserId, String type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Account[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeString(type);
					mRemote.transact(TRANSACTION_getAccounts, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArray(Account.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void getAccountsByFeatures(int tmmsUserId, IAccountManagerResponse callback, String type, String[] features) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					_data.writeString(type);
					_data.writeStringArray(features);
					mRemote.transact(TRANSACTION_getAccountsByFeatures, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<JobInfo> getAllPendingJobs() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<JobInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getAllPendingJobs, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(JobInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void getAuthToken(int tmmsUserId, IAccountManagerResponse callback, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivity, Bundle options) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(authTokenType);
					_data.writeInt(notifyOnAuthFailure ? 1 : 0);
					_data.writeInt(expectActivity ? 1 : 0);
					if (options != null) {
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_getAuthToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getAuthTokenLabel(int tmmsUserId, IAccountManagerResponse callback, String accountType, String authToken) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					_data.writeString(accountType);
					_data.writeString(authToken);
					mRemote.transact(TRANSACTION_getAuthTokenLabel, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public AuthenticatorDescription[] getAuthenticatorTypes(int tmmsUserId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				AuthenticatorDescription[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					mRemote.transact(TRANSACTION_getAuthenticatorTypes, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArray(AuthenticatorDescription.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getPassword(int tmmsUserId, Account account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_getPassword, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getPreviousName(int tmmsUserId, Account account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_getPreviousName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getUserData(int tmmsUserId, Account account, String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(key);
					mRemote.transact(TRANSACTION_getUserData, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void hasFeatures(int tmmsUserId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStringArray(features);
					mRemote.transact(TRANSACTION_hasFeatures, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void invalidateAuthToken(int tmmsUserId, String accountType, String authToken) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeString(accountType);
					_data.writeString(authToken);
					mRemote.transact(TRANSACTION_invalidateAuthToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String peekAuthToken(int tmmsUserId, Account account, String authTokenType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(authTokenType);
					mRemote.transact(TRANSACTION_peekAuthToken, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void pmsClearApplicationUserData(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsClearApplicationUserData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pmsDeleteApplicationCacheFiles(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsDeleteApplicationCacheFiles, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int pmsDeletePackage(String packageName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsDeletePackage, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ActivityInfo pmsGetActivityInfo(ComponentName component, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ActivityInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (component != null) {
						_data.writeInt(1);
						component.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetActivityInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ActivityInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<PermissionGroupInfo> pmsGetAllPermissionGroups(int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<PermissionGroupInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetAllPermissionGroups, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(PermissionGroupInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ProviderInfo> pmsGetAllProviderInfos(String packageName, int flags, String metaDataKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ProviderInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(flags);
					_data.writeString(metaDataKey);
					mRemote.transact(TRANSACTION_pmsGetAllProviderInfos, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ProviderInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ActivityInfo> pmsGetAllReceiverInfos(String packageName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ActivityInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetAllReceiverInfos, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ActivityInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ApplicationInfo pmsGetApplicationInfo(String packageName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ApplicationInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetApplicationInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ApplicationInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ApplicationInfo> pmsGetInstalledApplications(int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ApplicationInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetInstalledApplications, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ApplicationInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public AndroidParceledListSlice<ApplicationInfo> pmsGetInstalledApplicationsForApi18(int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				AndroidParceledListSlice<ApplicationInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetInstalledApplicationsForApi18, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? AndroidParceledListSlice.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<PackageInfo> pmsGetInstalledPackages(int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<PackageInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetInstalledPackages, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(PackageInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public AndroidParceledListSlice<PackageInfo> pmsGetInstalledPackagesForApi18(int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				AndroidParceledListSlice<PackageInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetInstalledPackagesForApi18, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? AndroidParceledListSlice.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PackageInfo pmsGetPackageInfo(String packageName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PackageInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetPackageInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? PackageInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int pmsGetPackageUid(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsGetPackageUid, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String[] pmsGetPackagesForUid(int uid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uid);
					mRemote.transact(TRANSACTION_pmsGetPackagesForUid, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PermissionGroupInfo pmsGetPermissionGroupInfo(String groupName, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PermissionGroupInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(groupName);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetPermissionGroupInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? PermissionGroupInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PermissionInfo pmsGetPermissionInfo(String permission, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PermissionInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(permission);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetPermissionInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? PermissionInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ProviderInfo pmsGetProviderInfo(ComponentName component, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ProviderInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (component != null) {
						_data.writeInt(1);
						component.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetProviderInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ProviderInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ActivityInfo pmsGetReceiverInfo(ComponentName component, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ActivityInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (component != null) {
						_data.writeInt(1);
						component.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetReceiverInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ActivityInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<IntentFilter> pmsGetReceiverIntentFilter(ActivityInfo info) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<IntentFilter> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_pmsGetReceiverIntentFilter, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(IntentFilter.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ServiceInfo pmsGetServiceInfo(ComponentName component, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ServiceInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (component != null) {
						_data.writeInt(1);
						component.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsGetServiceInfo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ServiceInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public InstallResult pmsInstallPackage(String apkPath, boolean copyToSystemDir, boolean doManageDrawOverlays) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				InstallResult _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(apkPath);
					_data.writeInt(copyToSystemDir ? 1 : 0);
					_data.writeInt(doManageDrawOverlays ? 1 : 0);
					mRemote.transact(TRANSACTION_pmsInstallPackage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? InstallResult.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean pmsIsPackage64Bits(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsIsPackage64Bits, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean pmsIsPackageAvailable(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsIsPackageAvailable, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ResolveInfo> pmsQueryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ResolveInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsQueryIntentActivities, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ResolveInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ResolveInfo> pmsQueryIntentContentProviders(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ResolveInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsQueryIntentContentProviders, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ResolveInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ResolveInfo> pmsQueryIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ResolveInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsQueryIntentReceivers, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ResolveInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<ResolveInfo> pmsQueryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ResolveInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsQueryIntentServices, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ResolveInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<PermissionInfo> pmsQueryPermissionsByGroup(String group, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<PermissionInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(group);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsQueryPermissionsByGroup, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(PermissionInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ProviderInfo pmsResolveContentProvider(String authority, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ProviderInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(authority);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsResolveContentProvider, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ProviderInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ResolveInfo pmsResolveIntent(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ResolveInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsResolveIntent, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ResolveInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public ResolveInfo pmsResolveService(Intent intent, String resolvedType, int flags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ResolveInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (intent != null) {
						_data.writeInt(1);
						intent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(resolvedType);
					_data.writeInt(flags);
					mRemote.transact(TRANSACTION_pmsResolveService, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ResolveInfo.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void pmsScanPackage(String packageName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(TRANSACTION_pmsScanPackage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removeAccount(int tmmsUserId, IAccountManagerResponse response, Account account, boolean expectActivity) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(expectActivity ? 1 : 0);
					mRemote.transact(TRANSACTION_removeAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean removeAccountExplicitly(int tmmsUserId, Account account) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_removeAccountExplicitly, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void removeAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (pi != null) {
						_data.writeInt(1);
						pi.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(TRANSACTION_removeAlarm, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void renameAccount(int tmmsUserId, IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					if (accountToRename != null) {
						_data.writeInt(1);
						accountToRename.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(newName);
					mRemote.transact(TRANSACTION_renameAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public ComponentName resolveTopOrBaseActivity(ComponentName proxyName, boolean isBase) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				ComponentName _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (proxyName != null) {
						_data.writeInt(1);
						proxyName.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeInt(isBase ? 1 : 0);
					mRemote.transact(TRANSACTION_resolveTopOrBaseActivity, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt()) ? ComponentName.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int schedule(JobInfo job, Intent opsearch) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (job != null) {
						_data.writeInt(1);
						job.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (opsearch != null) {
						_data.writeInt(1);
						opsearch.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_schedule, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setAlarm(PendingIntent pi, IAlarmListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (pi != null) {
						_data.writeInt(1);
						pi.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					mRemote.transact(TRANSACTION_setAlarm, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setAuthToken(int tmmsUserId, Account account, String authTokenType, String authToken) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(authTokenType);
					_data.writeString(authToken);
					mRemote.transact(TRANSACTION_setAuthToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setPassword(int tmmsUserId, Account account, String password) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(password);
					mRemote.transact(TRANSACTION_setPassword, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setUserData(int tmmsUserId, Account account, String key, String value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(key);
					_data.writeString(value);
					mRemote.transact(TRANSACTION_setUserData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateCredentials(int tmmsUserId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle options) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tmmsUserId);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					if (account != null) {
						_data.writeInt(1);
						account.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(authTokenType);
					_data.writeInt(expectActivity ? 1 : 0);
					if (options != null) {
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_updateCredentials, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
