/*
 * Completion callback for the fetch started by RemoteConfigManager. On success it activates the
 * fetched values on the manager's remoteConfig field; on failure it only logs.
 */
package com.pelsavio.tmmsa.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class FetchCompleteListener implements OnCompleteListener {
    private final RemoteConfigManager manager;

    /**
     * Holds the manager so the callback can reach its package-private remoteConfig field.
     */
    private FetchCompleteListener(final RemoteConfigManager manager) {
        this.manager = manager;
    }

    public static OnCompleteListener create(final RemoteConfigManager manager) {
        return new FetchCompleteListener(manager);
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // Activate the values that were just fetched.
            Log.d("RemoteConfigManager", "onComplete: Fetch Succeeded");
            // Fetched values stay pending until they are activated; without this step the getters
            // keep returning the previously active values or the defaults.
            manager.remoteConfig.activateFetched();
        } else {
            Log.d("RemoteConfigManager", "onComplete: Fetch failed");
        }
    }
}
