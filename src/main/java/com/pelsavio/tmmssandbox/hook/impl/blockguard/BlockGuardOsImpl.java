/*
 * Finds the uid of the sandboxed package running in a calling process, and rewrites path arguments
 * of hooked calls for the target package. getUidByPid checks a per-pid cache first, then asks
 * SandboxManager for the package names of the pid and the uid of the first one. It records the
 * mapping back to the uid passed in, for remapUid. For pid 0 the result is instead parked in
 * pendingUid, to be read once through consumePendingUid.
 */
package com.pelsavio.tmmssandbox.hook.impl.blockguard;

import android.os.Process;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.aosp.android.server.pm.TMPackageManagerService;
import com.pelsavio.tmmssandbox.runtime.CacheManager;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlockGuardOsImpl {
	// sandbox uid -> original uid
	private static Map<Integer, Integer> uidRemap = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Uid found by the last pid-0 lookup, kept until consumed; written and read under the class
	 * lock.
	 */
	private static int pendingUid;

	/**
	 * Returns the pending uid and resets it to -1, so each value is handed out at most once;
	 * before the first reset it is 0.
	 */
	public static synchronized int consumePendingUid() {
		int uid = pendingUid;
		pendingUid = -1;
		return uid;
	}

	/**
	 * Gives the uid recorded for a sandbox uid, or the argument unchanged when none was recorded.
	 */
	public static int remapUid(int uid) {
		Integer original = uidRemap.get(uid);
		return original != null ? original : uid;
	}

	/**
	 * Any exception is logged and the incoming uid returned, so a failed lookup leaves the
	 * caller's uid as it was.
	 */
	public static int getUidByPid(int pid, int uid) {
		boolean isPidWorkaround = false;
		try {
			int cachedUid = CacheManager.getInstance().getCachedPid(pid);
			// A cached uid wins; -1 means the pid has no entry.
			if (cachedUid != -1) {
				uid = cachedUid;
			} else {
				if (pid == 0) {
					// workaround for oneway ipc, where the calling pid is 0
					pid = Process.myPid();
					isPidWorkaround = true;
					SandboxLogger.logDebug("TMBlockGuardOsImpl", "getUidByPid: workaround for oneway ipc " + pid);
					// Only when the target is com.android.vending, the package of the last getInfo
					// call is resolved, and its uid is returned directly without the pid lookup;
					// that package is cleared as it is read.
					if ("com.android.vending".equals(TmmsSandbox.getTargetPackageName())) {
						String packageName = TMPackageManagerService.getAndClearLastGetInfoPackage();
						if (!packageName.isEmpty()) {
							int realUid = SandboxManager.getInstance().pmsGetPackageUid(packageName);
							if (realUid > 0) {
								uid = realUid;
								SandboxLogger.logDebug("TMBlockGuardOsImpl", "getUidByPid: workaround uid for vending: " + packageName + " " + uid);
								return uid;
							}
						}
					}
				}

				List<String> names = SandboxManager.getInstance().amsGetPackageNamesByPid(pid);
				SandboxLogger.logDebug("TMBlockGuardOsImpl", "getUidByPid: " + pid + " (" + names + ")");
				// Only the first package name of the process is used.
				if (names != null && names.size() > 0) {
					int fakeUid = SandboxManager.getInstance().pmsGetPackageUid(names.get(0));
					if (fakeUid != -1) {
						// In the pid-0 case the pid is this process's own, so nothing is cached or
						// remapped; the uid is only held as pending.
						if (isPidWorkaround) {
							synchronized (BlockGuardOsImpl.class) {
								pendingUid = fakeUid;
							}
						} else {
							uidRemap.put(fakeUid, uid);
							CacheManager.getInstance().cachePid(pid, fakeUid);
						}
						uid = fakeUid;
					}
				}
			}
		} catch (Exception err) {
			SandboxLogger.logError("TMBlockGuardOsImpl", "getUidByPid query pid error: " + pid, err);
		}
		return uid;
	}

	private static String targetPackage;
	/**
	 * Replaces args[idx] with the mapped path only when that argument is a String and the app's
	 * own package differs from the target. targetPackage is fetched once and kept, but is fetched
	 * again while it is still null.
	 */
	public static void rewritePathArg(Object[] args, int idx) {
		if (HookUtils.isIndexOfArg(args, String.class, idx)) {
			if (targetPackage == null) {
				targetPackage = TmmsSandbox.getTargetPackageName();
			}
			if (targetPackage != null && !TextUtils.equals(
					TmmsSandbox.getApplication().getPackageName(), targetPackage)) {
				String path = (String)args[idx];
				args[idx] = TmmsSandbox.getIOHandler().replacePath(targetPackage, path);
			}
		}
	}
}
