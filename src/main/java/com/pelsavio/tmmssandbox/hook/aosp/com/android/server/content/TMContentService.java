/*
 * Intercepts calls to the "content" system service through the proxy that FakeService installs.
 * Each handler receives the intercepted Method and its arguments. Sync calls never reach the real
 * service: they are answered from, or sent to, ContentServiceImpl, and master sync is always
 * reported as on. Observer registration and change notification are forwarded to mOldObj after
 * ContentServiceImpl rewrites the URI and may wrap the observer in TMContentObserver.
 * Unregistering swaps the wrapper back for the original before forwarding. TMContentObserver drops
 * changes meant for other authorities and relays the rest with a rebuilt URI.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.content;

import android.accounts.Account;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.hook.impl.content.ContentServiceImpl;
import com.pelsavio.tmmssandbox.proxy.BaseContentProvider;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

public class TMContentService extends FakeService {
    private static final String TAG = "TMContentService";

    @Override
    public boolean install() {
        return super.installHook();
    }

    public Object addPeriodicSync(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];
        Bundle params = (Bundle) args[2];
        // The fourth argument must be a boxed Long or this cast throws ClassCastException.
        // Returning null without invoking mOldObj means the system never records this periodic
        // sync.
        long jobId = (long) args[3];
        ContentServiceImpl.addPeriodicSync(account, type, params, jobId);
        return null;
    }

    public Object getMasterSyncAutomatically(Object proxy, Method method, Object[] args) throws Throwable {
        // Answered locally and constantly true, so callers always see master sync enabled whatever
        // the device setting is.
        return true;
    }

    public Object getPeriodicSyncs(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];

        return ContentServiceImpl.getPeriodicSyncs(account, type);
    }

    @Override
    protected String getServiceName() {
        return "content";
    }

    @Override
    protected String getServiceStub() {
        return "android.content.IContentService$Stub";
    }

    /**
     * Only the type at index 1 decides the answer; the account at index 0 is never read.
     */
    public Object getSyncAutomatically(Object proxy, Method method, Object[] args) throws Throwable {
        String type = (String) args[1];
        return ContentServiceImpl.hasPeriodicSync(type);
    }

    public Object notifyChange(Object proxy, Method method, Object[] args) throws Throwable {
        if (ContentServiceImpl.replaceUri(args, 0)) {
            // The observer at index 1 is wrapped only when the URI was actually rewritten, and it
            // receives args[0] after that rewrite, so the wrapper keys on the rewritten URI.
            ContentServiceImpl.replaceContentObserver(args, 1, args[0]);
        }
        return method.invoke(mOldObj, args);
    }

    public Object registerContentObserver(Object proxy, Method method, Object[] args) throws Throwable {
        SandboxLogger.logDebug(TAG, "TMContentObserver registerContentObserver: " + args[0]);
        //fix uri --> sandbox uri
        if (ContentServiceImpl.replaceUri(args, 0)) {
            // For registration the observer sits at index 2, not 1 as in notifyChange, because
            // index 1 holds another parameter.
            ContentServiceImpl.replaceContentObserver(args, 2, args[0]);
        }
        return method.invoke(mOldObj, args);
    }

    /**
     * Wraps an app's observer so that it sees only changes for the authority it registered for.
     * The registration URI must carry a TargetAuthority query parameter; otherwise mOldAuthority
     * is null and the equals call in onChange throws.
     */
    public static class TMContentObserver extends IContentObserver.Stub {
        private static final String TAG = "TMContentObserver";
        private IContentObserver mOldContentObserver;
        private String mOldAuthority;

        public TMContentObserver(IContentObserver contentObserver, Uri uri) {
            mOldContentObserver = contentObserver;
            mOldAuthority = uri.getQueryParameter("TargetAuthority");
        }

        public void onChange(boolean selfChange, Uri uri) throws RemoteException {
            // The two-argument form is routed through the three-argument one with user 0, so
            // filtering and URI rebuilding happen in one place.
            onChange(selfChange, uri, 0);
        }

        public void onChange(boolean selfChange, Uri uri, int userId) throws RemoteException {
            String targetAuthority = uri.getQueryParameter("TargetAuthority");
            if (!mOldAuthority.equals(targetAuthority)) {
                SandboxLogger.logInfo(TAG, "ignore wrong onChange: " + uri + " " + mOldAuthority);
                return;
            }
            // The wrapped observer never sees the sandbox URI; it gets the one
            // BaseContentProvider.buildNewUri derives from it.
            Uri newUri = BaseContentProvider.buildNewUri(uri);
            SandboxLogger.logDebug(TAG, "onChange: " + selfChange + " " + newUri + " " + uri + " " + userId);
            // On KitKat and below the wrapped observer is called through its two-argument
            // onChange, reflectively; later releases use the three-argument form with userId.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ReflectionUtils.invoke(mOldContentObserver.getClass(), "onChange", mOldContentObserver, new Object[]{selfChange, newUri}, new Class<?>[]{boolean.class, Uri.class});
            } else {
                ReflectionUtils.invoke(mOldContentObserver.getClass(),
                        "onChange", mOldContentObserver, new Object[]{selfChange, newUri, userId},
                        new Class<?>[]{boolean.class, Uri.class, int.class});
            }
        }

        /**
         * From API 30 the system sends batches of changes here; each goes through onChange.
         */
        @Override
        public void onChangeEtc(boolean selfChange, Uri[] uris, int flags, int userId) throws RemoteException {
            // The flags are dropped, and each URI is filtered on its own, so a batch can be
            // delivered only in part.
            for (Uri uri : uris) {
                onChange(selfChange, uri, userId);
            }
        }
    }

    public Object removePeriodicSync(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];
        Bundle params = (Bundle) args[2];

        ContentServiceImpl.removePeriodicSync(account, type, params);
        return null;
    }

    public Object requestSync(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];
        Bundle params = (Bundle) args[2];

        ContentServiceImpl.doSync(account, type, params);
        return null;
    }

    public Object unregisterContentObserver(Object proxy, Method method, Object[] args) throws Throwable {
        Object old = args[0];
        // restoreOriginal is expected to turn a TMContentObserver back into the app's observer, so
        // the real service removes the registration it actually holds.
        args[0] = ContentServiceImpl.restoreOriginal(args[0]);
        SandboxLogger.logDebug(TAG, "TMContentObserver unregisterContentObserver: " + args[0] + " " + old);
        return method.invoke(mOldObj, args);
    }

    public Object setIsSyncable(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];
        // The third argument is an int, and only 1 counts as syncable: 1 starts doSync with empty
        // extras, while 0 or -1 do nothing. The real service is never called.
        boolean sync = ((int)args[2]) == 1;

        if (sync) {
            ContentServiceImpl.doSync(account, type, new Bundle());
        }

        return null;
    }

    public Object setSyncAutomatically(Object proxy, Method method, Object[] args) throws Throwable {
        Account account = (Account) args[0];
        String type = (String) args[1];
        boolean sync = (boolean) args[2];

        // True starts a sync at once with empty extras instead of storing a setting. False is
        // ignored.
        if (sync) {
            ContentServiceImpl.doSync(account, type, new Bundle());
        }
        return null;
    }

    public Object sync(Object proxy, Method method, Object[] args) throws Throwable {
        // The request object is handed to ContentServiceImpl.removePeriodicSyncOf as it is, and
        // nothing is forwarded. syncAsUser below behaves the same way.
        ContentServiceImpl.removePeriodicSyncOf(args[0]);
        return null;
    }

    public Object syncAsUser(Object proxy, Method method, Object[] args) throws Throwable {
        ContentServiceImpl.removePeriodicSyncOf(args[0]);
        return null;
    }
}
