/*
 * Loads the XML resource that a service names in its meta-data, reading it from the service's own
 * package rather than from the host app. getParser reads the resource id stored under the given
 * meta-data key and asks getResources for a matching Resources object. getResources finds the
 * package through SandboxManager's package lookup, points a fresh AssetManager at that package's
 * sourceDir and pairs it with the host application's display metrics and configuration. Any
 * failure in getParser is printed and leaves the result null.
 */
package com.pelsavio.tmmssandbox.runtime.service.accounts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;

public class AppAccountParser implements IAccountParser {
    private static final String TAG = AppAccountParser.class.getName();

    @Override
    public XmlResourceParser getParser(Context context, ServiceInfo service, String serviceName) {
        XmlResourceParser resParser = null;
        Bundle metaData = service.metaData;
        if (metaData != null) {
            // Bundle.getInt returns 0 when the key is absent, so 0 here means the service declares
            // no resource under serviceName.
            int resId = metaData.getInt(serviceName);
            if (resId != 0) {
                try {
                    // getResources can throw through reflection; the catch below turns that into a
                    // null parser.
                    Resources servRes = getResources(context, service.applicationInfo);
                    if (servRes == null) {
                        SandboxLogger.logWarning(TAG, "getParser can't find resource for: " + service.packageName);
                    } else {
                        // The XML must be read through servRes, because resId is only meaningful
                        // inside the service's own package.
                        resParser = servRes.getXml(resId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resParser;
    }

    @Override
    public Resources getResources(Context context, ApplicationInfo app) throws Exception {
        Resources servRes = null;
        // The package is resolved through the sandbox's package lookup, not the caller's
        // ApplicationInfo. The sourceDir used below is therefore the APK path the sandbox knows;
        // null means the package is unknown, and the method returns null.
        ApplicationInfo sandboxApp = SandboxManager.getInstance().pmsGetApplicationInfo(app.packageName, 0);
        if (sandboxApp != null) {
            AssetManager asset = null;
            Class<?> assetMagClz = null;

            try {
                assetMagClz = Class.forName("android.content.res.AssetManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // A new AssetManager starts with no paths, and addAssetPath is reached by reflection
            // because it is not public API. After the call the manager serves only the package's
            // APK.
            asset = (AssetManager) assetMagClz.newInstance();
            Method m = assetMagClz.getMethod("addAssetPath", String.class);
            m.invoke(asset, sandboxApp.sourceDir);

            Context appCtx = TmmsSandbox.getApplication();
            Resources res = appCtx.getResources();
            // The display metrics and configuration come from the host application, so resource
            // qualifiers resolve as they would for the host.
            servRes = new Resources(asset, res.getDisplayMetrics(), res.getConfiguration());
        }
        return servRes;
    }
}
