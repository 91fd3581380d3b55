/*
 * Implements a full-screen lock overlay that sits above other apps until the user unlocks it or
 * leaves. getInstance builds one shared instance, and initLockView inflates the lock layout, wires
 * the back key and unlock button, and prepares the window parameters and receiver. show adds the
 * overlay window and registers the receiver; removeLockView undoes both. The overlay is dismissed
 * by the unlock button, by the back key (after launching the home screen), or by a broadcast
 * reporting the home or recent-apps key.
 */
package com.pelsavio.tmmsa.ui.inapplock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelsavio.tmas.R;

public class LockScreenOverlay {

    /**
     * Single shared instance; the Context passed on the first getInstance call is kept for its
     * whole life.
     */
    private static LockScreenOverlay sInstance;

    private WindowManager mWindowManager;
    private LinearLayout mLockLayout;
    private LinearLayout mLockView;
    private WindowManager.LayoutParams mLayoutParams;
    private Context mContext;
    private HomeKeyReceiver mHomeKeyReceiver;
    private IntentFilter mIntentFilter;

    private LockScreenOverlay(Context context) {
        mContext = context;
        initLockView();
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    public static LockScreenOverlay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockScreenOverlay(context);
        }
        return sInstance;
    }

    private void initLockView() {
        mLockLayout = new LinearLayout(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                1024,
                1024,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mLockLayout.setLayoutParams(params);
        // With attachToRoot true, inflate returns the root, so mLockView is the same LinearLayout
        // as mLockLayout, now holding the inflated layout as its child.
        mLockView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_lock_screen, mLockLayout, true);
        // Focus is needed for the key listener below to receive key events at all.
        mLockView.setFocusableInTouchMode(true);
        mLockView.requestFocus();
        mLockView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    goHome();
                    removeLockView();
                }
                // Every key is consumed, so no key event passes through to whatever lies under the
                // overlay.
                return true;
            }
        });
        Button btnUnlock = (Button) mLockView.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLockView();
            }
        });
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // These are the parameters show passes to addView, making the overlay fill the screen.
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.gravity = Gravity.CENTER;

        mHomeKeyReceiver = new HomeKeyReceiver();
        mIntentFilter = new IntentFilter();
        // Only this action reaches the receiver, which then filters it further by its reason
        // extra.
        mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    // Receive system event.
    class HomeKeyReceiver extends BroadcastReceiver {
        private final String EXTRA_REASON = "reason";
        private final String REASON_HOME_KEY = "homekey";
        private final String REASON_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (TextUtils.equals(reason, REASON_HOME_KEY)
                        || TextUtils.equals(reason, REASON_RECENT_APPS)) {
                    removeLockView();
                }
            }
        }
    }

    /**
     * Reverses show: removes the window and unregisters from the same application context that
     * registered the receiver, which unregisterReceiver requires.
     */
    private void removeLockView() {
        mWindowManager.removeView(mLockView);
        mContext.getApplicationContext().unregisterReceiver(mHomeKeyReceiver);
    }

    /**
     * Builds the standard home intent; NEW_TASK is needed because the stored context need not be
     * an Activity.
     */
    private void goHome() {
        Intent mHomeIntent = new Intent();
        mHomeIntent.setAction(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mHomeIntent);
    }

    public void show() {
        mWindowManager.addView(mLockView, mLayoutParams);
        // Registered on the application context so the registration does not depend on the
        // lifetime of the caller's context.
        mContext.getApplicationContext().registerReceiver(mHomeKeyReceiver, mIntentFilter);
    }

    public void onClick(View v) {
        mWindowManager.removeView(mLockView);
    }
}
