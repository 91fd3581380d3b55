/*
 * Holds intent extra keys, action strings and sets of package, process, action, component and
 * wakelock names that the sandbox checks when handling Google Mobile Services apps. The static
 * initializer fills the sets once, at class load. Unlike the plain constants, it queries the host
 * PackageManager through TmmsSandbox.getApplication, so that application must exist before this
 * class is first touched. setIntentExtras writes a target ComponentInfo and a proxy name into an
 * Intent, and removeTargetInfoAndProxyName reads that same pair back.
 */
package com.pelsavio.tmmssandbox.util;

import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Constants {
    private static final String TAG = "Constants";
    public static final String GMS_PACKAGE_NAME ="com.google.android.gms";

    public static final String EXTRA_PROCESS_DIED_PID = "EXTRA_PROCESS_DIED_PID";
    public static final String ACTION_PROCESS_DIED = "com.pelsavio.tmmssandbox.action.ACTION_PROCESS_DIED";

    public static final String EXTRA_PENDING_INTENT = "EXTRA_PENDING_INTENT";
    public static final String EXTRA_FORWARDING_INTENT_TYPE = "EXTRA_FORWARDING_INTENT_TYPE";
    public static final String EXTRA_FORWARDING_RESULT = "EXTRA_FORWARDING_RESULT";

    public static final String EXTRA_OLD_CLIPDATA = "EXTRA_OLD_CLIPDATA";
    public static final String EXTRA_OLD_INTENT = "com.pelsavio.tmmssandbox.extra.oldintent";
    public static final String EXTRA_TARGET_AUTHORITY = "TargetAuthority";

    public static final String EXTRA_TARGET_INTENT_URI
            = "com.pelsavio.tmmssandbox.OldIntent.Uri";


    public static final String ACTION_PACKAGE_MODIFIED = "com.pelsavio.tmmssandbox.action.ACTION_PACKAGE_MODIFIED";

    public static final int FORWARDING_TYPE_FOR_INTENT_SENDER = 101;
    public static final String ACTION_FORWARD_SHORTCUT = "com.pelsavio.tmmssandbox.action.FORWARD_SHORTCUT";

    /**
     * This and the sets below are filled in the static block; they are public and mutable, so any
     * caller can still add or remove entries.
     */
    public static final Set<String> GMS_PROCESS_NAMES = new HashSet<String>();

    public static final Set<String> GMS_PACKAGE_NAMES = new HashSet<String>();

    public static final Set<String> GMS_WHITE_LIST_PACKAGE_NAMES = new HashSet<>();

    public static final Set<String> ALL_GMS_PACKAGE_NAMES = new HashSet<>();

    public static final Set<String> GMS_BLACK_LIST_ACTIONS = new HashSet<>();

    public static final Set<String> GMS_BLACK_LIST_COMPONENTS = new HashSet<>();

    public static final Set<String> GMS_BLACK_LIST_WAKELOCKS = new HashSet<>();

    public static final Set<String> ABI_WHITE_LIST_PACKAGE_NAME = new HashSet<>();

    public static final Set<String> PROTECTED_PERMISSIONS = new HashSet<>();

    /** Runtime permissions the 64-bit companion asks for on behalf of GMS (accounts, checkin). */
    public static final Set<String> GMS_PERMISSIONS64 = new HashSet<>(Arrays.asList(
            "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE"));

    static {
        GMS_PROCESS_NAMES.addAll(Arrays.asList(
                "com.google.android.gms.unstable"
                ,"com.google.android.gms.persistent"
                ,"com.google.android.gms.ui"
                ,"com.google.android.gms.feedback"
                ,"com.google.android.gms:car"
                ,"com.google.android.play.games.ui"
                ,"com.google.process.gapps"
                ,"com.android.vending"
        ));

        GMS_PACKAGE_NAMES.add("com.google.android.gms");
        GMS_PACKAGE_NAMES.add("com.google.android.gsf");
        GMS_PACKAGE_NAMES.add("com.google.android.gsf.login");
        GMS_PACKAGE_NAMES.add("com.android.vending");
        GMS_PACKAGE_NAMES.add("com.google.android.play.games");
        // On Android O and later the login package is dropped, so checks against this set no
        // longer match it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GMS_PACKAGE_NAMES.remove("com.google.android.gsf.login");
        }

        GMS_WHITE_LIST_PACKAGE_NAMES.addAll(Arrays.asList("com.android.chrome"));

        ABI_WHITE_LIST_PACKAGE_NAME.addAll(Arrays.asList(
                "com.google.android.play.games"
        ));

        // Collect every installed package signed with the same key as GMS
        try {
            // If the GMS package is not installed, getPackageInfo throws and the outer catch skips
            // the whole scan. ALL_GMS_PACKAGE_NAMES then stays empty, including the two names
            // added after the loop.
            PackageManager packageManager = TmmsSandbox.getApplication().getPackageManager();
            // Only the first signature is compared, as its char string.
            String gmsSignature = packageManager.getPackageInfo("com.google.android.gms",
                    Integer.MIN_VALUE | PackageManager.GET_SIGNATURES
            ).signatures[0].toCharsString();

            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(
                    Integer.MIN_VALUE
            );
            for (PackageInfo packageInfo : packageInfos) {
                try{
                    // Each package is queried again because getInstalledPackages was called
                    // without GET_SIGNATURES; a failure for one package is logged and the loop
                    // moves on to the next.
                    packageInfo = packageManager.getPackageInfo(packageInfo.packageName,
                            Integer.MIN_VALUE | PackageManager.GET_SIGNATURES
                    );
                    // Packages without signatures are skipped; an empty signatures array throws on
                    // index 0 and is caught by the inner handler.
                    if (packageInfo.signatures == null) continue;
                    String curSignature = packageInfo.signatures[0].toCharsString();
                    if (gmsSignature.equals(curSignature)) {
                        ALL_GMS_PACKAGE_NAMES.add(packageInfo.packageName);
                    }
                }
                catch(Exception ex){
                    SandboxLogger.logWarning(TAG,"clinit ALL_GMS_PACKAGE_NAMES error getPackageInfo: "
                            +packageInfo.packageName);
                }
            }
            // These two names are added whatever their signature, but only when the scan above
            // finished without an outer exception.
            ALL_GMS_PACKAGE_NAMES.add("com.google.android.youtube");
            ALL_GMS_PACKAGE_NAMES.add("com.google.android.backuptransport");
            SandboxLogger.logDebug(TAG,"init ALL_GMS_PACKAGE_NAMES: "+ALL_GMS_PACKAGE_NAMES);

        } catch (Exception e) {
            SandboxLogger.logError(TAG,"clinit ALL_GMS_PACKAGE_NAMES error",e);
        }

        GMS_BLACK_LIST_ACTIONS.addAll(Arrays.asList(
                "com.google.android.gms.update.START_SERVICE"
                ,"com.google.android.gms.auth.FRP_CONFIG_CHANGED"
                ,"com.google.android.backup.SetBackupAccount"
                ,"com.google.android.instantapps.common.logging.LOG_ODYSSEY"
        ));

        GMS_BLACK_LIST_COMPONENTS.addAll(Arrays.asList(
                "com.google.android.gms.update.SystemUpdateService"
                ,"com.google.android.gsf.update.SystemUpdateService"
        ));

        GMS_BLACK_LIST_WAKELOCKS.addAll(Arrays.asList(
                "SystemUpdateService","CmaSystemUpdateService"
                , "CMWakeLock"
        ));

        PROTECTED_PERMISSIONS.addAll(Arrays.asList(
                "android.permission.UPDATE_DEVICE_STATS"
        ));

    }

    /**
     * Example: ("com.example.app", "MAIN") gives
     * "com.pelsavio.tmmssandbox.action.fakefilter_com.example.app_MAIN". A null argument is
     * formatted as "null".
     */
    public static String getFakeFilterAction(String targetPackageName,String mainAction){
        return String.format("com.pelsavio.tmmssandbox.action.fakefilter_%s_%s", targetPackageName, mainAction);
    }

    public static final String EXTRA_PROXY_NAME = "com.pelsavio.tmmssandbox.proxyname";
    public static final String EXTRA_TARGET_INFO = "com.pelsavio.tmmssandbox.targetinfo";


    public static final String SANDBOX_PERMISSION = "com.pelsavio.tmmssandbox.PERMISSION";

    /**
     * Reads the target ComponentInfo and proxy name written by setIntentExtras. A pair comes back
     * only when both are present; a null intent, no extras or either value missing gives null and
     * leaves the intent unchanged.
     */
    public static Pair<ComponentInfo,String> removeTargetInfoAndProxyName(Intent selective) {
        Pair<ComponentInfo, String> pair;
        if (selective == null) {
            pair = null;
        } else {
            Bundle bundle = selective.getExtras();
            if (bundle == null) {
                pair = null;
            } else {
                // The cast throws ClassCastException if a Parcelable of another type was stored
                // under this key.
                ComponentInfo targetComponent = (ComponentInfo) bundle.getParcelable(EXTRA_TARGET_INFO);
                String proxyName = bundle.getString(EXTRA_PROXY_NAME);
                if (targetComponent != null && proxyName != null){
                    // Outside a sandbox process both extras are stripped from the caller's intent,
                    // so a second call on the same intent returns null; inside a sandbox process
                    // they stay and repeat calls return the pair again.
                    if(!SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true)) {
                        selective.removeExtra(Constants.EXTRA_TARGET_INFO);
                        selective.removeExtra(Constants.EXTRA_PROXY_NAME);
                    }
                    pair = new Pair<ComponentInfo, String>(targetComponent, proxyName);
                } else {
                    pair = null;
                }
            }

        }

        return pair;
    }








    /**
     * The Parcelable must be a ComponentInfo for removeTargetInfoAndProxyName to read it back
     * without a ClassCastException.
     */
    public static void setIntentExtras(Intent intent, Parcelable componentInfo, String proxyName) {
        intent.putExtra(EXTRA_TARGET_INFO, componentInfo);
        intent.putExtra(Constants.EXTRA_PROXY_NAME, proxyName);
    }
}
