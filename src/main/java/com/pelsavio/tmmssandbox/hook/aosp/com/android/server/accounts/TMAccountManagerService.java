/*
 * Stands in for the system "account" service (the stub class named by getServiceStub). Its
 * handlers take the receiver, the reflected Method and the raw argument array, unpack the
 * arguments by fixed position with casts, and mostly route the call to the shared SandboxManager,
 * keyed by the sandbox uid. Calls that answer through an IAccountManagerResponse return 0 once
 * SandboxManager has the callback. Shared-account and permission calls are forwarded unchanged
 * with method.invoke. Account listings either come only from the sandbox or, when the policy
 * handler allows outside access, are merged with the real service's accounts in HelpGetAccounts.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.content.ContentResolver;
import android.os.Bundle;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.impl.content.ContentServiceImpl;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TMAccountManagerService extends FakeService {
    /**
     * Bundle key that addAccount and addAccountAsUser fill with the host application's package
     * name before handing the options to SandboxManager.
     */
    public static final String KEY_ANDROID_PACKAGE_NAME = "androidPackageName";
    /**
     * One static SandboxManager shared by every instance, taken from SandboxManager.getInstance
     * when the class is initialised.
     */
    private static SandboxManager sSandboxManager = SandboxManager.getInstance();
    /**
     * Read once when the object is built. Every sSandboxManager call below keys on this uid, not
     * on the caller's.
     */
    private final int mUid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
	/**
	 * Log tag passed to every SandboxLogger call in this class.
	 */
	private String TAG="TMAccountManagerService";

    @Override
    protected String getServiceName() {
        // Name of the system service this class replaces, returned to the base class.
        return "account";
    }

    @Override
    protected String getServiceStub() {
        return "android.accounts.IAccountManager$Stub";
    }

    /**
     * Only returns the inherited installHook result and adds no API-level check of its own.
     */
    public boolean installForApi14() {
        return super.installHook();
    }

    public Object accountAuthenticated(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "accountAuthenticated");
        Account account = (Account) args[0];
        return sSandboxManager.accountAuthenticated(mUid, account);
    }

    public Object addAccount(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "addAccount");
        IAccountManagerResponse  response = (IAccountManagerResponse)args[0];
        String accountType = (String)args[1];
        String authTokenType = (String)args[2];
        String [] requiredFeatures = (String [])args[3];

        // Unboxing a null args[4] throws NullPointerException before SandboxManager is reached.
        boolean expectActivityLaunch = (Boolean)args[4];
        // An empty Bundle is the default when position 5 is not a Bundle according to
        // HookUtils.isIndexOfArg. When the caller did pass a Bundle, that same object is changed
        // in place.
        Bundle optionBundle = new Bundle();
        if(HookUtils.isIndexOfArg(args, Bundle.class, 5)){
            optionBundle = (Bundle)args[5];
        }
        // Replaces any value the caller put under this key with the host application's package
        // name.
        optionBundle.putString(KEY_ANDROID_PACKAGE_NAME, TmmsSandbox.getApplication().getPackageName());
        sSandboxManager.addAccount(mUid, response, accountType,
                authTokenType, requiredFeatures, expectActivityLaunch, optionBundle);
        // The outcome reaches the caller only through response. The returned 0 carries no result.
        return 0;
    }

    /**
     * Same steps and the same SandboxManager.addAccount call as addAccount. Arguments after index
     * 5 are not read, so the account lands in the sandbox store for mUid whatever user the caller
     * named.
     */
    public Object addAccountAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "addAccountAsUser");
        IAccountManagerResponse  response = (IAccountManagerResponse)args[0];
        String accountType = (String)args[1];
        String authTokenType = (String)args[2];
        String [] requiredFeatures = (String [])args[3];

        boolean expectActivityLaunch = (Boolean)args[4];
        Bundle optionBundle = new Bundle();
        if(HookUtils.isIndexOfArg(args, Bundle.class, 5)){
            optionBundle = (Bundle)args[5];
        }
        optionBundle.putString(KEY_ANDROID_PACKAGE_NAME, TmmsSandbox.getApplication().getPackageName());
        sSandboxManager.addAccount(mUid, response, accountType,
                authTokenType, requiredFeatures, expectActivityLaunch, optionBundle);
        return 0;
    }

    public Object addAccountExplicitly(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "addAccountExplicitly");
        Account account = (Account) args[0];
        String password = (String) args[1];
        Bundle userData = (Bundle) args[2];
        // The sync extras ask for an initialize sync of the new account, with a null authority
        // passed to ContentServiceImpl.doSync.
        Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
 	      // The sync is started before SandboxManager stores the account, so it is requested even
 	      // if the add then fails.
 	      ContentServiceImpl.doSync(account, null, extras);

        // The Boolean result of the sandbox add is returned as is.
        return sSandboxManager.addAccountExplicitly(mUid, account, password, userData);
    }

    public Object addAccountExplicitlyWithVisibilityForApi26(Object receiver, Method method, Object[] args) throws Throwable {
		// Logs the last argument and then reuses addAccountExplicitly, which reads only positions
		// 0 to 2.
		SandboxLogger.logDebug(TAG, "addAccountExplicitlyWithVisibilityForApi26: " + args[args.length-1]);
        return addAccountExplicitly(receiver, method, args);
    }

    public Object addSharedAccountAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "addSharedAccountAsUser");
        // If args do not have these types, the casts throw ClassCastException before the call is
        // forwarded.
        Account a = (Account) args[0];
        int i = (Integer) args[1];
        // Forwards the unchanged arguments to receiver, so shared accounts do not go through
        // SandboxManager.
        return method.invoke(receiver, args);
    }

    public Object clearPassword(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "clearPassword");
        Account a = (Account) args[0];
        sSandboxManager.clearPassword(mUid, a);
        return 0;
    }

    public Object confirmCredentialsAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "confirmCredentialsAsUser");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        Bundle inBundle = (Bundle) args[2];
        boolean er = (Boolean) args[3];
        sSandboxManager.confirmCredentials(mUid, response, account, inBundle, er);
        return 0;
    }

    public Object copyAccountToUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "copyAccountToUser");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        int i = (Integer) args[2];
        int j = (Integer) args[3];
        // The forwarded call's return value is dropped and 0 is returned instead.
        method.invoke(receiver, args);
        return 0;
    }

    public Object editProperties(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "editProperties");
        IAccountManagerResponse res = (IAccountManagerResponse) args[0];
        String typeString = (String) args[1];
        boolean er = (Boolean) args[2];
        sSandboxManager.editProperties(mUid, res, typeString, er);
        return 0;
    }

    public Object getAccountVisibilityForApi26(Object receiver, Method method, Object[] args) throws Throwable {
        // Every account is reported as visible, whatever account or package the arguments name.
        return AccountManager.VISIBILITY_VISIBLE;
    }

	// Merges the real accounts whose type has no sandbox authenticator with the sandbox accounts
	private Object HelpGetAccounts( Method method, Object[] args, String type) throws android.os.RemoteException, IllegalAccessException, InvocationTargetException
	{
		// The sandbox's authenticator types are fetched first. Any real account whose type matches
		// one of them is dropped below, so the sandbox copy of that type takes its place.
		AuthenticatorDescription[] types = sSandboxManager.getAuthenticatorTypes(mUid);
        // args is changed by the inherited replaceCallingPackage before it reaches the real
        // service object.
        replaceCallingPackage(args);

		Account[] result;
		try
		{
			// The call goes to mOldObj, the inherited original service object, not to the receiver
			// given to the public handler.
			result =  (Account[])method.invoke(mOldObj, args);
		}catch(Exception e)
		{
			// Reflection wraps the service's exception, so getCause is checked for
			// SecurityException. Either branch sets result to null, and the merge then returns
			// only sandbox accounts.
			if(e.getCause() instanceof SecurityException)
			{
				SandboxLogger.logWarning(TAG, "permission denied when getting account outside sandbox");
				result = null;
			}
			else
			{
				SandboxLogger.logWarning(TAG, "GetAccounts outside sandbox err!!!", e);
				result = null;			
			}
		}

		// The loop below reads result1.length, so a null result from sSandboxManager would throw here.
		Account[] result1 = sSandboxManager.getAccounts(mUid, type);

        List<Account> l = new ArrayList<Account>();
		if(result!=null)
		{
			for(int i=0; i<result.length; i++)
			{
				boolean exist = true;	//需要注意的是如果系统的getAccount抛出异常了，那这里exist也不会被修改
				// Any sandbox authenticator with the same type as the real account marks that
				// account as excluded. A null entry on either side never excludes. For example,
				// real accounts of types g and x with sandbox type x keep only the g account.
				for(int j=0; j<types.length; j++)
				{
					if(result[i]!=null&&types[j]!=null&&result[i].type.equals(types[j].type))
					{
						exist = false;
					}
				}
				if(exist)
				{
					l.add(result[i]);
				}
			}
		}
		// Sandbox accounts are added after the kept real ones, and entries present in both lists
		// are not removed.
		for(int i=0; i<result1.length; i++)
		{
			l.add(result1[i]);
		}
        // toArray reuses result1 only when the list is exactly as long as result1, which means no
        // real account was kept. Otherwise it returns a new Account array that holds real accounts
        // first.
        return l.toArray(result1);
	}


    public Object getAccounts(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAccounts");
        String accountType = (String) args[0];
        // The policy is looked up by the target package name. Without outside access, only the
        // sandbox's accounts of this type are returned.
        if (TmmsSandbox.getPolicyHandler().isOutsideAccountAccessible(TmmsSandbox.getTargetPackageName())) {
            return HelpGetAccounts(method, args, accountType);
        } else {
            return sSandboxManager.getAccounts(mUid, accountType);
        }
    }

    /**
     * Same choice between merged and sandbox-only listing as getAccounts, and arguments after
     * index 0 reach only the real service call.
     */
    public Object getAccountsAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAccountsAsUser");
        String accountType = (String)args[0];
        if (TmmsSandbox.getPolicyHandler().isOutsideAccountAccessible(TmmsSandbox.getTargetPackageName())) {
            return HelpGetAccounts(method, args, accountType);
        } else {
            return sSandboxManager.getAccounts(mUid, accountType);
        }
    }

    public Object getAccountsByFeatures(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAccountsByFeatures");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        String[] features = (String[]) args[2];
        sSandboxManager.getAccountsByFeatures(mUid, response, accountType, features);
        return 0;
    }

    public Object getAccountsByTypeForPackage(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAccountsByTypeForPackage");
        String accountType = (String)args[0];
        String packageName = (String)args[1];
        // Same policy switch as getAccounts. On the merged path the full args array, packageName
        // included, goes to the real service.
        if (TmmsSandbox.getPolicyHandler().isOutsideAccountAccessible(TmmsSandbox.getTargetPackageName())) {
            return HelpGetAccounts(method, args, accountType);
        } else {
            return sSandboxManager.getAccounts(mUid, accountType);
        }
    }

    public Object getAccountsForPackage(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAccountsForPackage");
        String accountType = (String)args[0];
        if (TmmsSandbox.getPolicyHandler().isOutsideAccountAccessible(TmmsSandbox.getTargetPackageName())) {
            // Both branches pass a null type to the account queries.
            return HelpGetAccounts(method, args, null);
        } else {
            return sSandboxManager.getAccounts(mUid, null);
        }
    }


    /**
     * The token is delivered through response by SandboxManager. The casts require all six
     * positions, and a null loginOptions passes through unchanged.
     */
    public Object getAuthToken(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAuthToken");
        IAccountManagerResponse response = (IAccountManagerResponse)args[0];
        Account account = (Account) args[1];
        String authTokenType =  (String) args[2];
        boolean notifyOnAuthFailure = (Boolean) args[3];
        boolean expectActivityLaunch = (Boolean) args[4];
        Bundle loginOptions = (Bundle) args[5];
        sSandboxManager.getAuthToken(mUid, response, account, authTokenType,
                notifyOnAuthFailure, expectActivityLaunch, loginOptions);
        return 0;
    }

    public Object getAuthTokenLabel(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getAuthTokenLabel");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        String authTokenType =  (String) args[2];
        sSandboxManager.getAuthTokenLabel(mUid, response, accountType, authTokenType);
        return 0;
    }

    public Object getAuthenticatorTypes(Object receiver, Method method, Object[] args) throws Throwable {
        SandboxLogger.logInfo(TAG, "getAuthenticatorTypes");
        // Only the authenticators registered in the sandbox for mUid are returned. The real
        // service's list is not consulted here.
        return sSandboxManager.getAuthenticatorTypes(mUid);
    }

    public Object getPassword(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getPassword");
        Account a = (Account) args[0];
        return sSandboxManager.getPassword(mUid, a);
    }
    
    public Object getPreviousName(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getPreviousName");
        Account a = (Account) args[0];
        return sSandboxManager.getPreviousName(mUid, a);
    }

    public Object getSharedAccountsAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getSharedAccountsAsUser");
        int i = (Integer) args[0];
        // Forwarded unchanged after the cast checks args[0] is an Integer.
        return method.invoke(receiver, args);
    }

    public Object getUserData(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "getUserData");
        Account a = (Account) args[0];
        String key = (String) args[1];
        return sSandboxManager.getUserData(mUid, a, key);
    }

    public Object hasFeatures(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "hasFeatures");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account  uri = (Account) args[1];
        String[] key = (String[]) args[2];
        // SandboxManager answers through response whether account uri has every feature in key.
        sSandboxManager.hasFeatures(mUid, response, uri, key);
        return 0;
    }


    public Object invalidateAuthToken(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "invalidateAuthToken");
        String accountType = (String) args[0];
        String authToken = (String) args[1];
        // The token is invalidated only in the sandbox store for mUid.
        sSandboxManager.invalidateAuthToken(mUid, accountType, authToken);
        return 0;
    }

    public Object peekAuthToken(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "peekAuthToken");
        Account account = (Account) args[0];
        String authTokenType = (String) args[1];
        return sSandboxManager.peekAuthToken(mUid, account, authTokenType);
    }

    public Object removeAccount(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "removeAccount");
        IAccountManagerResponse response = (IAccountManagerResponse)args[0];
        Account account = (Account) args[1];
        // The third argument is optional. When it is missing, false is passed, and a null boxed
        // value fails on unboxing.
        boolean bool = args.length > 2 ? (boolean)args[2] : false;
        sSandboxManager.removeAccount(mUid, response, account, bool);
        return 0;
    }

    /**
     * Goes to the same sSandboxManager.removeAccount as removeAccount. Arguments after index 2
     * are never read.
     */
    public Object removeAccountAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "removeAccountAsUser");
        IAccountManagerResponse response = (IAccountManagerResponse)args[0];
        Account account = (Account) args[1];
        // Unlike removeAccount, there is no length check, so fewer than three arguments throw
        // ArrayIndexOutOfBoundsException.
        boolean expectActivityLaunch = (Boolean)args[2];
        sSandboxManager.removeAccount(mUid, response, account, expectActivityLaunch);
        return 0;
    }

    public Object removeAccountExplicitly(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "removeAccountExplicitly");
        Account account = (Account) args[0];
        // Returns SandboxManager's result for the explicit removal directly, with no response
        // callback.
        return sSandboxManager.removeAccountExplicitly(mUid, account);
    }

    public Object removeSharedAccountAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "removeSharedAccountAsUser");
        Account a = (Account) args[0];
        int i = (Integer) args[1];
        // Forwarded unchanged to receiver once the two casts succeed.
        return method.invoke(receiver, args);
    }

    public Object renameAccount(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "renameAccount");
        IAccountManagerResponse response = (IAccountManagerResponse )args[0];
        Account account = (Account) args[1];
        String newText = (String) args[2];
        // The new name newText and the result both go through SandboxManager, and the result
        // reaches the caller through response.
        sSandboxManager.renameAccount(mUid, response, account, newText);
        return 0;
    }

    public Object renameSharedAccountAsUser(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "renameSharedAccountAsUser");
        Account a = (Account) args[0];
        String s = (String) args[1];
        int i = (Integer)  args[2];
        // Forwarded unchanged to receiver once the three casts succeed.
        return method.invoke(receiver, args);
    }

    public Object setAuthToken(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "setAuthToken");
        Account account = (Account) args[0];
        String authTokenType = (String) args[1];
        String authToken = (String) args[2];
        // Stored only in the sandbox store for mUid. The 0 return does not tell whether the store
        // succeeded.
        sSandboxManager.setAuthToken(mUid, account, authTokenType, authToken);
        return 0;
    }

    public Object setPassword(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "setPassword");
        Account account = (Account) args[0];
        String password = (String) args[1];
        // The password is kept in the sandbox store for mUid, not by the real service.
        sSandboxManager.setPassword(mUid, account, password);
        return 0;
    }

    public Object setUserData(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "setUserData");
        Account account = (Account)args[0];
        String key = (String) args[1];
        String value = (String) args[2];
        // The key and value pair is written to the sandbox store for mUid.
        sSandboxManager.setUserData(mUid, account, key, value);
        return 0;
    }

    public Object updateAppPermission(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "updateAppPermission");
        Account a = (Account) args[0];
        String t = (String) args[1];
        int i = (Integer)  args[2];
        boolean   b = (Boolean)  args[3];
        // The forwarded call's result is dropped and 0 returned, while an exception from the call
        // still propagates.
        method.invoke(receiver, args);
        return 0;
    }

    public Object updateCredentials(Object receiver, Method method, Object[] args) throws Throwable {
		SandboxLogger.logInfo(TAG, "updateCredentials");
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        String authTokenType = (String) args[2];
        boolean expectActivityLaunch = (Boolean) args[3];
        Bundle options = (Bundle) args[4];
        // Position 4 is cast without a type check, so a null options Bundle reaches SandboxManager
        // as null.
        sSandboxManager.updateCredentials(mUid, response, account, authTokenType, expectActivityLaunch, options);
        return 0;
    }
}
