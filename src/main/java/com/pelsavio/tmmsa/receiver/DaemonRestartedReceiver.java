/*
 * When the daemon-restart broadcast arrives, starts KeepLiveService and then InstallPluginService,
 * but only once permissions have been requested and while the app is not shut down.
 */
package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.services.InstallPluginService;
import com.pelsavio.tmmsa.services.KeepLiveService;

public class DaemonRestartedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads has_request_permission from setting_pref directly; a missing flag counts as false,
        // so nothing starts before the permission request.
        if (!context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE)
                .getBoolean("has_request_permission", false)){
            Log.w("DaemonRestartedReceiver","onReceive: ignore because has not Requested permission ");
            return;
        }


        if(new SettingPrefs(context).isShutdown()){
            Log.i("DaemonRestartedReceiver","ignore broadcast because is shutdown");
            // Exits the whole process rather than returning, so neither service start below is
            // reached.
            System.exit(0);
        }
        Log.d("DaemonRestartedReceiver", "onReceive: ");
        //启动守护服务
        Intent service = new Intent(context, KeepLiveService.class);
        context.startService(service);
        //-安装插件
        Intent service1 = new Intent(context, InstallPluginService.class);
        context.startService(service1);
    }
}
