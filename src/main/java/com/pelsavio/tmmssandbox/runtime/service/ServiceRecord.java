/*
 * Holds one hosted Service, its token and bind state kept per intent action: the binder onBind
 * returned, whether a rebind is due, and a connection count. The null action uses separate scalar
 * fields, and other actions use the sets and maps. SandboxServiceManager raises the count and
 * caches binders on bind, and lowers the count and sets the rebind flag on unbind.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.app.Service;
import android.os.IBinder;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceRecord {
    private static final String TAG = "ServiceRecord";

    Service service;
    IBinder token;
    private IBinder mIBinder;
    private boolean mHasIBinder;
    private boolean mShouldRebind;
    private int mConnectionCount;

    private final Set<String> mBoundActions = new HashSet<String>();
    private final Map<String, IBinder> mIBinders = new HashMap<String, IBinder>();
    private final Set<String> mShouldRebindActions = new HashSet<String>();
    private final Map<String, Integer> mConnectionCounts = new HashMap<String, Integer>();

    public ServiceRecord(Service service, IBinder token) {
        super();
        this.service = service;
        this.token = token;
    }

    /**
     * True when the action's last connection ends. For example, two binds for "a" store 2; the
     * first unbind stores 1 and returns false, the second removes "a" and returns true. An
     * untracked action also returns true.
     */
    boolean decreaseConnectionCount(String action) {
        boolean r = false;
        if (action == null) {
            r = ((--mConnectionCount) == 0);
        } else if (mConnectionCounts.containsKey(action)) {
            int c = mConnectionCounts.get(action) - 1;
            if (c == 0) {
                r = true;
                mConnectionCounts.remove(action);
            } else {
                mConnectionCounts.put(action, c);
            }
        } else {
            SandboxLogger.logError(TAG, "decreaseConnectionCount can't find old connection by action: " + action);
            r = true;
        }
        return r;
    }

    IBinder getIBinder(String action) {
        IBinder r;
        if (action == null) {
            r = mIBinder;
        } else {
            r = mIBinders.get(action);
        }
        return r;
    }

    boolean hasIBinder(String action) {
        boolean r;
        if (action == null) {
            r = mHasIBinder;
        } else {
            r = mBoundActions.contains(action);
        }
        return r;
    }

    /**
     * A null action raises both mConnectionCount and the map entry for the null key, while
     * decreaseConnectionCount lowers only mConnectionCount for it.
     */
    void increaseConnectionCount(String action) {
        if (action == null) {
            ++mConnectionCount;
        }
        Integer c = mConnectionCounts.get(action);
        if (c == null) {
            c = 0;
        }
        c += 1;
        mConnectionCounts.put(action, c);
    }

    void setIBinder(String action, IBinder b) {
        if (action == null) {
            mIBinder = b;
            mHasIBinder = true;
        } else {
            mIBinders.put(action, b);
            mBoundActions.add(action);
        }
    }

    /**
     * True keeps the cached binder and marks a pending rebind. False forgets the binder and the
     * rebind mark, so the next bind calls onBind again.
     */
    void setShouldRebind(String action, boolean shouldRebind) {
        if (action == null) {
            mShouldRebind = shouldRebind;
            if (!mShouldRebind) {
                mHasIBinder = false;
                mIBinder = null;
            }
        } else {
            if (shouldRebind) {
                mShouldRebindActions.add(action);
            } else {
                mBoundActions.remove(action);
                mIBinders.remove(action);
                mShouldRebindActions.remove(action);
            }
        }
    }

    /**
     * Consumes the flag: after one true result, further calls return false until
     * setShouldRebind(true) runs again.
     */
    boolean shouldRebind(String action) {
        boolean r;
        if (action == null) {
            r = mShouldRebind;
            mShouldRebind = false;
        } else {
            r = mShouldRebindActions.remove(action);
        }
        return r;
    }
}
