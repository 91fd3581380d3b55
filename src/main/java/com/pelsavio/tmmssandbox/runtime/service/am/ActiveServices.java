/*
 * Tracks service state inside the sandbox: start ids, bind connections, sticky restart intents and
 * the components each target process hosts. startService wraps the target in a proxy intent,
 * stamps an increasing EXTRA_STARTID and launches it. onStartCommand then records the intent under
 * that id and the component under its process. stopService and onUnbind read the counts and ids to
 * decide whether a stop may go ahead. processDied collects BIND_AUTO_CREATE bindings and sticky
 * services to recreate and reissues their intents, while processKilled just drops the records.
 * mComponentsByTargetProcess and mRestartCounts are only touched under the mStickyServices lock.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Pair;
import android.util.SparseArray;

import com.pelsavio.tmmssandbox.hook.alarm.ActivityHookHelper;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ActiveServices {
    private static final String TAG = "ActiveServices";

    /**
     * Trace for one component: the first death stores count 1 and restarts, the second raises it
     * to 2 and restarts, and the third sees 2 >= 2 and drops its records. So a service is
     * restarted at most twice before it must be started again.
     */
    private static final int MAX_RESTART_COUNT = 2;

    // map from component name to last added startId (run stopService only if last add startService is run)
    private Map<ComponentName, Integer> mStartIds = new HashMap<>();

    // map from component name (binded service) to connection counts in one process
    private Map<ComponentName, Integer> mConnectionCounts = new HashMap<>();

    // map from component name (sticky service) to sticky start intents
    private Map<ComponentName, SparseArray<Intent>> mStickyServices = new HashMap<>();

    // map from service connection to binded service and bind flags (for BIND_AUTO_CREATE detection)
    private Map<IBinder, Pair<ServiceInfo, Integer>> mBoundServiceInfos = new HashMap<>();

    // map from target process name to components in process
    private Map<String, Set<ComponentName>> mComponentsByTargetProcess = new HashMap<>();

    // map from component name to restart count 
    private Map<ComponentName, Integer> mRestartCounts = new HashMap<>();

    /**
     * Supplies a random suffix so each reissued intent carries a different action string.
     */
    private Random mRandom = new Random();

    private Context mContext;

    public ActiveServices(Context context) {
        mContext = context;
    }

    /**
     * Returns 1 on a component's first call, then 2, 3 and so on. Both callers hold the mStartIds
     * lock, so the read and the write are not split by another thread.
     */
    private int incStartId(ComponentName cn) {
        Integer startId = mStartIds.get(cn);
        if (startId == null) {
            startId = 0;
        }
        startId++;
        mStartIds.put(cn, startId);
        return startId;
    }

    /**
     * A token counts once per component: binding the same token again only replaces its stored
     * flags and does not raise the connection count. The flags are kept so processDied can test
     * BIND_AUTO_CREATE.
     */
    public void bindService(ServiceInfo target, IBinder token, int flags) {
        boolean isNewConnection;
        synchronized (mBoundServiceInfos) {
            isNewConnection = !mBoundServiceInfos.containsKey(token);
            mBoundServiceInfos.put(token, new Pair<ServiceInfo, Integer>(target, flags));
        }

        if (isNewConnection) {
            synchronized (mConnectionCounts) {
                ComponentName cn = new ComponentName(target.packageName, target.name);
                Integer connCount = mConnectionCounts.get(cn);
                if (connCount == null) {
                    connCount = 0;
                }
                connCount++;
                mConnectionCounts.put(cn, connCount);
            }
        }
    }

    /**
     * Dropping the start id means the next startService for this component numbers from 1 again.
     */
    public void onDestroy(ComponentName cn) {
        synchronized (mStickyServices) {
            mStickyServices.remove(cn);
        }
        synchronized (mStartIds) {
            mStartIds.remove(cn);
        }
    }

    public void onStartCommand(ServiceInfo sysService, Intent restartIntent) {
        ComponentName cn = new ComponentName(sysService.packageName, sysService.name);
        // Intents without EXTRA_STARTID are treated as start id 1.
        int startId = restartIntent.getIntExtra("EXTRA_STARTID", 1);

        synchronized (mStickyServices) {
            // Registering the component under its process name is what lets processDied and
            // processKilled find it later.
            Set<ComponentName> cidSet=mComponentsByTargetProcess.get(sysService.processName);
            if (cidSet == null) {
                cidSet = new HashSet<ComponentName>();
                mComponentsByTargetProcess.put(sysService.processName, cidSet);
            }
            cidSet.add(cn);
            SparseArray<Intent> restartIntents = mStickyServices.get(cn);
            if (restartIntent != null) {
                if (restartIntents == null) {
                    restartIntents = new SparseArray<>();
                    mStickyServices.put(cn, restartIntents);
                }
                SandboxLogger.logDebug(TAG, "onStartCommand save restart intent: "
                        + sysService + " " + startId + " " + restartIntent.getBooleanExtra("EXTRA_RESTART_REDELIVER_INTENT", true));
                // A later intent with the same start id replaces the earlier one.
                restartIntents.put(startId, restartIntent);
            } else if (restartIntents != null) {
                SandboxLogger.logDebug(TAG, "onStartCommand clear restart intent: "
                        + sysService + " " + startId);
                restartIntents.remove(startId);
            }
        }
    }

    /**
     * Returns the remaining connection count while any remain; otherwise it returns the last start
     * id, or 0 if none is recorded. Example: two tokens bound, one onUnbind returns 1; the next
     * unbind removes the count and returns the current start id.
     */
    public int onUnbind(ComponentName cn) {
        synchronized (mConnectionCounts) {
            Integer connCount = mConnectionCounts.get(cn);
            if (connCount == null) {
                SandboxLogger.logError(TAG, "onUnbind can't find connection: " + cn);
            } else {
                connCount--;
                if (connCount > 0) {
                    mConnectionCounts.put(cn, connCount);
                    return connCount;
                }
                mConnectionCounts.remove(cn);
            }
        }
        int lastStartId = 0;
        synchronized (mStartIds) {
            if (mStartIds.containsKey(cn)) {
                lastStartId = mStartIds.get(cn);
            }
        }
        return lastStartId;
    }

    /**
     * Returns every component that should be brought back and, as a side effect, starts the saved
     * intents through the given context. Bound services in the dead process are kept and returned
     * if bound with BIND_AUTO_CREATE; their other bindings are forgotten.
     */
    public Set<ComponentName> processDied(String processName, Context context) {
        SandboxLogger.logDebug(TAG, "processDied: " + processName);

        Set<ComponentName> servicesToRecreate = new HashSet<ComponentName>();
        List<Intent> intentsToRestart = new ArrayList<Intent>();

        synchronized (mBoundServiceInfos) {
            Set<Map.Entry<IBinder, Pair<ServiceInfo, Integer>>> entries = mBoundServiceInfos.entrySet();
            List<IBinder> removeBinders = new ArrayList<IBinder>();
            for (Map.Entry<IBinder, Pair<ServiceInfo, Integer>> entry : entries) {
                Pair<ServiceInfo, Integer> pair = entry.getValue();
                ServiceInfo service = pair.first;
                if (service.processName.equals(processName)) {
                    if ((pair.second & Context.BIND_AUTO_CREATE) != 0) {
                        SandboxLogger.logDebug(TAG, "processDied with auto_create service: " + service);
                        servicesToRecreate.add(new ComponentName(service.packageName, service.name));
                    } else {
                        removeBinders.add(entry.getKey());
                    }
                }
            }
            for (IBinder binder : removeBinders) {
                mBoundServiceInfos.remove(binder);
            }
        }

        synchronized (mStickyServices) {
            // Removing the process entry means a second call for the same name returns early until
            // onStartCommand registers components again.
            Set<ComponentName> componentSet=mComponentsByTargetProcess.remove(processName);
            if (componentSet == null) {
                return servicesToRecreate;
            }
            SandboxLogger.logInfo(TAG, "processDied with #services: " + componentSet.size());
            for(ComponentName cn : componentSet) {
                SparseArray<Intent> restartIntents = mStickyServices.get(cn);
                SandboxLogger.logInfo(TAG, "processDied restart service with intents: " + restartIntents);
                // A component with no saved intents has been fully stopped, so it is not
                // recreated.
                if (restartIntents == null || restartIntents.size() <= 0) {
                    continue;
                }
                Integer restartCount = mRestartCounts.get(cn);
                if (restartCount == null) {
                    restartCount = 1;
                    mRestartCounts.put(cn, restartCount);
                } else {
                    if (restartCount >= MAX_RESTART_COUNT) {
                        SandboxLogger.logWarning(TAG, "processDied skip restart service because MAX_RESTART_COUNT: " + cn);
                        mStickyServices.remove(cn);
                        mRestartCounts.remove(cn);
                        continue;
                    }
                    mRestartCounts.put(cn, restartCount + 1);
                }
                servicesToRecreate.add(cn);
                boolean addIntentForRestart = false;
                int lastNoRestartIntentStartId = -1;
                // SparseArray iterates keys in ascending order, so after the loop
                // lastNoRestartIntentStartId holds the highest start id among intents that opted
                // out of redelivery.
                for(int i = 0; i < restartIntents.size(); i++) {
                    int startId = restartIntents.keyAt(i);
                    Intent restartIntent = restartIntents.get(startId);
                    if (restartIntent.getBooleanExtra("EXTRA_RESTART_REDELIVER_INTENT", true)) {
                        String targetAction = restartIntent.getAction() + "_restart" + mRandom.nextInt();
                        SandboxLogger.logInfo(TAG, "processDied restart with intent service startId: " + startId + " (" + targetAction + ")");

                        restartIntent.setAction(targetAction);
                        intentsToRestart.add(restartIntent);
                        addIntentForRestart = true;
                    } else {
                        lastNoRestartIntentStartId = startId;
                    }
                }
                // When nothing is redelivered, only one intent is reissued, with a fresh start id.
                // Example: saved ids 3 and 5 both opted out and the last start id is 5; the intent
                // stored under 5 is sent again with EXTRA_STARTID 6.
                if (!addIntentForRestart && lastNoRestartIntentStartId != -1) {
                    Intent restartIntent = restartIntents.get(lastNoRestartIntentStartId);
                    int startId;
                    synchronized (mStartIds) {
                        startId = incStartId(cn);
                    }
                    restartIntent.putExtra("EXTRA_STARTID", startId);

                    String targetAction = restartIntent.getAction() + "_restart" + mRandom.nextInt();
                    SandboxLogger.logInfo(TAG, "processDied restart without intent service startId: " + startId + " (" + targetAction + ")");

                    restartIntent.setAction(targetAction);
                    intentsToRestart.add(restartIntent);
                }
            }
        }

        // The intents are started after all locks are released, so startService is not called
        // while a lock is held.
        for (Intent intent : intentsToRestart) {
            context.startService(intent);
        }

        return servicesToRecreate;
    }

    /**
     * Unlike processDied, this restarts nothing: it forgets the process's sticky intents and
     * restart counts and leaves bound-service records as they are.
     */
    public void processKilled(String processName) {
        synchronized (mStickyServices) {
            Set<ComponentName> componentSet=mComponentsByTargetProcess.remove(processName);
            if (componentSet == null) {
                return;
            }
            SandboxLogger.logInfo(TAG, "processKilled with #services: " + componentSet.size());
            for(ComponentName cn : componentSet) {
                mStickyServices.remove(cn);
                mRestartCounts.remove(cn);
            }
        }
    }

    public void startService(String processName, Intent service, ServiceInfo sysService) {
        Intent startIntent = ActivityHookHelper.buildProxyIntentWithInfo(processName, service, sysService);
        int startId;
        synchronized (mStartIds) {
            ComponentName cn = new ComponentName(sysService.packageName, sysService.name);
            // The id is taken and stamped inside the lock, so concurrent starts of one component
            // get distinct, increasing ids.
            startId = incStartId(cn);

            startIntent.putExtra("EXTRA_STARTID", startId);
        }

        SandboxLogger.logVerbose(TAG, "startService: " + sysService.processName + " " + startIntent.getAction() + " " + startId);
        mContext.startService(startIntent);
    }

    /**
     * Returns 0 when the component has no start id, -1 when the stop is held back, and otherwise
     * the last start id. A startId of -1 stops against the last id. Example: starts 1, 2 and 3;
     * stopService(cn, 2) returns -1, while stopService(cn, 3) returns 3.
     */
    public int stopService(ComponentName cn, int startId) {
        int lastStartId;
        synchronized (mStartIds) {
            if (!mStartIds.containsKey(cn)) {
                return 0;
            }
            lastStartId = mStartIds.get(cn);
            if (startId == -1) {
                startId = lastStartId; 
            }
        }

        synchronized (mStickyServices) {
            SparseArray<Intent> restartIntents = mStickyServices.get(cn);
            if (restartIntents != null) {
                // The sticky intent for this id is discarded even if the stop is then held back,
                // so it will not be redelivered after a process death.
                restartIntents.remove(startId);
            }
        }

        synchronized (mConnectionCounts) {
            Integer connCount = mConnectionCounts.get(cn);
            if (connCount != null && connCount > 0) {
                SandboxLogger.logDebug(TAG, "stopService prevented because has connection: " + connCount + " " + cn);
                // While connections remain, a stop against the last id clears the start id, so the
                // final onUnbind returns 0.
                if (lastStartId == startId) {
                    synchronized (mStartIds) {
                        mStartIds.remove(cn);
                    }
                }
                return -1;
            }
        }

        if (lastStartId != startId) {
            SandboxLogger.logDebug(TAG, "stopService prevented because not last startId: " + startId + " / " + lastStartId);
            return -1;
        }
        return lastStartId;
    }

    /**
     * Only the token record is removed; connection counts go down solely through onUnbind.
     */
    public void unbindService(IBinder token) {
        synchronized (mBoundServiceInfos) {
            mBoundServiceInfos.remove(token);
        }
    }
}
