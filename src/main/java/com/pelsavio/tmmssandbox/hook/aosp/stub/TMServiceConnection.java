/*
 * Wraps a service-connection binder so that the wrapped connection is told the component from the
 * stored ServiceInfo instead of the name it receives. Each connected overload builds a
 * ComponentName from mInfo.packageName and mInfo.name and forwards it by reflection, passing the
 * binder and any dead flag unchanged; the incoming name is only logged. The intent is only held
 * for callers: it is set through setIntent after construction and stays null until then.
 */
package com.pelsavio.tmmssandbox.hook.aosp.stub;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

public class TMServiceConnection extends IServiceConnection.Stub {
    private static final String TAG = "TMServiceConnection";

    private IServiceConnection mOldServiceConnection;
    private Intent mIntent;
    private ServiceInfo mInfo;

    public TMServiceConnection(ServiceInfo info, IServiceConnection oldServiceConnection) {
        mInfo = info;
        mOldServiceConnection = oldServiceConnection;
    }

    public void connected(ComponentName name, IBinder service) throws RemoteException {
        SandboxLogger.logVerbose(TAG, "connected: " + name + " " + mInfo);

        // Reflection looks the method up by these exact parameter types, so the wrapped object
        // must declare connected(ComponentName, IBinder).
        ReflectionUtils.invoke(mOldServiceConnection.getClass(), "connected", mOldServiceConnection, new Object[]{new ComponentName(mInfo.packageName, mInfo.name), service}, new Class[]{ComponentName.class, IBinder.class});
    }

    public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
        SandboxLogger.logVerbose(TAG, "connected: " + name + " " + mInfo + " " + dead);

        ReflectionUtils.invoke(mOldServiceConnection.getClass(), "connected", mOldServiceConnection, new Object[]{new ComponentName(mInfo.packageName, mInfo.name), service, dead}, new Class[]{ComponentName.class, IBinder.class, boolean.class});
    }

    public ServiceInfo getInfo() {
        return mInfo;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }
}
