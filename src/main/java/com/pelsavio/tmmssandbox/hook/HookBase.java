/*
 * Base of every hook. It holds the original object a hook wraps and offers helpers that rewrite
 * package-name arguments before forwarding a call to that object. install looks up a method named
 * install through HookUtils.getMethodForMyApi and calls it reflectively only when a subclass
 * declares it. Otherwise it logs and returns false, and any exception is logged and also yields
 * false.
 */
package com.pelsavio.tmmssandbox.hook;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HookBase {
	
	protected Object mOldObj = null;
	
	public Object getOldObj() {
		return mOldObj;
	}
	
	public boolean install() {
		// find if method "install" is overwritten by calling "getMethodForMyApi"
		Method method = HookUtils.getMethodForMyApi(getClass(), "install");
		boolean result = false;
		// If the lookup finds only this class's own install, calling it would recurse, so that
		// case is ignored.
		if (method != null && method.getDeclaringClass() != HookBase.class) {
			try {
				result = (Boolean) method.invoke(this);
			} catch (Exception e) {
				SandboxLogger.logWarning(TAG, "install error",e);
			}
		} else {
			SandboxLogger.logWarning(TAG, "install ignored: " + getClass());
		}
		return result;
	}
	
	protected Object replaceCallingPackage(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
		replaceCallingPackage(args);
		// Forwards to the original object with the rewritten arguments.
		return method.invoke(mOldObj, args);
	}
	
	protected Object replaceCallingPackage(Object proxy, Method method, Object[] args, String permission, Object permissionDeniedResult) throws InvocationTargetException, IllegalAccessException {
		// When the permission is not granted for the target package, the original is never called
		// and the caller's permissionDeniedResult is returned.
		if (TmmsSandbox.getPolicyHandler().checkPermission(permission, TmmsSandbox.getTargetPackageName(), null) == PackageManager.PERMISSION_GRANTED) {
			return replaceCallingPackage(proxy, method, args);
		} else {
			return permissionDeniedResult;
		}
	}
	
	private static final String TAG = HookBase.class.getSimpleName();

	/**
	 * Scans String arguments left to right and replaces only the first one that is the host
	 * package or that SandboxManager reports as available. For example, with ["a", 3, "b"] where
	 * only "b" is available, args becomes ["a", 3, host]. A RemoteException counts as not
	 * available.
	 */
	protected void replaceCallingPackage(Object[] args) {
		int index = HookUtils.indexOfFirstArg(args, String.class);
		String packtaeName = TmmsSandbox.getApplication().getPackageName();
		while(index >= 0) {
			boolean available = packtaeName.equals(args[index]);
			if(!available) {
				try {
					available = SandboxManager.getInstance().pmsIsPackageAvailable((String)args[index]);
				} catch (RemoteException e) {
					SandboxLogger.logWarning(TAG, "replaceCallingPackage pmsIsPackageAvailable error", e);
				}
			}
			if(available) {
				args[index] = packtaeName;
				break;
			}
			index = HookUtils.indexOfFirstArg(args, String.class, index + 1);
		}
	}
}
