/*
 * Stands in for a real content provider: every operation gets a client for the authority named in
 * the request and forwards the call with the rewritten URI. When there is no client, or the remote
 * call throws RemoteException, it falls back either to the base ContentProvider behavior or to 0
 * or null. Clients are created lazily and cached per authority in a map guarded by the instance
 * lock. Creating one resolves the provider through SandboxManager, binds its application, acquires
 * the client and reports the component as created.
 */
package com.pelsavio.tmmssandbox.proxy;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class for sandboxed content provider
 *
 * Each call is forwarded to a {@link android.content.ContentProviderClient} acquired for
 * the real provider. The real authority is taken from the "TargetAuthority" query parameter
 * (or extra, for {@link #call(String, String, Bundle)}) and the URI is rebuilt with that
 * authority before forwarding.
 */
public class BaseContentProvider extends ContentProvider {
    private static final String TAG = "BaseContentProvider";

    /**
     * Clients by target authority; only touched inside the synchronized getClient methods.
     */
    private HashMap<String, ContentProviderClient> mClients
            = new HashMap<String, ContentProviderClient>();

    public static Uri buildNewUri(Uri uri) {
        String targetAuthority = uri.getQueryParameter("TargetAuthority");
        if (targetAuthority == null) {
            SandboxLogger.logWarning(TAG, "buildNewUri can't find EXTRA_TARGET_AUTHORITY");
            return uri;
        }

        String path = uri.getEncodedPath();

        // A placeholder path is set here and later replaced textually by the original encoded
        // path, so the path is not encoded a second time by the builder.
        Uri.Builder newUriBuilder = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(targetAuthority)
                .path("fake_path")
                .fragment(uri.getFragment());

        // getQueryParameterNames exists from API 11; older releases copy the whole query string,
        // which then still holds TargetAuthority.
        if (Build.VERSION.SDK_INT >= 11) {
            Set<String> params = new HashSet<String>(uri.getQueryParameterNames());
            if (params != null) {
                params.remove("TargetAuthority");
                for (String key : params) {
                    // Each key is added with only its first value, as getQueryParameter returns
                    // it; order follows the HashSet, not the original URI.
                    newUriBuilder.appendQueryParameter(
                            key, uri.getQueryParameter(key));
                }
            }

        } else {
            newUriBuilder.query(uri.getQuery());
        }

        return Uri.parse(
                newUriBuilder.build().toString()
                    .replace("/fake_path", path));
    }

    private synchronized ContentProviderClient getClient(Uri uri) {
        String targetAuthority = uri.getQueryParameter("TargetAuthority");
        return getClient(targetAuthority);
    }

    /**
     * Expects non-null extras. Takes TargetAuthority out of the bundle before call forwards it, so
     * the real provider does not receive it.
     */
    private synchronized ContentProviderClient getClient(Bundle bundle) {
        String targetAuthority = bundle.getString("TargetAuthority");
        bundle.remove("TargetAuthority");
        return getClient(targetAuthority);
    }

    /**
     * Creates a client on the first use of an authority and returns the cached one afterwards. A
     * null result is stored, but the null check makes the next call try creation again.
     */
    private synchronized ContentProviderClient getClient(String targetAuthority) {
        if (mClients.get(targetAuthority) == null) {
            ContentProviderClient client = newClient(targetAuthority);
            mClients.put(targetAuthority, client);
        }
        return mClients.get(targetAuthority);
    }

    /**
     * Off the main thread it first blocks until the sandbox service is ready. It returns null when
     * the authority resolves to no provider or any step throws. The owning application is bound
     * before the client is acquired, and then this proxy's class name, the real component and the
     * value 3 are reported to SandboxManager.
     */
    private ContentProviderClient newClient(String targetAuthority) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            SandboxManager.getInstance().waitForService();
        }
        try {
            ProviderInfo providerInfo = SandboxManager.getInstance().pmsResolveContentProvider(
                    targetAuthority,
                    0
            );
            if (providerInfo == null) {
                SandboxLogger.logWarning(TAG,
                        "looks like sandbox authority but can't find it: " + targetAuthority);
            } else {
                SandboxActivityThread.bindApplication(providerInfo);
                ContentProviderClient client = getContext().getContentResolver()
                        .acquireContentProviderClient(targetAuthority);
                SandboxManager.getInstance().amsOnComponentCreated(
                        getClass().getName(),
                        new ComponentName(
                                providerInfo.packageName, providerInfo.name),
                        3
                );
                return client;
            }
        } catch (Exception err) {
            SandboxLogger.logError(TAG, "newClient error", err);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare; clients are created on demand.
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.bulkInsert(buildNewUri(uri), values);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "bulkInsert error", err);
            }
        }
        // Without a client, or after a remote failure, the base implementation handles the call.
        return super.bulkInsert(uri, values);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The same extras are passed on, already stripped of TargetAuthority by getClient.
        ContentProviderClient client = getClient(extras);
        if (client != null) {
            try {
                return client.call(method, arg, extras);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "call error", err);
            }
        }
        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.delete(buildNewUri(uri), s, strings);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "delete error", err);
            }
        }
        // Reports 0 rows when the call could not be forwarded.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.getType(buildNewUri(uri));
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "getType error", err);
            }
        }
        // Null when the type could not be fetched from the real provider.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.insert(buildNewUri(uri), contentValues);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "insert error", err);
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        SandboxLogger.logDebug(TAG, "openFile: " + uri);
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.openFile(buildNewUri(uri), mode);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "openTypedAssetFile error", err);
            }
        }
        // Falls back to the base openFile when nothing could be forwarded.
        return super.openFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
            Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.openTypedAssetFileDescriptor(
                        buildNewUri(uri), mimeType, opts);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "openTypedAssetFile error", err);
            }
        }
        return super.openTypedAssetFile(uri, mimeType, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.query(buildNewUri(uri), projection, selection, selectionArgs, sortOrder);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "query error", err);
            }
        }
        // Null when the query could not be forwarded.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        ContentProviderClient client = getClient(uri);
        if (client != null) {
            try {
                return client.update(buildNewUri(uri), contentValues, s, strings);
            } catch (RemoteException err) {
                SandboxLogger.logError(TAG, "update error", err);
            }
        }
        // Reports 0 rows when the call could not be forwarded.
        return 0;
    }
}
