/*
 * Replaces the "jobscheduler" system service with SandboxManager. Scheduling, enqueueing,
 * cancelling and listing jobs all go to SandboxManager, and none of these handlers forwards to
 * mOldObj. The hook is installed only on API 21 and above.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.server.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Build;

import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

@TargetApi(21)
public class TMJobScheduleService extends FakeService {
    private static final String TAG = "TMJobScheduleService";

    @Override
    public boolean install() {
        boolean installResult = false;
        if (Build.VERSION.SDK_INT >= 21) {
            installResult = super.installHook();
        } else {
            // Below API 21 nothing is hooked and install returns false. The log tag is the service
            // name, not TAG.
            SandboxLogger.logDebug(getServiceName(), "no need install service, current sdk version is:" + Build.VERSION.SDK_INT);
        }
        return installResult;
    }

    @Override
    protected String getServiceStub() {
        return "android.app.job.IJobScheduler$Stub";
    }

    @Override
    protected String getServiceName() {
        return "jobscheduler";
    }

    @TargetApi(26)
    public Object enqueueForApi26(Object proxy, Method method, Object[] args) throws Throwable {
        JobInfo jobInfo = (JobInfo) args[0];
        JobWorkItem work = (JobWorkItem) args[1];
        // Stays a boxed Integer 0 when the SDK check below fails, so callers below API 26 get job
        // id 0.
        Object jobId = 0;
        if (Build.VERSION.SDK_INT >= 26) {
            SandboxLogger.logDebug(TAG, "enqueue: " + jobInfo.getService() + " " + work.getIntent());
            // The work item contributes only its Intent, which SandboxManager schedules together
            // with the JobInfo.
            jobId = SandboxManager.getInstance().schedule(jobInfo, work.getIntent());
        }
        return jobId;
    }

    public Object schedule(Object proxy, Method method, Object[] args) throws Throwable {
        JobInfo jobInfo = (JobInfo) args[0];
        Object jobId = 0;
        // A null JobInfo yields 0 without scheduling anything, instead of failing later on
        // getService.
        if (jobInfo == null) {
            SandboxLogger.logWarning(TAG, "schedule null jobInfo");
            return jobId;
        }
        SandboxLogger.logDebug(TAG, "schedule: " + jobInfo.getService());
        jobId = SandboxManager.getInstance().schedule(jobInfo, null);
        return jobId;
    }

    public void cancel(Object proxy, Method method, Object[] args) throws Throwable {
        // The id arrives as a boxed Integer; a missing or null argument throws here.
        int jobId = (int) args[0];
        SandboxManager.getInstance().cancel(jobId);
    }

    public void cancelAll(Object proxy, Method method, Object[] args) throws Throwable {
        SandboxManager.getInstance().cancelAll();
    }

    public Object getAllPendingJobs(Object proxy, Method method, Object[] args) throws Throwable {
        return SandboxManager.getInstance().getAllPendingJobs();
    }
}
