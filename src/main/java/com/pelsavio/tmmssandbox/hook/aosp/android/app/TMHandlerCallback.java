/*
 * Swaps the callback of ActivityThread's main handler (mH) for this object, so each message it
 * dispatches is seen here before the saved callback runs. In a non-sandbox process, messages are
 * re-posted every 10 ms until the sandbox connection is up. Launch messages have their intents
 * restored through ActivityIntentHook first. The installed instance is kept static so fixHook can
 * put it back.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.app;

import android.os.Handler;
import android.os.Message;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.impl.android.app.ActivityIntentHook;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.util.List;

public class TMHandlerCallback extends HookBase implements Handler.Callback {
    private static final String TAG = TMHandlerCallback.class.getSimpleName();

    private static TMHandlerCallback sInstance;

    private static Boolean sIsSandboxProcess = null;

    private Handler mOldHandle = null;

    private boolean mIsCalling = false;

    public static void fixHook() {
        if(sInstance != null) {
            sInstance.install();
        }
    }

    public static final int LAUNCH_ACTIVITY          = 100;

    @Override
    public boolean handleMessage(Message msg) {
        // While the saved callback runs, a nested call returns false, so the Handler's own
        // handleMessage deals with it.
        if (mIsCalling) {
            return false;
        }

        boolean retVal = false;
        // This is evaluated once per process and then cached in the static field.
        if(sIsSandboxProcess == null) {
            sIsSandboxProcess = SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true);
        }

        if (!sIsSandboxProcess && !SandboxManager.getInstance().isConnected()) {
            // sandbox process has not resume yet, delay process message
            mOldHandle.sendMessageDelayed(Message.obtain(msg), 10);
            return true;
        }

        switch (msg.what) {
            case LAUNCH_ACTIVITY:
                ActivityIntentHook.recoverIntentActivity(msg);
            // Case 100 has no break, so after its intent is recovered it falls into this branch
            // too. Any item in getCallbacks whose class name contains LaunchActivityItem triggers
            // recovery of the launch items.
            case 159: {
                Object msgObj = msg.obj;
                List<Object> stateTransactionItems = (List<Object>)ReflectionUtils.invoke(msgObj.getClass(), "getCallbacks", msgObj);
                if(stateTransactionItems != null && stateTransactionItems.size() > 0){
                    for (Object stateItem : stateTransactionItems){
                        try {

                            if(stateItem.getClass().getName().contains("LaunchActivityItem") == true) {
                                ActivityIntentHook.recoverLaunchActivityItems(msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
        }

        if (mOldObj != null) {
            mIsCalling = true;
            try {
                // With no saved callback, retVal stays false and the Handler handles the message
                // itself.
                retVal = ((Handler.Callback) mOldObj).handleMessage(msg);
            } finally {
                mIsCalling = false;
            }
        }
        return retVal;
    }

    @Override
    public boolean install() {
        Object activityThread = SandboxActivityThread.currentActivityThread();
        Handler mH = (Handler)ReflectionUtils.getField(activityThread.getClass(), "mH", activityThread);

        Object target = ReflectionUtils.getField(mH.getClass(), "mCallback", mH);
        // An already installed TMHandlerCallback is left alone, so mOldObj never points back at
        // this class; install reports true either way.
        if (!TMHandlerCallback.class.isInstance(target)) {
            mOldObj = target;
            mOldHandle = mH;
            ReflectionUtils.setField(mH.getClass(), "mCallback", mH, this);

            sInstance = this;
        } else {
            SandboxLogger.logDebug(TAG, "TMHandlerCallback has installed,skip");
        }
        return true;
    }

}
