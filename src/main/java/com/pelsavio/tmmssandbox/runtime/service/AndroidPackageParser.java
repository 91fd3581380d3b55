/*
 * Wraps the hidden android.content.pm.PackageParser through reflection so callers can parse an APK
 * file and turn framework package and component objects into public PackageInfo, ActivityInfo,
 * ServiceInfo and similar objects. A static initializer loads the framework classes once, together
 * with one default package-user-state object, and every call shares them. An instance holds a
 * framework parser object and default display metrics, which parsePackage and collectCertificates
 * use. Each static generate method picks the framework overload for the running
 * Build.VERSION.SDK_INT, builds matching argument and parameter-type arrays, and calls the static
 * framework method through ReflectionUtils. parsePackage returns the framework package object as
 * an untyped Object.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.pelsavio.tmmssandbox.util.ContextUtils;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class AndroidPackageParser {
	/**
	 * Flag value that the int overload of collectCertificates passes to the framework in place of
	 * the caller's flags.
	 */
	private static final int PARSE_IS_SYSTEM_DIR = 0x00000040;
	private static final String TAG = "AndroidPackageParser";

	// -- core fields ---------------------------------------------------------
	private static Class sPackageParserClass;
	/**
	 * Stays null below API 17. On API 33 and up it is FrameworkPackageUserState, otherwise
	 * PackageUserState. It is the declared parameter type of the user-state argument in every API
	 * 17+ overload.
	 */
	private static Class sPackageUserStateClass;
	/**
	 * One shared default user-state object, passed unchanged on every API 17+ generate call.
	 */
	private static Object sPackageUserState;
	/**
	 * Loaded only on API 19 and up. generatePackageInfoForApi22 needs it both to create its
	 * permission set and to name that parameter's type.
	 */
	private static Class sArraySetClass;
	/**
	 * Receiver for parsePackage and collectCertificates. It stays null if the constructor's
	 * reflection fails.
	 */
	private Object mPackageParser;
	/**
	 * Only the pre-21 parsePackage overload receives these metrics.
	 */
	private DisplayMetrics mDisplayMetrics;

	// -- core helper ---------------------------------------------------------
	static {
		// clname is reassigned before each Class.forName, so the ClassNotFoundException log names
		// the exact class that failed. Any failure leaves the fields that were not yet assigned
		// null.
		String clname = null;
		try {
			clname = "android.content.pm.PackageParser";
			sPackageParserClass = Class.forName(clname);

			if (Build.VERSION.SDK_INT >= 17) {
				// API 33+ replaced PackageUserState with FrameworkPackageUserState and its DEFAULT.
				clname = Build.VERSION.SDK_INT >= 33 ? "android.content.pm.pkg.FrameworkPackageUserState" : "android.content.pm.PackageUserState";
				sPackageUserStateClass = Class.forName(clname);
				// On API 33+ the value is read from a static field, so get takes a null receiver.
				// Older versions create a new instance with the no-argument constructor.
				sPackageUserState = Build.VERSION.SDK_INT >= 33 ? sPackageUserStateClass.getField("DEFAULT").get(null) : sPackageUserStateClass.newInstance();
				if (Build.VERSION.SDK_INT >= 19) {
					clname = "android.util.ArraySet";
					sArraySetClass = Class.forName(clname);
				}
			}
		} catch (ClassNotFoundException e) {
			SandboxLogger.logError(TAG, "AndroidPackageParser clinit forClass " + clname + " error", e);
		} catch (Exception e) {
			SandboxLogger.logError(TAG, "AndroidPackageParser clinit error", e);
		}
	}

	/**
	 * Below API 21 the framework parser constructor takes the archive path, and that is the only
	 * place sourceFile is used here. From API 21 the no-argument constructor is used, and the file
	 * reaches the parser later through parsePackage. Any exception is logged and leaves both
	 * fields null.
	 */
	public AndroidPackageParser(@NonNull final File sourceFile) {
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				mPackageParser = sPackageParserClass.newInstance();
			} else {
				mPackageParser = sPackageParserClass.getConstructor(String.class).newInstance(sourceFile.getAbsolutePath());
			}

			// setToDefaults fills the metrics, so the pre-21 parsePackage overload gets usable
			// values without querying a real display.
			mDisplayMetrics = new DisplayMetrics();
			mDisplayMetrics.setToDefaults();
		} catch (Exception e) {
			SandboxLogger.logError(TAG, "AndroidPackageParser error", e);
		}
	}

	// -------------------------------------------------------------------------
	// generateActivityInfo
	// -------------------------------------------------------------------------
	public static ActivityInfo generateActivityInfo(Object act, int flags) {
		return (ActivityInfo) generateInfo("generateActivityInfo", act, flags);
	}

	// -------------------------------------------------------------------------
	// generateApplicationInfo
	// -------------------------------------------------------------------------
	public static ApplicationInfo generateApplicationInfo(Object applicationInfo, int flags) {
		return (ApplicationInfo) generateInfo("generateApplicationInfo", applicationInfo, flags);
	}

	// -------------------------------------------------------------------------
	// generateInfo
	// -------------------------------------------------------------------------

	private static Object generateInfo(String methodName, Object componentInfo, int flags) {
		// The calling user id is read once, but only the API 16 and API 17+ overloads receive it.
		int userId = ContextUtils.getCallingUserId();
		// Example: on API 21 the first branch runs, so the framework overload called is
		// (component, int, user state, int).
		if (Build.VERSION.SDK_INT >= 17) {
			return generateInfoForApi17(methodName, componentInfo, flags, userId);
		} else if (Build.VERSION.SDK_INT >= 16) {
			return generateInfoForApi16(methodName, componentInfo, flags, userId);
		} else {
			return generateInfoForApi4(methodName, componentInfo, flags);
		}
	}

	/**
	 * The API 16 overload takes five arguments. The boolean and int slots get fixed values false
	 * and 0, and the user id comes after them.
	 */
	private static Object generateInfoForApi16(String methodName, Object componentInfo, int flags, int userId) {
		Object[] params = new Object[]{
				componentInfo,
				flags,
				false,
				0,
				userId,
		};
		// The runtime class of componentInfo is used as the declared parameter type, so a null
		// componentInfo throws NullPointerException here.
		Class[] paramClasses = {
				componentInfo.getClass(),
				int.class,
				boolean.class,
				int.class,
				int.class,
		};
		// Passing a null receiver means the framework method is called as a static method, with no
		// parser instance involved.
		Object info = ReflectionUtils.invoke(sPackageParserClass, methodName, null, params, paramClasses);
		return info;
	}

	/**
	 * API 17+ form: the shared sPackageUserState fills the user-state slot and
	 * sPackageUserStateClass gives its type, so both must have loaded in the static initializer.
	 */
	private static Object generateInfoForApi17(String methodName, Object componentInfo, int flags, int userId) {
		Object[] params = new Object[]{
				componentInfo,
				flags,
				sPackageUserState,
				userId,
		};
		Class[] paramClasses = {
				componentInfo.getClass(),
				int.class,
				sPackageUserStateClass,
				int.class,
		};
		Object info = ReflectionUtils.invoke(sPackageParserClass, methodName, null, params, paramClasses);
		return info;
	}

	/**
	 * Two-argument form with no user data. Besides serving the pre-16 path, the instrumentation,
	 * permission-group and permission generators call it directly at every API level.
	 */
	private static Object generateInfoForApi4(String methodName, Object componentInfo, int flags) {
		Object result = ReflectionUtils.invoke(
				sPackageParserClass,
				methodName,
				null,
				new Object[]{componentInfo, flags},
				new Class[]{componentInfo.getClass(), int.class}
		);
		return result;
	}

	// -------------------------------------------------------------------------
	// generateInstrumentationInfo
	// -------------------------------------------------------------------------
	public static InstrumentationInfo generateInstrumentationInfo(Object i, int flags) {
		return (InstrumentationInfo) generateInfoForApi4("generateInstrumentationInfo", i, flags);
	}

    // -------------------------------------------------------------------------
    // generatePackageInfo
    // -------------------------------------------------------------------------
    // Calls the PackageParser.generatePackageInfo overload that matches the running API level.
    public static PackageInfo generatePackageInfo(
            Object pkg, int[] gids, int flags,
            long firstInstallTime, long lastUpdateTime,
            HashSet<String> grantedPermissions) {
        PackageInfo packageInfo;

        int userId = ContextUtils.getCallingUserId();
        // Example: API 23 or later takes the first branch and API 22 the second. API 21 falls
        // through to the API 17 branch, because each check uses >=.
        if (Build.VERSION.SDK_INT >= 23) {
            packageInfo = generatePackageInfoForApi23(pkg, gids, flags, firstInstallTime, lastUpdateTime, grantedPermissions, userId);
        } else if (Build.VERSION.SDK_INT >= 22) {
            packageInfo = generatePackageInfoForApi22(pkg, gids, flags, firstInstallTime, lastUpdateTime, grantedPermissions, userId);
        } else if (Build.VERSION.SDK_INT >= 17) {
            packageInfo = generatePackageInfoForApi17(pkg, gids, flags, firstInstallTime, lastUpdateTime, grantedPermissions, userId);
        } else if (Build.VERSION.SDK_INT >= 16) {
            packageInfo = generatePackageInfoForApi16(pkg, gids, flags, firstInstallTime, lastUpdateTime, grantedPermissions, userId);
        } else if (Build.VERSION.SDK_INT >= 9) {
            packageInfo = generatePackageInfoForApi9(pkg, gids, flags, firstInstallTime, lastUpdateTime);
        } else {
            packageInfo = generatePackageInfoForApi4(pkg, gids, flags);
        }

        return packageInfo;
    }

    /**
     * Nine-argument API 16 form: after the permission set come fixed false and 0, then the user
     * id.
     */
    private static PackageInfo generatePackageInfoForApi16(
            Object pkg, int[] gids, int flags,
            long firstInstallTime, long lastUpdateTime,
            HashSet<String> grantedPermissions, int userId) {
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
                firstInstallTime,
                lastUpdateTime,
                grantedPermissions,
                false,
                0,
                userId,
        };
        // HashSet.class is the declared type here and in the API 17 form. The API 22 form declares
        // ArraySet and the API 23 form declares Set, so each type array must match the overload of
        // its own branch.
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
                long.class,
                long.class,
                HashSet.class,
                boolean.class,
                int.class,
                int.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    /**
     * Same as the API 16 form, except that one shared user-state object takes the place of the
     * boolean and int pair.
     */
    private static PackageInfo generatePackageInfoForApi17(
            Object pkg, int[] gids, int flags,
            long firstInstallTime, long lastUpdateTime,
            HashSet<String> grantedPermissions, int userId) {
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
                firstInstallTime, lastUpdateTime,
                grantedPermissions,
                sPackageUserState,
                userId,
        };
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
                long.class,
                long.class,
                HashSet.class,
                sPackageUserStateClass,
                int.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    private static PackageInfo generatePackageInfoForApi22(
            Object pkg, int[] gids, int flags,
            long firstInstallTime, long lastUpdateTime,
            HashSet<String> grantedPermissions, int userId) {
        // On API 22 the framework parameter is an ArraySet, so the granted permissions are copied
        // into a new ArraySet. If that instance cannot be created, the error is logged and null is
        // returned without calling the framework.
        Set<String> perms;
        try {
            perms = (Set<String>) sArraySetClass.newInstance();
        } catch (Exception e) {
            SandboxLogger.logError(TAG, "generatePackageInfoForApi22 new ArraySet error", e);
            return null;
        }
        perms.addAll(grantedPermissions);
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
                firstInstallTime, lastUpdateTime,
                perms,
                sPackageUserState,
                userId,
        };
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
                long.class,
                long.class,
                sArraySetClass,
                sPackageUserStateClass,
                int.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    /**
     * On API 23+ the caller's HashSet is passed as is, declared as Set.class.
     */
    private static PackageInfo generatePackageInfoForApi23(
            Object pkg, int[] gids, int flags,
            long firstInstallTime, long lastUpdateTime,
            HashSet<String> grantedPermissions, int userId) {
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
                firstInstallTime, lastUpdateTime,
                grantedPermissions,
                sPackageUserState,
                userId,
        };
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
                long.class,
                long.class,
                Set.class,
                sPackageUserStateClass,
                int.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    /**
     * Form for API 9 through 15: the permission set and user id are not passed.
     */
    private static PackageInfo generatePackageInfoForApi9(
            Object pkg, int[] gids, int flags, long firstInstallTime, long lastUpdateTime) {
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
                firstInstallTime, lastUpdateTime,
        };
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
                long.class,
                long.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    /**
     * Oldest form: only package, gids and flags are passed, so the install and update times are
     * dropped too.
     */
    private static PackageInfo generatePackageInfoForApi4(Object pkg, int[] gids, int flags) {
        Object[] params = new Object[]{
                pkg,
                gids,
                flags,
        };
        Class[] paraClasses = {
                pkg.getClass(),
                int[].class,
                int.class,
        };
        PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invoke(
                sPackageParserClass,
                "generatePackageInfo",
                null,
                params,
                paraClasses
        );
        return packageInfo;
    }

    // -------------------------------------------------------------------------
    // generatePermissionGroupInfo
    // -------------------------------------------------------------------------
    public static PermissionGroupInfo generatePermissionGroupInfo(Object pg, int flags) {
        return (PermissionGroupInfo) generateInfoForApi4("generatePermissionGroupInfo", pg, flags);
	}

    // -------------------------------------------------------------------------
    // generatePermissionInfo
    // -------------------------------------------------------------------------
    public static PermissionInfo generatePermissionInfo(Object p, int flags) {
        return (PermissionInfo) generateInfoForApi4("generatePermissionInfo", p, flags);
	}

	// -------------------------------------------------------------------------
	// generateProviderInfo -
	//    android.content.pm.PackageParser.generateProviderInfo
	// -------------------------------------------------------------------------
	public static ProviderInfo generateProviderInfo(Object p, int flags) {
		return (ProviderInfo) generateInfo("generateProviderInfo", p, flags);
	}

	// -------------------------------------------------------------------------
	// generateServiceInfo
	// -------------------------------------------------------------------------
	public static ServiceInfo generateServiceInfo(Object s, int flags) {
		return (ServiceInfo) generateInfo("generateServiceInfo", s, flags);
	}

	// -------------------------------------------------------------------------
	// parsePackage
	// -------------------------------------------------------------------------
	private Object parsePackageForApi21(@NonNull final File sourceFile, final int flags) {
		// The API 21+ overload takes only the file and flags. The parser instance built in the
		// constructor is the receiver.
		Object[] params = new Object[]{sourceFile, flags};
		Class[] paraClasses = new Class[]{File.class, int.class};
		Object pkg = ReflectionUtils.invoke(sPackageParserClass, "parsePackage", mPackageParser, params, paraClasses);
		return pkg;
	}

	private Object parsePackageForApi4(@NonNull final File sourceFile, final int flags) {
		// The pre-21 overload also takes the absolute path and the default display metrics set up
		// in the constructor.
		Object[] params = new Object[]{sourceFile, sourceFile.getAbsolutePath(), mDisplayMetrics, flags};
		Class[] paraClasses = new Class[]{File.class, String.class, DisplayMetrics.class, int.class};
		Object pkg = ReflectionUtils.invoke(sPackageParserClass, "parsePackage", mPackageParser, params, paraClasses);
		return pkg;
	}

	// The given flags are not used; certificates are always collected with PARSE_IS_SYSTEM_DIR.
	public void collectCertificates(Object pkg, int flags) {
		Object[] params = new Object[]{pkg, PARSE_IS_SYSTEM_DIR};
		// pkg.getClass() serves as the declared parameter type, so pkg must not be null.
		Class[] paraClasses = new Class[]{pkg.getClass(), int.class};
		ReflectionUtils.invoke(sPackageParserClass, "collectCertificates", mPackageParser, params, paraClasses);
	}

	/**
	 * Passes skipVerify straight through to the framework's boolean overload on the stored parser
	 * instance.
	 */
	public void collectCertificates(Object pkg, boolean skipVerify) {
		Object[] params = new Object[]{pkg, skipVerify};
		Class[] paraClasses = new Class[]{pkg.getClass(), boolean.class};
		ReflectionUtils.invoke(sPackageParserClass, "collectCertificates", mPackageParser, params, paraClasses);
	}

	/**
	 * Returns the framework parser object, which is null if the constructor failed.
	 */
	public Object getPackageParser() {
		return mPackageParser;
	}

	public Object parsePackage(@NonNull final File sourceFile, final int flags) {
		// Example: on API 19 the else branch runs and calls the four-argument overload with the
		// file path and display metrics.
		if (Build.VERSION.SDK_INT >= 21) {
			return parsePackageForApi21(sourceFile, flags);
		} else {
			return parsePackageForApi4(sourceFile, flags);
		}
	}
}
