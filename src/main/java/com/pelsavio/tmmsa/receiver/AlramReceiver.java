/*
 * Handles a broadcast by writing a single debug log entry through the sandbox logger and does
 * nothing else.
 */
package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

public class AlramReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SandboxLogger.logDebug("AlramReceiver", "onReceive: ");
    }
}
