/*
 * Intercepts startActivity and broadcastIntent calls on the sandbox's activity-manager proxy. For
 * an explicit Intent whose package the sandbox reports as not installed, startActivity first
 * rewrites file Uri extras and ".jpg" string extras through the IO handler. It then clears a temp
 * folder for one package. Next it sends http views to the host's BrowserActivity, or points a
 * target-app "package:" Uri at the host. Those redirected launches call mOldObj directly, skipping
 * the superclass handling; everything else goes to super.
 */
package com.pelsavio.tmmsa.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.ui.BrowserActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMActivityManager;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;

/**
 * 沙盒 Activity管理代理
 * 动态代理startActivity方法, 替换Intent中的文件路径, 并把http链接转到内置浏览器打开
 */
public class NewTMActivityManagerNative extends TMActivityManager {

    /**
     * Combines a custom action and category with an explicit class name in the host package, so
     * BrowserActivity is resolved directly.
     */
    private Intent buildBrowserIntent(Uri uri) {
        Intent intent = new Intent("com.tmsa.browser");
        intent.addCategory("mycategory");
        intent.setData(uri);
        intent.setClassName(TmmsSandbox.getHostPkgName(), BrowserActivity.class.getName());
        return intent;
    }

    /**
     * start_app_done 广播直接交给原对象处理
     */
    @Override
    public  Object broadcastIntent(Object proxy, Method method, Object[] args) throws Throwable {
        // Expects the Intent at args[1]. The "start_app_done" broadcast skips the superclass hook
        // entirely.
        Intent intent = (Intent) args[1];
        if("start_app_done".equals(intent.getAction())){
            return method.invoke(mOldObj, args);
        }else{
            return super.broadcastIntent(proxy, method, args);
        }

    }

    /**
     * 文件调用替换
     * 目标应用未安装时把Intent附带的文件路径映射到沙盒路径
     */
    @Override
    public Object startActivity(Object proxy, Method method, Object[] args) throws Throwable {

        int infoIndex = HookUtils.indexOfFirstArgInstance(args, Intent.class);
        Intent intent = (Intent) args[infoIndex];
        // Read before any extras are rewritten. It is true only when the Intent has no explicit
        // component.
        boolean openBrowser = (((Intent) args[infoIndex]).getComponent() == null);//是否打开系统浏览器
        String action = intent.getAction();
        Uri data = intent.getData();
        Log.e("NTMAMN", "startActivity: " + intent);
        try {
            // Intent.getExtras() returns a copy of the Bundle, so calling putExtra on the Intent
            // inside the loop does not disturb the key set being iterated.
            if (intent.getComponent() != null && !TmmsSandbox.isAppInstalled(intent.getComponent().getPackageName())
                    && intent.getExtras() != null && intent.getExtras().keySet()!=null) {//未安装


                for (String key : intent.getExtras().keySet()) {
                    Log.w("NTMAMN", "startActivity: " + key + "-->" + intent.getExtras().get(key));
                    if (intent.getExtras().get(key) instanceof Uri) {
                        Uri value = (Uri) intent.getExtras().get(key);
                        // content: Uris are kept. Other Uris are rebuilt as file Uris from the
                        // mapped path, which drops any scheme other than file.
                        if (!value.toString().startsWith("content:")) {
                            String path = value.getPath();
                            String replacePath = TmmsSandbox.getIOHandler().replacePath(TmmsSandbox.getAppPackageName(), path);
                            File mapFile = new File(replacePath);
                            ((Intent) args[infoIndex]).putExtra(key, Uri.fromFile(mapFile));
                        }
                    } else if(intent.getExtras().get(key) instanceof java.lang.String){
                        // The suffix test is case-sensitive, so "/sdcard/p.JPG" is not mapped.
                        if(intent.getStringExtra(key).endsWith(".jpg")){
                            String mapPath = TmmsSandbox.getIOHandler().replacePath(TmmsSandbox.getAppPackageName(),intent.getStringExtra(key));
                            intent.putExtra(key,mapPath);
                        }
                    }
                }

            }
        }catch (Exception e){
            // An exception stops the loop. Keys already rewritten keep their new values, and the
            // launch still proceeds.
            Log.d("NTMAMN", "startActivity: ignre replace path");

        }

        //打开line时候删除临时文件夹
        if (intent.getComponent() != null && "jp.naver.line.android".equals(intent.getComponent().getPackageName())) {
            // commons-io deleteDirectory returns quietly when the folder is absent. A failed
            // delete throws IOException out of startActivity.
            FileUtils.deleteDirectory(new File(TmmsSandbox.getIOHandler().getAppDataDir(intent.getComponent().getPackageName()), "app_tmp"));
        }

        // The scheme test accepts both http and https. The length check rejects a bare "http:" (5
        // characters).
        if (
                //打开了系统浏览器
                (Intent.ACTION_VIEW.equals(action) && data != null && data.getScheme() != null && data.getScheme().toLowerCase().startsWith("http") && data.toString().length() > 5 && openBrowser)
                ) {
            args[infoIndex] = buildBrowserIntent(data);
            return method.invoke(mOldObj, args);
        }
        //交给chrome打开的http链接改由内置浏览器打开
        else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null && intent.getData().toString().startsWith("http") && "com.android.chrome".equals(intent.getPackage())) {
            args[infoIndex] = buildBrowserIntent(intent.getData());
            return method.invoke(mOldObj, args);
        }
        //打开目标应用的 package: 页面时转发到自己
        else if (intent.getData() != null && ("package:" + TmmsSandbox.getTargetPackageName()).equals(intent.getData().toString())) {
            // A "package:" Uri naming the target app, such as an app-details request, is rewritten
            // to name the host package.
            intent.setData(Uri.parse("package:" + TmmsaApp.getInstance().getPackageName()));
            args[infoIndex] = intent;
            return method.invoke(mOldObj, args);
        }

        return super.startActivity(proxy, method, args);
    }

}
