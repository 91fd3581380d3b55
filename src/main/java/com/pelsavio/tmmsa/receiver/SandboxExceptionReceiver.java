/*
 * Carries crashes of sandboxed apps to reporting. sendCrashBroadcast packs the throwable, the
 * plugin package and a top flag into a crash-action broadcast. onReceive updates the success and
 * crash counters, reports the throwable to Firebase and Bugly, and forwards the package and
 * message to SendToFirebaseService. For a crash in the top app, it calls CrashReportHelper one
 * second later through a Handler built in the constructor.
 */
package com.pelsavio.tmmsa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.firebase.crash.FirebaseCrash;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.services.SendToFirebaseService;
import com.pelsavio.tmmsa.ui.sandbox.CrashReportHelper;
import com.pelsavio.tmmsa.utils.AppUtils;

import java.io.Serializable;

public class SandboxExceptionReceiver extends BroadcastReceiver {

    private final int toastMessageId = 1;
    /**
     * The delayed message reads this when it fires, not when it is queued, so a second crash
     * within that second changes the package that both messages see.
     */
    private String pendingPkg;

    public SandboxExceptionReceiver() {
        // A Handler built without a Looper argument binds to the looper of the thread that
        // constructs the receiver.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != toastMessageId) {
                    return;
                }
                if (!TextUtils.isEmpty(pendingPkg)) {
                    CrashReportHelper.onAppCrashed(pendingPkg);
                }
            }
        };
    }

    public static void sendCrashBroadcast(Context context, Throwable exception, String pluginPkg, boolean isTop) {
        // The crash is dropped when the context or exception is null, since the bundle carries the
        // throwable through putSerializable.
        if ( context==null ||  exception==null || !(exception instanceof Serializable)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("exception_data", exception);
        bundle.putString("app_pkg", pluginPkg);
        bundle.putBoolean("is_top", isTop);

        Intent intent = new Intent("com.pelsavio.tmmsa.receiver.action.crash");
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void sendToFirebase(String pkg, String error) {
        Intent intent = new Intent(TmmsaApp.getInstance(), SendToFirebaseService.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("message",error);
        TmmsaApp.getInstance().startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(),"com.pelsavio.tmmsa.receiver.action.crash")){
            AppUtils.setSuccessTimes(context);
            AppUtils.incrementCrashTimes(context);

            Throwable exception = (Throwable) intent.getSerializableExtra("exception_data");
            if (exception != null) {
                FirebaseCrash.report(exception);
                CrashReport.postCatchedException(exception);
            }
            String pkg = intent.getStringExtra("app_pkg");
            boolean isTop = intent.getBooleanExtra("is_top", false);
            if (isTop && !TextUtils.isEmpty(pkg) ){
                pendingPkg = pkg;
                handler.sendEmptyMessageDelayed(toastMessageId, 1000);
            }
            // Runs even when the package or exception is missing, passing null for that value.
            sendToFirebase(pkg, exception != null ? exception.getMessage() : null);
        }
    }

    private Handler handler;
}
