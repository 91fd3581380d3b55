package com.pelsavio.tmmsa.ui.sandbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel window that keeps the app's process in the foreground while the screen is off
 * (ForegroundCheckTask, ScreenReceiver). It closes when the user is back.
 */
public class KeepLiveActivity extends Activity {
    private static KeepLiveActivity current;

    public static void close() {
        if (current != null) {
            current.finish();
            current = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
