/*
 * Shows a custom toast naming a sandboxed app when a show_toast broadcast arrives, and cancels the
 * last toast on any other action. The toast appears only when the top task's activity is unknown
 * or is a ProxyActivity, and the main activity is not visible. The view is built in code: a
 * horizontal LinearLayout with the sandbox's toast background, a status-bar icon, and the app
 * label followed by a localized message. The single static toast lets the cancel branch reach a
 * toast shown by an earlier broadcast.
 */
package com.pelsavio.tmmsa.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

public class ShowToastReceriver extends BroadcastReceiver {
    static Toast toast = null;

    public int dpToPx(float dp) {

        Resources r = TmmsSandbox.getSandboxResources();

        // Adding 0.5 before the int cast makes the cast round instead of truncate, e.g. 15dp at
        // density 2.75 gives 41.25 + 0.5 = 41.75, stored as 41.
        int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);

        return px;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ( "com.pelsavio.tmmsa.receiver.action.show_toast".equals(intent.getAction())){
            // getRunningTasks(2) asks for at most two tasks, and get(0) takes the foremost one,
            // whose top activity decides whether the toast is shown.
            ComponentName topActivity = ((ActivityManager.RunningTaskInfo) ((ActivityManager) TmmsaApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(2).get(0)).topActivity;
            if (topActivity == null || topActivity.getClassName().contains("ProxyActivity")) {
                if (TmmsaMainActivity.activeInstance == null || !TmmsaMainActivity.activeInstance.isVisible) {

                    Resources sandboxResources = TmmsSandbox.getSandboxResources();
                    String pkg = intent.getStringExtra("pkg");
                    toast = new Toast(TmmsaApp.getInstance());
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setBackground(sandboxResources.getDrawable(R.drawable.toaststyle));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
                    layoutParams.gravity = Gravity.CENTER;
                    linearLayout.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dpToPx(45), dpToPx(45));
                    imgParams.setMargins(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(10));
                    imgParams.gravity = Gravity.CENTER;

                    ImageView imageView = new ImageView(context);
                    imageView.setImageDrawable(sandboxResources.getDrawable(R.mipmap.ic_status_bar));

                    linearLayout.addView(imageView, imgParams);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
                    TextView textView = new TextView(context);
                    textParams.gravity = Gravity.CENTER;
                    textParams.weight = 1.0f;
                    textParams.setMargins(0, 0, dpToPx(15), 0);
                    PackageManager packageManager = TmmsaApp.getInstance().getPackageManager();
                    String toastText = sandboxResources.getString(R.string.toast_text);
                    String pkgLabel = null;
                    try {
                        // The label comes from the installed package first; if that lookup throws,
                        // for example because the package is not installed on the device, it is
                        // read from the APK file the sandbox keeps for that package.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);
                        pkgLabel = applicationInfo.loadLabel(packageManager).toString();
                    } catch (Exception e) {
                        pkgLabel = (String) AppUtils.getApkAppLabel(TmmsaApp.getInstance(), TmmsSandbox.getIOHandler().getAppApkFile(pkg).getAbsolutePath());
                    }
                    textView.setText(pkgLabel + " " + toastText);

                    linearLayout.addView(textView, textParams);

                    toast.setView(linearLayout);
                    toast.setDuration(0);
                    toast.setGravity(48, 0, 50);
                    toast.show();
                }else {
                    Log.d("ShowToastReceriver", "onReceive: do not show toast");
                }
            }
        }else {
            // Any other action cancels the current toast; the null check covers the case where no
            // toast has been shown in this process.
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
