package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmsa.ui.sandbox.KeepLiveActivity;
import com.pelsavio.tmmsa.utils.ForegroundCheckTask;

/**
 * Registered by KeepLiveService: when the screen goes off, the one-pixel KeepLiveActivity keeps
 * the process in the foreground; when it comes on or the user unlocks, that window closes.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ForegroundCheckTask.launchKeepLiveActivity(context);
        } else {
            KeepLiveActivity.close();
        }
    }
}
