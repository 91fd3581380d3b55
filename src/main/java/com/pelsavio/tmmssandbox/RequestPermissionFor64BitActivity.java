/*
 * Asks for the permission set Constants.GMS_PERMISSIONS64 through a short-lived activity. onCreate
 * finishes at once when the sandbox is off or the set is empty. Otherwise it starts the system
 * permission request and finishes as soon as any result arrives.
 */
package com.pelsavio.tmmssandbox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.SandboxState;

import java.util.Set;

public class RequestPermissionFor64BitActivity extends Activity {

    public static void requestGmsPermissions(Activity activity) {
        requestPermissionsIfNeeded(activity, Constants.GMS_PERMISSIONS64);
    }

    private static void requestPermissionsIfNeeded(Activity activity, Set<String> permissionSet) {
        if (SandboxState.isEnabled()) {
            activity.getPackageManager();
            if (permissionSet.size() > 0) {
                // Request code 1 is never checked: onRequestPermissionsResult finishes on any
                // result, whatever the code or grants.
                ActivityCompat.requestPermissions(activity, permissionSet.toArray(new String[0]), 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing to ask, the activity would stay open with no result callback to close it,
        // so it finishes here.
        if (!SandboxState.isEnabled() || Constants.GMS_PERMISSIONS64.isEmpty()) {
            finish();
            return;
        }
        requestGmsPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
