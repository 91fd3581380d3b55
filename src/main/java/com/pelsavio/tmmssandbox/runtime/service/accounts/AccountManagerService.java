package com.pelsavio.tmmssandbox.runtime.service.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.alarm.ActivityHookHelper;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The sandbox's own account store. Accounts, passwords, user data and auth tokens are kept per uid
 * and written to sandboxdata/accounts.dat after each change. Account types are those of the
 * authenticator services that the sandboxed apps declare; calls that need an authenticator bind
 * the app's own service and relay its answer to the caller's response.
 */
public class AccountManagerService {
    private static final String TAG = "AccountManagerService";
    private static final String DATA_FILENAME = "accounts.dat";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static AccountManagerService sInstance;

    private HashMap<Integer, ArrayList<Entry>> mAccounts;
    /** Account type to the authenticator's description and service. */
    private final HashMap<String, Authenticator> mAuthenticators = new HashMap<>();
    private boolean mAuthenticatorsLoaded;

    static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
        String type;
        String password;
        String previousName;
        HashMap<String, String> userData = new HashMap<>();
        HashMap<String, String> authTokens = new HashMap<>();

        Entry(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    static class Authenticator {
        final AuthenticatorDescription desc;
        final ServiceInfo service;

        Authenticator(AuthenticatorDescription desc, ServiceInfo service) {
            this.desc = desc;
            this.service = service;
        }
    }

    public static synchronized AccountManagerService getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManagerService();
        }
        return sInstance;
    }

    /**
     * Reads the authenticators of one sandboxed package again, or of all of them when packageName
     * is null.
     */
    public void refreshAuthenticatorCache(String packageName) {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        List<ResolveInfo> services;
        try {
            services = SandboxManager.getInstance().pmsQueryIntentServices(intent, null, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "refreshAuthenticatorCache query error", e);
            return;
        }
        HashMap<String, Authenticator> found = new HashMap<>();
        if (services != null) {
            for (ResolveInfo ri : services) {
                AuthenticatorDescription desc = parseAuthenticator(ri.serviceInfo);
                if (desc != null) {
                    found.put(desc.type, new Authenticator(desc, ri.serviceInfo));
                }
            }
        }
        synchronized (mAuthenticators) {
            Iterator<Authenticator> it = mAuthenticators.values().iterator();
            while (it.hasNext()) {
                Authenticator a = it.next();
                if (packageName == null || packageName.equals(a.desc.packageName)) {
                    it.remove();
                }
            }
            mAuthenticators.putAll(found);
            mAuthenticatorsLoaded = true;
        }
    }

    private AuthenticatorDescription parseAuthenticator(ServiceInfo service) {
        Context context = TmmsSandbox.getApplication();
        AppAccountParser parser = new AppAccountParser();
        XmlResourceParser xml = parser.getParser(context, service, AccountManager.AUTHENTICATOR_META_DATA_NAME);
        if (xml == null) {
            return null;
        }
        try {
            int event;
            while ((event = xml.next()) != XmlPullParser.END_DOCUMENT && event != XmlPullParser.START_TAG) {
            }
            if (event != XmlPullParser.START_TAG || !AccountManager.AUTHENTICATOR_ATTRIBUTES_NAME.equals(xml.getName())) {
                return null;
            }
            int typeRes = xml.getAttributeResourceValue(ANDROID_NS, "accountType", 0);
            String type = typeRes != 0 ? parser.getResources(context, service.applicationInfo).getString(typeRes)
                    : xml.getAttributeValue(ANDROID_NS, "accountType");
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            return new AuthenticatorDescription(type, service.packageName,
                    xml.getAttributeResourceValue(ANDROID_NS, "label", 0),
                    xml.getAttributeResourceValue(ANDROID_NS, "icon", 0),
                    xml.getAttributeResourceValue(ANDROID_NS, "smallIcon", 0),
                    xml.getAttributeResourceValue(ANDROID_NS, "accountPreferences", 0),
                    xml.getAttributeBooleanValue(ANDROID_NS, "customTokens", false));
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "parseAuthenticator error: " + service.name, e);
            return null;
        } finally {
            xml.close();
        }
    }

    /** A type not known yet reloads the cache once, for apps installed since. */
    private Authenticator findAuthenticator(String type) {
        synchronized (mAuthenticators) {
            if (mAuthenticatorsLoaded && mAuthenticators.containsKey(type)) {
                return mAuthenticators.get(type);
            }
        }
        refreshAuthenticatorCache(null);
        synchronized (mAuthenticators) {
            return mAuthenticators.get(type);
        }
    }

    public AuthenticatorDescription[] getAuthenticatorTypes(int uid) {
        boolean loaded;
        synchronized (mAuthenticators) {
            loaded = mAuthenticatorsLoaded;
        }
        if (!loaded) {
            refreshAuthenticatorCache(null);
        }
        synchronized (mAuthenticators) {
            AuthenticatorDescription[] types = new AuthenticatorDescription[mAuthenticators.size()];
            int i = 0;
            for (Authenticator a : mAuthenticators.values()) {
                types[i++] = a.desc;
            }
            return types;
        }
    }

    // ---------------------------------------------------------------- the store

    @SuppressWarnings("unchecked")
    private ArrayList<Entry> accounts(int uid) {
        if (mAccounts == null) {
            mAccounts = new HashMap<>();
            try {
                File file = dataFile();
                if (file.exists()) {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    try {
                        mAccounts = (HashMap<Integer, ArrayList<Entry>>) in.readObject();
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                SandboxLogger.logWarning(TAG, "load accounts error", e);
            }
        }
        ArrayList<Entry> list = mAccounts.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            mAccounts.put(uid, list);
        }
        return list;
    }

    private void save() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile()));
            try {
                out.writeObject(mAccounts);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "save accounts error", e);
        }
    }

    private File dataFile() {
        return new File(TmmsSandbox.getIOHandler().getDataDir(), DATA_FILENAME);
    }

    private Entry find(int uid, Account account) {
        if (account != null) {
            for (Entry e : accounts(uid)) {
                if (e.name.equals(account.name) && e.type.equals(account.type)) {
                    return e;
                }
            }
        }
        return null;
    }

    public synchronized boolean accountAuthenticated(int uid, Account account) {
        return find(uid, account) != null;
    }

    public synchronized boolean addAccountExplicitly(int uid, Account account, String password, Bundle extras) {
        if (account == null || find(uid, account) != null) {
            return false;
        }
        Entry e = new Entry(account.name, account.type);
        e.password = password;
        if (extras != null) {
            for (String key : extras.keySet()) {
                e.userData.put(key, extras.getString(key));
            }
        }
        accounts(uid).add(e);
        save();
        return true;
    }

    public synchronized boolean removeAccountExplicitly(int uid, Account account) {
        Entry e = find(uid, account);
        if (e == null) {
            return false;
        }
        accounts(uid).remove(e);
        save();
        return true;
    }

    /** A null type gives the accounts of every type. */
    public synchronized Account[] getAccounts(int uid, String type) {
        ArrayList<Account> result = new ArrayList<>();
        for (Entry e : accounts(uid)) {
            if (type == null || type.equals(e.type)) {
                result.add(new Account(e.name, e.type));
            }
        }
        return result.toArray(new Account[result.size()]);
    }

    public synchronized String getPassword(int uid, Account account) {
        Entry e = find(uid, account);
        return e == null ? null : e.password;
    }

    /** As the system does, a new password drops the account's auth tokens. */
    public synchronized void setPassword(int uid, Account account, String password) {
        Entry e = find(uid, account);
        if (e != null) {
            e.password = password;
            e.authTokens.clear();
            save();
        }
    }

    public void clearPassword(int uid, Account account) {
        setPassword(uid, account, null);
    }

    public synchronized String getPreviousName(int uid, Account account) {
        Entry e = find(uid, account);
        return e == null ? null : e.previousName;
    }

    public synchronized String getUserData(int uid, Account account, String key) {
        Entry e = find(uid, account);
        return e == null ? null : e.userData.get(key);
    }

    public synchronized void setUserData(int uid, Account account, String key, String value) {
        Entry e = find(uid, account);
        if (e != null) {
            if (value == null) {
                e.userData.remove(key);
            } else {
                e.userData.put(key, value);
            }
            save();
        }
    }

    public synchronized String peekAuthToken(int uid, Account account, String authTokenType) {
        Entry e = find(uid, account);
        return e == null ? null : e.authTokens.get(authTokenType);
    }

    public synchronized void setAuthToken(int uid, Account account, String authTokenType, String authToken) {
        Entry e = find(uid, account);
        if (e != null) {
            if (authToken == null) {
                e.authTokens.remove(authTokenType);
            } else {
                e.authTokens.put(authTokenType, authToken);
            }
            save();
        }
    }

    public synchronized void invalidateAuthToken(int uid, String accountType, String authToken) {
        boolean changed = false;
        for (Entry e : accounts(uid)) {
            if (e.type.equals(accountType)) {
                changed |= e.authTokens.values().remove(authToken);
            }
        }
        if (changed) {
            save();
        }
    }

    public void renameAccount(int uid, IAccountManagerResponse response, Account account, String newName) throws RemoteException {
        Account result = account;
        synchronized (this) {
            Entry e = find(uid, account);
            if (e != null) {
                if (find(uid, new Account(newName, account.type)) != null) {
                    response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account exists: " + newName);
                    return;
                }
                e.previousName = e.name;
                e.name = newName;
                save();
                result = new Account(newName, account.type);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, result.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, result.type);
        response.onResult(bundle);
    }

    // ---------------------------------------------------------------- calls to authenticators

    public void addAccount(int uid, IAccountManagerResponse response, final String accountType, final String authTokenType,
            final String[] requiredFeatures, boolean expectActivity, final Bundle options) throws RemoteException {
        new Session(response, accountType) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.addAccount(this, accountType, authTokenType, requiredFeatures, options);
            }
        }.bind();
    }

    public void confirmCredentials(int uid, IAccountManagerResponse response, final Account account, final Bundle options,
            boolean expectActivity) throws RemoteException {
        new Session(response, account.type) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.confirmCredentials(this, account, options);
            }
        }.bind();
    }

    public void editProperties(int uid, IAccountManagerResponse response, final String accountType, boolean expectActivity)
            throws RemoteException {
        new Session(response, accountType) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.editProperties(this, accountType);
            }
        }.bind();
    }

    public void updateCredentials(int uid, IAccountManagerResponse response, final Account account, final String authTokenType,
            boolean expectActivity, final Bundle options) throws RemoteException {
        new Session(response, account.type) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.updateCredentials(this, account, authTokenType, options);
            }
        }.bind();
    }

    public void getAuthTokenLabel(int uid, IAccountManagerResponse response, String accountType, final String authTokenType)
            throws RemoteException {
        new Session(response, accountType) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.getAuthTokenLabel(this, authTokenType);
            }
        }.bind();
    }

    public void hasFeatures(int uid, IAccountManagerResponse response, final Account account, final String[] features)
            throws RemoteException {
        new Session(response, account.type) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.hasFeatures(this, account, features);
            }
        }.bind();
    }

    /**
     * A stored token answers at once, unless the authenticator keeps its own tokens. A token the
     * authenticator returns is stored for the next call.
     */
    public void getAuthToken(final int uid, IAccountManagerResponse response, final Account account, final String authTokenType,
            boolean notifyOnAuthFailure, boolean expectActivity, final Bundle options) throws RemoteException {
        Authenticator auth = findAuthenticator(account.type);
        final boolean customTokens = auth != null && auth.desc.customTokens;
        String token = customTokens ? null : peekAuthToken(uid, account, authTokenType);
        if (token != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.onResult(result);
            return;
        }
        new Session(response, account.type) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.getAuthToken(this, account, authTokenType, options);
            }

            @Override
            Bundle handleResult(Bundle result) {
                String newToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                if (newToken != null && !customTokens) {
                    setAuthToken(uid, account, authTokenType, newToken);
                }
                return result;
            }
        }.bind();
    }

    /** The account is removed when its authenticator allows it. */
    public void removeAccount(final int uid, IAccountManagerResponse response, final Account account, boolean expectActivity)
            throws RemoteException {
        new Session(response, account.type) {
            @Override
            void run() throws RemoteException {
                mAuthenticator.getAccountRemovalAllowed(this, account);
            }

            @Override
            Bundle handleResult(Bundle result) {
                if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) && !result.containsKey(AccountManager.KEY_INTENT)) {
                    removeAccountExplicitly(uid, account);
                }
                return result;
            }
        }.bind();
    }

    /** The accounts of the type are asked one after another whether they have the features. */
    public void getAccountsByFeatures(int uid, IAccountManagerResponse response, String type, final String[] features)
            throws RemoteException {
        final Account[] candidates = getAccounts(uid, type);
        if (features == null || features.length == 0 || candidates.length == 0) {
            Bundle result = new Bundle();
            result.putParcelableArray(AccountManager.KEY_ACCOUNTS, candidates);
            response.onResult(result);
            return;
        }
        new Session(response, type) {
            private int mIndex;
            private final ArrayList<Account> mFound = new ArrayList<>();

            @Override
            void run() throws RemoteException {
                mAuthenticator.hasFeatures(this, candidates[mIndex], features);
            }

            @Override
            Bundle handleResult(Bundle result) throws RemoteException {
                if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                    mFound.add(candidates[mIndex]);
                }
                if (++mIndex < candidates.length) {
                    run();
                    return null;
                }
                Bundle accounts = new Bundle();
                accounts.putParcelableArray(AccountManager.KEY_ACCOUNTS, mFound.toArray(new Account[mFound.size()]));
                return accounts;
            }
        }.bind();
    }

    /**
     * One call to an app's authenticator: binds its service through a proxy service of the
     * sandbox, runs the call, and hands the answer to the caller's response, then unbinds.
     */
    private abstract class Session extends IAccountAuthenticatorResponse.Stub implements ServiceConnection {
        private final IAccountManagerResponse mResponse;
        private final String mType;
        private final ServiceInfo mService;
        private final Binder mToken = new Binder();
        private boolean mDone;
        IAccountAuthenticator mAuthenticator;

        Session(IAccountManagerResponse response, String accountType) {
            mResponse = response;
            mType = accountType;
            Authenticator auth = accountType == null ? null : findAuthenticator(accountType);
            mService = auth == null ? null : auth.service;
        }

        abstract void run() throws RemoteException;

        /** Returns what the caller gets, or null while more calls are to come. */
        Bundle handleResult(Bundle result) throws RemoteException {
            return result;
        }

        void bind() throws RemoteException {
            if (mService == null) {
                mDone = true;
                mResponse.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "no authenticator for type " + mType);
                return;
            }
            Intent target = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setClassName(mService.packageName, mService.name);
            String proxyName = SandboxManager.getInstance().amsBindService(mService, mToken, Context.BIND_AUTO_CREATE);
            if (proxyName == null || !TmmsSandbox.getApplication().bindService(
                    ActivityHookHelper.buildProxyIntentWithInfo(proxyName, target, mService), this, Context.BIND_AUTO_CREATE)) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure: " + mService.name);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAuthenticator = IAccountAuthenticator.Stub.asInterface(service);
            try {
                run();
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAuthenticator = null;
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected: " + mService.name);
        }

        @Override
        public void onResult(Bundle result) {
            if (result == null) {
                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle returned");
                return;
            }
            if (result.containsKey(AccountManager.KEY_ERROR_CODE)) {
                onError(result.getInt(AccountManager.KEY_ERROR_CODE), result.getString(AccountManager.KEY_ERROR_MESSAGE));
                return;
            }
            Bundle answer;
            try {
                answer = handleResult(result);
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception: " + e.getMessage());
                return;
            }
            if (answer != null && finish()) {
                try {
                    mResponse.onResult(answer);
                } catch (RemoteException e) {
                    SandboxLogger.logWarning(TAG, "onResult: caller gone", e);
                }
            }
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (finish()) {
                try {
                    mResponse.onError(errorCode, errorMessage);
                } catch (RemoteException e) {
                    SandboxLogger.logWarning(TAG, "onError: caller gone", e);
                }
            }
        }

        /** Unbinds once; false when the caller was already answered. */
        private synchronized boolean finish() {
            if (mDone) {
                return false;
            }
            mDone = true;
            try {
                TmmsSandbox.getApplication().unbindService(this);
            } catch (Exception e) {
                SandboxLogger.logDebug(TAG, "unbind: " + e);
            }
            try {
                SandboxManager.getInstance().amsUnbindService(mToken);
            } catch (Exception e) {
                SandboxLogger.logDebug(TAG, "amsUnbindService: " + e);
            }
            return true;
        }
    }
}
