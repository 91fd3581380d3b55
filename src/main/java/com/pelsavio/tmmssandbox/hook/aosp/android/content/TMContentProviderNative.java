/*
 * Wraps one content provider binder and rewrites each request before it reaches the wrapped
 * object. Calls that carry a Uri go through ProviderUriHook.rewriteUriArg with the
 * SandboxProviderInfo given at construction, batch calls rewrite their operation lists, and call()
 * stamps the target authority into its extras. All state comes from the constructor, so install
 * has nothing to do.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.content;

import android.net.Uri;
import android.os.Bundle;

import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.impl.android.provider.ProviderUriHook;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;

import java.lang.reflect.Method;
import java.util.List;

public class TMContentProviderNative  extends HookBase {
    private static final String TAG = "TMContentProviderNative";

    private SandboxProviderInfo mProxyInfo;
    private String mTargetAuthority;
    /**
     * old is the object every forwarded call is invoked on, info drives the Uri rewriting, and
     * authority is written into the extras of call.
     */
    public TMContentProviderNative(Object old,SandboxProviderInfo info,String authority) {
        mOldObj = old;
        mProxyInfo = info;
        mTargetAuthority = authority;
    }

    public Object query(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object getType(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object insert(Object receiver, Method method, Object[] args) throws Throwable {
        // The rewritten Uri is kept because insert first passes it to a ProviderUriHook helper; a
        // non-null answer is returned and the wrapped provider is not called.
        Uri uri = ProviderUriHook.rewriteUriArg(args, mProxyInfo);

        Object result = ProviderUriHook.resolveSonyBadgeUri(uri, args);
        if (result == null) {
            result = method.invoke(mOldObj, args);
        }
        return result;
    }
    public Object delete(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }

    public Object canonicalize(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object bulkInsert(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }

    public Object applyBatch(Object receiver, Method method, Object[] args) throws Throwable {
        @SuppressWarnings("unchecked")
        List ops = (List)args[0];

        ProviderUriHook.rewriteOperations(ops, mProxyInfo);
        return method.invoke(mOldObj, args);
    }

    public Object applyBatchForApi18(Object receiver, Method method, Object[] args) throws Throwable {
        // parameter 0 is caller. Rewrite calling package
        @SuppressWarnings("unchecked")
        List ops = (List)args[1];

        // Unlike applyBatch, this variant forwards through replaceCallingPackage instead of
        // invoking mOldObj directly.
        ProviderUriHook.rewriteOperations(ops, mProxyInfo);
        return replaceCallingPackage(receiver, method, args);
    }

    public Object call(Object receiver, Method method, Object[] args) throws Throwable {
        // A null extras Bundle is replaced, so a call with null at index 2 reaches the provider
        // with a Bundle holding only TargetAuthority.
        if (args[2] == null) {
            args[2] = new Bundle();
        }

        ((Bundle)args[2]).putString("TargetAuthority", mTargetAuthority);

        return method.invoke(mOldObj, args);
    }

    public Object callForApi18(Object receiver, Method method, Object[] args) throws Throwable {
        // The caller package at index 0 moves the extras to index 3.
        if (args[3] == null) {
            args[3] = new Bundle();
        }

        // args[0] is caller package name
        ((Bundle)args[3]).putString("TargetAuthority", mTargetAuthority);

        return method.invoke(mOldObj, args);
    }

    public Object createCancellationSignal(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object getStreamTypes(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object openAssetFile(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object openFile(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object openTypedAssetFile(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object uncanonicalize(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }
    public Object update(Object receiver, Method method, Object[] args) throws Throwable {
        ProviderUriHook.rewriteUriArg(args, mProxyInfo);
        return method.invoke(mOldObj, args);
    }

    @Override
    public boolean install() {
        // Nothing is installed here; the wrapper takes effect once it is built around its provider
        // object.
        return true;
    }

}
