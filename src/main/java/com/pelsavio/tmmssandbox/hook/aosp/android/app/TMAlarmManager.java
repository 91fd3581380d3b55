/*
 * Intercepts the alarm system service so scheduled alarms get their trigger time from
 * AlarmManagerUtils and cancellations are first cleared in SandboxManager. The set handlers differ
 * only in where each interface variant puts its arguments: each reads type, time and PendingIntent
 * by position, asks computeTriggerTime for a new time, then either forwards with it or drops the
 * call.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.app;

import android.app.IAlarmListener;
import android.app.PendingIntent;
import android.content.Context;

import com.pelsavio.tmmssandbox.hook.FakeService;
import com.pelsavio.tmmssandbox.hook.alarm.AlarmManagerUtils;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;

import java.lang.reflect.Method;

public class TMAlarmManager extends FakeService {
    private static final String TAG = "TMAlarmManager";

    @Override
    protected String getServiceName() {
        return Context.ALARM_SERVICE;
    }
    @Override
    protected String getServiceStub() {
        return "android.app.IAlarmManager$Stub";
    }

    @Override
    public boolean install() {
        boolean ret = super.installHook();
        if (ret) {
            // The saved service object goes to AlarmManagerUtils only after a successful hook.
            AlarmManagerUtils.setManager(mOldObj);
        }
        return ret;
    }

    public Object remove(Object receiver, Method method, Object[] args) throws Throwable {
        PendingIntent pendingIntent = (PendingIntent)args[0];
        // The sandbox record is cleared first, with no listener; the saved service still receives
        // the unchanged arguments.
        SandboxManager.getInstance().removeAlarm(pendingIntent, null);
        return method.invoke(mOldObj, args);
    }

    public Object removeForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        PendingIntent pendingIntent = (PendingIntent)args[0];
        IAlarmListener listener = (IAlarmListener)args[1];
        // This variant also passes the IAlarmListener at index 1 to SandboxManager.
        SandboxManager.getInstance().removeAlarm(pendingIntent, listener);
        return method.invoke(mOldObj, args);
    }

    public Object set(Object receiver, Method method, Object[] args) throws Throwable {
        int type = (int)args[0];
        long time = (long)args[1];
        PendingIntent pendingIntent = (PendingIntent)args[2];
        // A null result drops the alarm and returns null without reaching the service; otherwise
        // the new time replaces args[1] before forwarding.
        Long result = AlarmManagerUtils.computeTriggerTime(type, time, pendingIntent, null, null);
        if (result != null) {
            args[1] = result;
            return replaceCallingPackage(receiver, method, args);
        } else {
            return null;
        }
    }

    public Object setForApi19(Object receiver, Method method, Object[] args) throws Throwable {
        int type = (int)args[0];
        long time = (long)args[1];
        PendingIntent pendingIntent = (PendingIntent)args[4];
        // Here the PendingIntent sits at index 4, and the argument at index 5 is also passed to
        // computeTriggerTime.
        Long result = AlarmManagerUtils.computeTriggerTime(type, time, pendingIntent, null, args[5]);
        if (result != null) {
            args[1] = result;
            return replaceCallingPackage(receiver, method, args);
        } else {
            return null;
        }
    }

    public Object setForApi23(Object receiver, Method method, Object[] args) throws Throwable {
        int type = (int)args[0];
        long time = (long)args[1];
        PendingIntent pendingIntent = (PendingIntent)args[5];
        Long result = AlarmManagerUtils.computeTriggerTime(type, time, pendingIntent, null, args[6]);
        if (result != null) {
            args[1] = result;
            return replaceCallingPackage(receiver, method, args);
        } else {
            return null;
        }
    }

    public Object setForApi24(Object receiver, Method method, Object[] args) throws Throwable {
        // Type and time shift to indexes 1 and 2 in this variant, so the new time goes into
        // args[2] rather than args[1].
        int type = (int)args[1];
        long time = (long)args[2];
        PendingIntent pendingIntent = (PendingIntent)args[6];
        IAlarmListener listener = (IAlarmListener)args[7];
        Long result = AlarmManagerUtils.computeTriggerTime(type, time, pendingIntent, listener, args[9]);
        if (result != null) {
            args[2] = result;
            return replaceCallingPackage(receiver, method, args);
        } else {
            return null;
        }
    }
}
