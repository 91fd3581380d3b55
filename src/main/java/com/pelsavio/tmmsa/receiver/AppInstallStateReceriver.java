/*
 * Keeps the sandbox in step with package add, replace and full-removal broadcasts. When the
 * shutdown setting is on, the process exits before anything else runs. Otherwise the locked-app
 * list is injected and the package name is taken from the intent data. For a package the sandbox
 * has installed, or one the list contains, removal is passed to AppManagerService.uninstallApp and
 * replacement to replaceApp. Separately, an added package whose name matches this app's own name
 * clears the GMSFailed flag and shuts the sandbox down.
 */
package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmssandbox.TmmsSandbox;

public class AppInstallStateReceriver extends BroadcastReceiver {

    /**
     * Set only by the component's inject call inside onReceive, so it is null until that call and
     * is read only after it.
     */
    LockedAppList model;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(new SettingPrefs(context).isShutdown()){
            Log.i("AppInstallStateRecver","ignore broadcast because is shutdown");
            System.exit(0);
        }

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_FULLY_REMOVED) ||
                TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED) ||
                TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            TmmsaApp.getAppComponent(context).inject(this);
            if (intent.getData() != null){
                String pkg = intent.getData().getSchemeSpecificPart();
                if (!TextUtils.isEmpty(pkg)){
                    if (TmmsSandbox.isAppInstalled(pkg) || model.contains(pkg)) {
                        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                            AppManagerService.uninstallApp(context, pkg);
                        }
                        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
                            AppManagerService.replaceApp(context, pkg);
                        }
                    }
                    if (TextUtils.equals(intent.getAction(),Intent.ACTION_PACKAGE_ADDED) ){
                        // Removing ".debug" from both names lets debug and release builds match
                        // each other, e.g. "a.b.app.debug" becomes "a.b.app" and matches a host
                        // named "a.b.app"; any name that starts with the host's name also matches.
                        if(pkg.replace(".debug","")
                                .startsWith( TmmsaApp.getInstance().getPackageName().replace(".debug","") ) ){
                            try {
                                // commit writes synchronously, so the flag is stored before the
                                // sandbox is shut down on the next line.
                                TmmsaApp.getInstance()
                                        .getSharedPreferences("FristLaunchRecord",Context.MODE_PRIVATE)
                                        .edit().putBoolean("GMSFailed",false).commit();
                                TmmsSandbox.shutdown();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
