/*
 * Caches package-manager style lookups (component info, intent resolution results, service info,
 * uids, enabled and flag booleans, package and application info, pid mappings) in static,
 * size-bounded LruCache instances keyed by strings built as "name@flags". The caches are static,
 * so every caller shares them and clearAll works without an instance. A lazily created singleton
 * registers two permission-guarded broadcast receivers on the sandbox application. A
 * package-modified broadcast wipes every cache except the pid cache, and a process-died broadcast
 * drops one pid entry. On a miss, getters return null, or -1 for pids.
 */
package com.pelsavio.tmmssandbox.runtime;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {
	// Wraps cached values so that null results can be stored in an LruCache
	private static class CacheEntry<E> {
		public E value;

		public CacheEntry(E value) {
			this.value = value;
		}
	}

	/**
	 * Keys are the ComponentName's toString plus "@" plus the flags. Capacity counts entries,
	 * because sizeOf is not overridden.
	 */
	private static LruCache<String, CacheEntry<? extends ComponentInfo>> componentCache = new LruCache<String, CacheEntry<? extends ComponentInfo>>(100);
	private static LruCache<String, CacheEntry<List<ResolveInfo>>> resolveInfoCache = new LruCache<String, CacheEntry<List<ResolveInfo>>>(100);
	/**
	 * This class only reads and evicts this cache. evictServices removes entries whose ServiceInfo
	 * matches a component.
	 */
	private static LruCache<String, Pair<ServiceInfo, String>> serviceCache = new LruCache<String, Pair<ServiceInfo, String>>(50);
	private static LruCache<String, Integer> uidCache = new LruCache<String, Integer>(50);
	private static LruCache<String, Boolean> enabledCache = new LruCache<String, Boolean>(50);
	private static LruCache<String, Boolean> flagCache = new LruCache<String, Boolean>(50);
	private static LruCache<String, CacheEntry<PackageInfo>> packageInfoCache = new LruCache<String, CacheEntry<PackageInfo>>(50);
	private static LruCache<String, CacheEntry<ApplicationInfo>> applicationInfoCache = new LruCache<String, CacheEntry<ApplicationInfo>>(50);
	/**
	 * Maps a pid to another pid given to cachePid. clearAll leaves it alone, and entries leave
	 * only through LRU eviction or a process-died broadcast.
	 */
	private static LruCache<Integer, Integer> pidCache = new LruCache<Integer, Integer>(50);

	private static CacheManager instance = null;

	/**
	 * Needs TmmsSandbox.getApplication() to be non-null. The permission argument limits delivery
	 * to senders holding that permission.
	 */
	private CacheManager() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelsavio.tmmssandbox.action.ACTION_PACKAGE_MODIFIED");
		TmmsSandbox.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SandboxLogger.logInfo("CacheManager", "onReceive ACTION_PACKAGE_MODIFIED and clear cache: " + intent);
				clearAll();
			}
		}, filter, "com.pelsavio.tmmssandbox.PERMISSION", null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelsavio.tmmssandbox.action.ACTION_PROCESS_DIED");
		TmmsSandbox.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int pid = intent.getIntExtra("EXTRA_PROCESS_DIED_PID", -1);
				SandboxLogger.logInfo("CacheManager", "onReceive ACTION_PROCESS_DIED and clear cache: " + pid);
				// -1 is the default when the extra is absent, so such broadcasts remove nothing.
				if (pid != -1) {
					pidCache.remove(pid);
				}
			}
		}, intentFilter, "com.pelsavio.tmmssandbox.PERMISSION", null);
	}

	/**
	 * Receivers are registered only when the first call creates the instance.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private static boolean matches(ComponentInfo info, ComponentName clazz) {
		// Package and class names must both be equal. TextUtils.equals treats two nulls as equal.
		return info != null
				&& clazz != null
				&& TextUtils.equals(info.packageName, clazz.getPackageName())
				&& TextUtils.equals(info.name, clazz.getClassName());
	}

	/**
	 * pidCache is not evicted here. Process ids are unaffected by package changes and are handled
	 * by the process-died receiver.
	 */
	public static void clearAll() {
		componentCache.evictAll();
		resolveInfoCache.evictAll();
		serviceCache.evictAll();
		uidCache.evictAll();
		enabledCache.evictAll();
		flagCache.evictAll();
		packageInfoCache.evictAll();
		applicationInfoCache.evictAll();
	}

	public int getCachedPid(int pid) {
		// Example: after cachePid(1234, 567), this returns 567. A pid never cached returns -1.
		return pidCache.get(pid) == null ? -1 : pidCache.get(pid);
	}

	@SuppressWarnings("unchecked")
	public <E extends ComponentInfo> E getComponent(ComponentName component, int flags) {
		// Example key: "ComponentInfo{pkg/pkg.Cls}@128". The cast to E is unchecked, so a wrong
		// type at the call site fails only when the caller uses the result.
		CacheEntry<ComponentInfo> entry = (CacheEntry<ComponentInfo>) componentCache.get(component + "@" + flags);
		return (E) (entry == null ? null : entry.value);
	}

	public Integer getCachedUid(String packageName) {
		return uidCache.get(packageName);
	}

	public List<ResolveInfo> getResolveInfos(Intent intent, String resolvedType, Integer flags) {
		String description = SandboxUtils.describeIntent(intent);
		List<ResolveInfo> result = null;
		// An intent that describeIntent cannot describe gives null, the same as a miss. The key
		// joins description, flags and resolvedType, so a null flags or type becomes the text
		// "null".
		if (description != null) {
			CacheEntry<List<ResolveInfo>> entry = resolveInfoCache.get(description + "@" + flags + "@" + resolvedType);
			result = entry == null ? null : entry.value;
		}
		return result;
	}

	public void cachePid(int pid, int originalPid) {
		// Pids of zero or below are ignored.
		if (pid > 0) {
			pidCache.put(pid, originalPid);
		}
	}

	public void evictServices(ComponentName component) {
		List<String> excludes = new ArrayList<String>();
		// Matching keys are collected from a snapshot first and removed afterwards, so the live
		// cache is not changed while it is being iterated.
		for (Map.Entry<String, Pair<ServiceInfo, String>> entry : serviceCache.snapshot().entrySet()) {
			if (matches(entry.getValue().first, component)) {
				excludes.add(entry.getKey());
			}
		}
		for (String key : excludes) {
			serviceCache.remove(key);
		}
	}

	public void putComponent(ComponentName component, int flags, ComponentInfo info) {
		// info may be null; the wrapper lets it be stored.
		componentCache.put(component + "@" + flags, new CacheEntry<ComponentInfo>(info));
	}

	public void putResolveInfos(Intent intent, String resolvedType, Integer flags, List<ResolveInfo> resolveInfos) {
		String description = SandboxUtils.describeIntent(intent);
		if (description != null) {
			resolveInfoCache.put(description + "@" + flags + "@" + resolvedType, new CacheEntry<List<ResolveInfo>>(resolveInfos));
		}
	}

	public void putUid(String packageName, int uid) {
		uidCache.put(packageName, uid);
	}

	public void putApplicationInfo(String packageName, int flags, ApplicationInfo appInfo) {
		applicationInfoCache.put(packageName + "@" + flags, new CacheEntry<ApplicationInfo>(appInfo));
	}

	public void putPackageInfo(String packageName, int flags, PackageInfo packageInfo) {
		packageInfoCache.put(packageName + "@" + flags, new CacheEntry<PackageInfo>(packageInfo));
	}

	/**
	 * The key format is chosen by the caller. getEnabled must use the same string.
	 */
	public void putEnabled(String key, boolean enabled) {
		enabledCache.put(key, enabled);
	}

	public PackageInfo getPackageInfo(String packageName, int flags) {
		CacheEntry<PackageInfo> entry = packageInfoCache.get(packageName + "@" + flags);
		return entry == null ? null : entry.value;
	}

	public Boolean getEnabled(String key) {
		return enabledCache.get(key);
	}

	/**
	 * Like the enabled cache, keys are caller-defined and must match those passed to getFlag.
	 */
	public void putFlag(String key, boolean flag) {
		flagCache.put(key, flag);
	}

	public ApplicationInfo getApplicationInfo(String packageName, int flags) {
		CacheEntry<ApplicationInfo> entry = applicationInfoCache.get(packageName + "@" + flags);
		return entry == null ? null : entry.value;
	}

	public Boolean getFlag(String key) {
		return flagCache.get(key);
	}
}
