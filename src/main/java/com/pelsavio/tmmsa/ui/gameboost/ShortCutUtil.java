package com.pelsavio.tmmsa.ui.gameboost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;

/**
 * Pins a launcher shortcut that opens the main screen, which then starts the app in the sandbox.
 */
public class ShortCutUtil {

    public static void createShortcut(Activity activity, Bitmap icon, AppInfo app) {
        if (activity == null || app == null || app.packageName == null) {
            return;
        }
        Intent intent = new Intent(activity, TmmsaMainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("action_fire", "shortcut_start_app");
        intent.putExtra("app_pkg", app.packageName);
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity, app.packageName)
                .setShortLabel(app.appName != null ? app.appName : app.packageName)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        ShortcutManagerCompat.requestPinShortcut(activity, builder.build(), null);
    }
}
