/*
 * Redirects content provider calls to a sandbox provider by rewriting uri authorities.
 * rewriteAuthority builds the redirected uri and records the original authority as the
 * TargetAuthority query parameter. rewriteUriArg applies it in place to the first Uri argument of
 * a call, and rewriteOperations applies it to each batch operation's private mUri field.
 */
package com.pelsavio.tmmssandbox.hook.impl.android.provider;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;

import java.util.List;

public class ProviderUriHook {

    // Points the uri at the sandbox provider and keeps the original authority as a query parameter.
    public static Uri rewriteAuthority(Uri uri, SandboxProviderInfo providerInfo) {
        String path = uri.getEncodedPath();

        // With a null provider, or a uri that already uses the provider's authority, the uri is
        // returned unchanged.
        if (providerInfo != null && !TextUtils.equals(uri.getAuthority(), providerInfo.authority)) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme())
                    .authority(providerInfo.authority)
                    .path("fake_path")
                    .encodedQuery(uri.getEncodedQuery())
                    .fragment(uri.getFragment())
                    .appendQueryParameter("TargetAuthority", uri.getAuthority());
            Uri r = Uri.parse(builder.build().toString().replace("/fake_path", path));
            return r;
        }

        return uri;
    }

    /**
     * Returns Uri.EMPTY for one fixed badge-provider uri and null for any other uri. objs is not
     * read.
     */
    public static Uri resolveSonyBadgeUri(Uri uri, Object[] objs) throws RemoteException {
        Uri r = null;
        if ("content://com.sonymobile.home.resourceprovider/badge".equals(uri.toString())) {
            r = Uri.EMPTY;
        }
        return r;
    }

    public static Uri rewriteUriArg(Object[] objs, SandboxProviderInfo providerInfo)
            throws RemoteException {

        Uri uri = null;

        // Only the first Uri argument is rewritten. The unrewritten uri is returned, or null when
        // there is no Uri argument.
        int nIndexUri = HookUtils.indexOfFirstArgInstance(objs, Uri.class);

        if (nIndexUri >= 0) {
            uri = (Uri) objs[nIndexUri];
            if (providerInfo != null) {
                objs[nIndexUri] = rewriteAuthority(uri, providerInfo);
            }
        }

        return uri;
    }

    public static void rewriteOperations(List<ContentProviderOperation> cpos,
                                            SandboxProviderInfo providerInfo) throws RemoteException {
        for (int i = 0; i < cpos.size(); i++) {
            final ContentProviderOperation o = cpos.get(i);
            ReflectionUtils.setField(ContentProviderOperation.class, "mUri", o,
                    rewriteAuthority(o.getUri(), providerInfo));
        }
    }

}
