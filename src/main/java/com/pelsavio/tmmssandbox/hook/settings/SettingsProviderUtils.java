/*
 * Wraps settings content-provider objects in proxies so their calls go through a
 * TMSettingsProvider hook via ReflectProxyHandler. fixInstalledProviders first patches the
 * name-value caches of Settings.System, Secure and Global. It then walks the activity thread's
 * provider records, and for each record with a settings authority installs one wrapper in both the
 * record and its holder.
 */
package com.pelsavio.tmmssandbox.hook.settings;

import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.IInterface;
import android.provider.Settings;

import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.content.TMSettingsProvider;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SettingsProviderUtils {

	/**
	 * Only providers whose authority is in this set are wrapped by fixInstalledProviders.
	 */
	public static final Set<String> settingsAuthorities = new HashSet<String>();
	static {
		settingsAuthorities.add(Settings.AUTHORITY);
		settingsAuthorities.add("com.google.settings");
	}

	public static Object wrapProvider(Object oldProvider) {
		HookBase providerHook = new TMSettingsProvider(oldProvider);
		ReflectProxyHandler proxy = new ReflectProxyHandler(providerHook);
		Class<?> providerClass = oldProvider.getClass();
		// The proxy takes every interface of the provider's concrete class, so callers casting to
		// any of them still work.
		Class<?>[] allInterfaces = (Class<?>[]) ReflectionUtils.getAllInterfaces(providerClass).toArray(new Class<?>[]{});
		return Proxy.newProxyInstance(providerClass.getClassLoader(), allInterfaces, proxy);
	}

	/**
	 * Sets the holder's provider field to newProvider, or to a fresh wrapper when newProvider is
	 * null. A null holder or an empty field leaves everything unchanged. The return value is
	 * always null.
	 */
	public static Object replaceProvider(Object holder, Object newProvider) {
		if (holder != null) {
			Object oldProvider = ReflectionUtils.getField(holder.getClass(), "provider", holder);
			if (oldProvider != null) {
				if (newProvider == null)
					newProvider = wrapProvider(oldProvider);
				ReflectionUtils.setField(holder.getClass(), "provider", holder, newProvider);
			}
		}
		return null;
	}

	public static void hookSettingsCaches() {
		Object cache = ReflectionUtils.getField(Settings.System.class, "sNameValueCache", null);
		hookCachedProvider(cache);
		cache = ReflectionUtils.getField(Settings.Secure.class, "sNameValueCache", null);
		hookCachedProvider(cache);
		// Settings.Global exists only from API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			cache = ReflectionUtils.getField(Settings.Global.class, "sNameValueCache", null);
			hookCachedProvider(cache);
		}
	}
	
	public static void fixInstalledProviders() {
		
		hookSettingsCaches();
		
		Map<?,?> map = SandboxActivityThread.getProviderMap();
		for (Object providerClientRecord : map.values()) {
			
			Class<?> providerClientClass = providerClientRecord.getClass();
			IInterface provider = (IInterface) ReflectionUtils.getField(providerClientClass, "mProvider", providerClientRecord);
			String authority;
			Object holder = null;
			// From API 16 the authority comes from the holder's ProviderInfo. Earlier records
			// carry it in mName and have no holder, so replaceProvider then does nothing.
			if (Build.VERSION.SDK_INT >= 16) {
				holder = ReflectionUtils.getField(providerClientClass, "mHolder", providerClientRecord);
				if (holder == null) {
					SandboxLogger.logInfo(TAG, "fixInstalledProviders can't find holder for provider: " + provider);
					continue;
				}
				authority = ((ProviderInfo) ReflectionUtils.getField(holder.getClass(), "info", holder)).authority;
			} else {
				authority = (String) ReflectionUtils.getField(providerClientClass, "mName", providerClientRecord);
			}
			if (settingsAuthorities.contains(authority)) {
				
				// One wrapper is shared by the record and the holder, so both references reach the
				// same hook.
				Object newProvider = wrapProvider(provider);
				
				ReflectionUtils.setField(providerClientClass, "mProvider", providerClientRecord, newProvider);
				
				replaceProvider(holder, newProvider);
				
				SandboxLogger.logInfo(TAG, "fixInstalledProviders fix: " + authority + " " + provider + " " + newProvider);
				
			} else {
				SandboxLogger.logDebug(TAG, "fixInstalledProviders ignore: " + authority);
			}
		}
	}

	private static final String TAG = "SettingsProviderUtils";

	/**
	 * On API 26 and later, the cached provider reference in mProviderHolder is cleared rather than
	 * wrapped. Earlier, the cached provider is wrapped unless it is already a dynamic proxy, so
	 * repeated calls do not wrap it twice.
	 */
	private static void hookCachedProvider(Object cache) {
		if (cache != null) {
			Class<?> cacheClass = cache.getClass();
			if (Build.VERSION.SDK_INT >= 26) {
				Object mProviderHolder = ReflectionUtils.getField(cacheClass, "mProviderHolder",
						cache);
				if (mProviderHolder != null)
					ReflectionUtils.setField(mProviderHolder.getClass(),
							"mContentProvider",
							mProviderHolder, null);
			} else {
				Object obj = ReflectionUtils.getField(cacheClass, "mContentProvider", cache);
				if (obj != null && !Proxy.isProxyClass(obj.getClass())) {
					SandboxLogger.logDebug(TAG, "fixHook found cached content provider: " + obj);
					ReflectionUtils.setField(cacheClass, "mContentProvider", cache, wrapProvider(obj));
				}
			}
		}
	}

}
