package com.pelsavio.tmmsa.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

@TargetApi(16)
public class SandboxAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String log = "";
        log += AccessibilityEvent.eventTypeToString(event.getEventType());
        // Concatenation turns a null package name into "null" rather than failing.
        String pkg = "";
        pkg += event.getPackageName();
        Log.d("SandboxAccessibilitySer", "Received: " + pkg + ", " + log);

        // Null when there is no active window, and clickForceStop then returns at once.
        AccessibilityNodeInfo rootInfo = getRootInActiveWindow();
        clickForceStop(rootInfo);
    }

    private void clickForceStop(AccessibilityNodeInfo info){
        if(info == null)
            return;

        String forceStop = "FORCE STOP";
        // Matches nodes whose text contains the phrase, ignoring case. The matches are only
        // logged, and focus is requested on the root node.
        List<AccessibilityNodeInfo> nodeInfoList = info.findAccessibilityNodeInfosByText(
                forceStop);
        for(AccessibilityNodeInfo nodeInfo : nodeInfoList)
        {
            Log.d("SandboxAccessibilitySer", "node class name -> " + nodeInfo.getClassName());
        }
        info.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
    }


    @Override
    public void onInterrupt() {

    }

    @Override
    @TargetApi(16)
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Replaces any static configuration, so only window state changes from the Settings
        // package arrive.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        info.packageNames = new String[]
                {"com.android.settings"};
        setServiceInfo(info);
    }
}
