/*
 * Runs apps' jobs on the real JobScheduler under ids and a service that belong to the host. Each
 * (package, job id) key maps to a JobConfig holding a virtual id from a counter. schedule and
 * enqueue write that id and the proxy service into the JobInfo through reflection before handing
 * it to the system. getAllPendingJobs and getPendingJob reverse the mapping. The store and counter
 * are shared state, guarded by synchronizing on mJobStore.
 */
package com.pelsavio.tmmssandbox.runtime.service.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.PersistableBundle;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxJobSchedulerService;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService {

    private static final String TAG = JobSchedulerService.class.getSimpleName();

    private static JobSchedulerService sInstance = null;

    /**
     * The key is the app's package and its own job id; the value holds the virtual id and the
     * app's service class. Read and written only under its own monitor.
     */
    private final Map<JobId, JobConfig> mJobStore = new HashMap<>();
    /**
     * Next virtual id, taken and incremented only under the mJobStore lock. Cancelled ids are not
     * reused: after ids 0 and 1 are cancelled, the next job still gets 2.
     */
    private int mGlobalJobId = 0;
    private final JobScheduler mScheduler;
    /**
     * Every job handed to the real scheduler is pointed at this host component instead of the
     * app's service.
     */
    private final ComponentName mProxyJobSchedulerService;
    private final Context mContext;

    private static Class sJobInfoClass;
    private static Field sJobInfoJobIdField;
    private static Field sJobInfoServiceField;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //JobInfo.jobId
            //JobInfo.service(ComponentName)
            try {
                sJobInfoClass = Class.forName("android.app.job.JobInfo");
                sJobInfoJobIdField = sJobInfoClass.getDeclaredField("jobId");
                sJobInfoJobIdField.setAccessible(true);
                sJobInfoServiceField = sJobInfoClass.getDeclaredField("service");
                sJobInfoServiceField.setAccessible(true);
            } catch (Exception e) {
                SandboxLogger.error(TAG, "clinit error", e);
            }
        }
    }

    private JobSchedulerService(Context context) {
        mContext = context;
        mScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mProxyJobSchedulerService = new ComponentName(TmmsSandbox.getHostPkgName(),
                SandboxJobSchedulerService.class.getName());
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static JobSchedulerService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JobSchedulerService.class) {
                if (sInstance == null) {
                    sInstance = new JobSchedulerService(context);
                }
            }
        }
        return sInstance;
    }

    public void suicide() {
        cancelAll();
    }

    /**
     * Cancels the job with the calling app's own id, for each package of the calling process
     * (the binder caller).
     */
    public void cancel(int targetJobId) {
        for (String pkg : getCallingPackageNames()) {
            cancel(pkg, targetJobId);
        }
    }

    /**
     * The pending jobs of the packages of the calling process, under their own ids and services.
     */
    public List<JobInfo> getAllPendingJobs() {
        List<JobInfo> jobInfos = new ArrayList<>();
        for (String pkg : getCallingPackageNames()) {
            jobInfos.addAll(getAllPendingJobs(pkg));
        }
        return jobInfos;
    }

    private List<String> getCallingPackageNames() {
        // Binder.getCallingPid gives the process of the binder call being served; outside a
        // transaction it is this process's own pid.
        return SandboxActivityManager.getInstance(mContext).getPackageNamesByPid(Binder.getCallingPid());
    }

    public void cancel(String targetPackageName, int targetJobId) {
        synchronized (mJobStore) {
            // Equality covers package and id, so id 7 from two packages makes two separate
            // entries.
            JobId key = new JobId(targetPackageName, targetJobId);
            JobConfig config = mJobStore.get(key);
            if (config != null) {
                // The real scheduler knows the job only by its virtual id. The entry is removed in
                // the same lock, so no other thread sees it half-cancelled.
                mScheduler.cancel(config.virtualJobId);
                mJobStore.remove(key);
            }
        }
    }

    public void cancelAll() {
        // The system cancelAll drops every job this app scheduled, including ones that are not in
        // the store, before the store is emptied.
        mScheduler.cancelAll();
        synchronized (mJobStore) {
            mJobStore.clear();
        }
    }

    public void cancelAll(String targetPackageName) {
        synchronized (mJobStore) {
            // Entries are removed through the iterator so that changing the map while walking it
            // does not fail.
            for (Iterator<Map.Entry<JobId, JobConfig>> iterator = mJobStore.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<JobId, JobConfig> entry = iterator.next();
                if (entry.getKey().targetPackageName.equals(targetPackageName)) {
                    mScheduler.cancel(entry.getValue().virtualJobId);
                    iterator.remove();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public int enqueue(JobInfo job, JobWorkItem work) {
        int targetJobId = job.getId();
        ComponentName targetComponentName = job.getService();
        JobId key = new JobId(targetComponentName.getPackageName(), targetJobId);
        JobConfig config;
        synchronized (mJobStore) {
            config = mJobStore.get(key);
            if (config == null) {
                // A new key gets the next virtual id. If package A schedules id 7 and then package
                // B schedules id 7, the virtual ids are 0 and 1.
                config = new JobConfig(mGlobalJobId++, targetComponentName.getClassName(), job.getExtras());
                mJobStore.put(key, config);
            } else {
                //update config
                config.targetServiceName = targetComponentName.getClassName();
                config.targetExtras = job.getExtras();
            }
        }

        try {
            // Rewrites the caller's JobInfo in place: after this call the caller's object carries
            // the virtual id and the proxy service. The mapping is already stored, so findJob can
            // resolve the id.
            sJobInfoJobIdField.set(job, config.virtualJobId);
            sJobInfoServiceField.set(job, mProxyJobSchedulerService);
        } catch (IllegalAccessException e) {
            SandboxLogger.error(TAG, "enqueue error", e);
        }
        return mScheduler.enqueue(job, work);
    }

    /**
     * Linear scan over the store. Returns the live map entry, not a copy, so changes to its
     * JobConfig show up in the store.
     */
    public Map.Entry<JobId, JobConfig> findJob(int virtualJobId) {
        synchronized (mJobStore) {
            for (Map.Entry<JobId, JobConfig> entry : mJobStore.entrySet()) {
                if (entry.getValue().virtualJobId == virtualJobId) {
                    return entry;
                }
            }
            return null;
        }
    }

    public List<JobInfo> getAllPendingJobs(String targetPackageName) {
        // Starts from all of the host's pending jobs and keeps only those run by the proxy whose
        // virtual id maps to the given package. For example, virtual id 1 mapped to (B, 7) comes
        // back for B as id 7 with B's own service class.
        List<JobInfo> jobInfos = mScheduler.getAllPendingJobs();
        synchronized (mJobStore) {
            for (ListIterator<JobInfo> iterator = jobInfos.listIterator(); iterator.hasNext(); ) {
                JobInfo info = iterator.next();
                boolean remove = true;
                if (info.getService().getClassName().contains(SandboxJobSchedulerService.class.getSimpleName())) {
                    // findJob takes the same monitor again, which is allowed because Java locks
                    // are reentrant.
                    Map.Entry<JobId, JobConfig> entry = findJob(info.getId());
                    if (entry != null) {
                        JobId id = entry.getKey();
                        if (id.targetPackageName.equals(targetPackageName)) {
                            JobConfig config = entry.getValue();
                            try {
                                // The scheduler's returned objects are edited in place to show the
                                // app its own id and service.
                                sJobInfoJobIdField.set(info, id.targetJobId);
                                sJobInfoServiceField.set(info, new ComponentName(id.targetPackageName, config.targetServiceName));
                            } catch (IllegalAccessException e) {
                                SandboxLogger.error(TAG, "getAllPendingJobs error", e);
                            }
                            remove = false;
                        }
                    }
                }
                if (remove) {
                    iterator.remove();
                }
            }
            return jobInfos;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public JobInfo getPendingJob(String targetPackageName, int targetJobId) {
        synchronized (mJobStore) {
            JobId key = new JobId(targetPackageName, targetJobId);
            JobConfig config = mJobStore.get(key);
            JobInfo info = null;
            if (config != null) {
                // info stays null when the key is unknown or the system has no pending job with
                // that virtual id.
                info = mScheduler.getPendingJob(config.virtualJobId);
            }
            if (info != null) {
                try {
                    sJobInfoJobIdField.set(info, key.targetJobId);
                    // config is non-null here, because info can only be set when config was found.
                    sJobInfoServiceField.set(info, new ComponentName(key.targetPackageName, config.targetServiceName));
                } catch (IllegalAccessException e) {
                    SandboxLogger.error(TAG, "getPendingJob error", e);
                }
            }
            return info;
        }
    }

    /**
     * Same mapping and in-place rewrite as enqueue, using schedule instead. A job with a work
     * intent (JobScheduler.enqueue) is enqueued with it.
     */
    public int schedule(JobInfo job, Intent work) {
        // On O and later, a work intent turns the call into enqueue with a JobWorkItem. Below O
        // the work intent is not passed on and the job is scheduled plainly.
        if (work != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return enqueue(job, new JobWorkItem(work));
        }
        int targetJobId = job.getId();
        ComponentName targetComponentName = job.getService();
        JobId key = new JobId(targetComponentName.getPackageName(), targetJobId);
        JobConfig config;
        synchronized (mJobStore) {
            config = mJobStore.get(key);
            if (config == null) {
                config = new JobConfig(mGlobalJobId++, targetComponentName.getClassName(), job.getExtras());
                mJobStore.put(key, config);
            } else {
                //update config
                config.targetServiceName = targetComponentName.getClassName();
                config.targetExtras = job.getExtras();
            }
        }

        try {
            sJobInfoJobIdField.set(job, config.virtualJobId);
            sJobInfoServiceField.set(job, mProxyJobSchedulerService);
        } catch (IllegalAccessException e) {
            SandboxLogger.error(TAG, "schedule error", e);
        }
        // Returns the real scheduler's result code for the rewritten job.
        return mScheduler.schedule(job);
    }

    public void onProcessDie(String targetPackageName) {
        // Cancels every stored job of the package, both on the real scheduler and in the store.
        cancelAll(targetPackageName);
    }

    /**
     * Key of mJobStore; its equals and hashCode make lookups work by value.
     */
    public static final class JobId {
        public String targetPackageName;
        public int targetJobId;

        JobId(String targetPackageName, int targetJobId) {
            this.targetPackageName = targetPackageName;
            this.targetJobId = targetJobId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JobId jobId = (JobId) o;

            return targetJobId == jobId.targetJobId && targetPackageName.equals(jobId.targetPackageName);

        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (targetPackageName != null ? targetPackageName.hashCode() : 0);
            // hashCode is 31 times the package hash plus the id; a null package counts as 0.
            result = 31 * result + targetJobId;
            return result;
        }
    }

    /**
     * virtualJobId never changes after the entry is created. Rescheduling the same key updates
     * only the service name and extras.
     */
    public static final class JobConfig {
        public int virtualJobId;
        public String targetServiceName;
        public PersistableBundle targetExtras;

        JobConfig(int virtualJobId, String targetServiceName, PersistableBundle targetExtras) {
            this.virtualJobId = virtualJobId;
            this.targetServiceName = targetServiceName;
            this.targetExtras = targetExtras;
        }
    }
}
