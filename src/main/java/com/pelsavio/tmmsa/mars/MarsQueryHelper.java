/*
 * Sends a description of an installed app to the feed endpoint from a dedicated background thread.
 * getInstance creates one helper with a HandlerThread. sendAppInfo posts the package name when the
 * network is up. On that thread, QueryHandler looks the package up, gathers its label, APK size
 * and version code plus this app's version and userName into query parameters, and enqueues the
 * request through MarsClient. The response body is only logged.
 */
package com.pelsavio.tmmsa.mars;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelsavio.tmmsa.utils.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarsQueryHelper {

    /**
     * Static so that the static QueryHandler can use the context, and so that sendAppInfo can post
     * to the worker.
     */
    private static Handler workerHandler = null;
    private static Context appContext = null;
    /**
     * Sent with every request as the UserName parameter; it starts as an empty string.
     */
    private static String userName = "";
    private static String sessionKey = null;

    private static MarsQueryHelper instance = null;

    private MarsQueryHelper(Context context) {
        // Stored exactly as given and used later on the worker thread for package and network
        // lookups.
        appContext = context;
        HandlerThread workerThread = new HandlerThread("MarsQuery");
        // The thread must be started before getLooper, or there is no looper to bind the handler
        // to.
        workerThread.start();
        workerHandler = new QueryHandler(workerThread.getLooper());
    }

    /**
     * Synchronized, so concurrent first calls create only one worker thread.
     */
    public static synchronized MarsQueryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MarsQueryHelper(context);
        }
        return instance;
    }

    public void sendAppInfo(String userId, String pkgName, String version) {
        // When there is no network the request is dropped, not queued for later.
        if(AppUtils.isNetworkConnected(appContext)) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The what code of 1 must match the case in QueryHandler.
            message.what = 1;
            bundle.putString("PKG_NAME", pkgName);
            message.setData(bundle);
            workerHandler.sendMessage(message);
        }
    }

    private static class QueryHandler extends Handler {
        public QueryHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String pkgName = msg.getData().getString("PKG_NAME");
                    // Messages with a null or empty package name send nothing.
                    if(pkgName != null && !pkgName.isEmpty()) {
                        PackageInfo packageInfo = AppUtils.getPackageInfo(appContext, pkgName);
                        if(packageInfo != null) {
                            // LinkedHashMap keeps the insertion order, so the query string lists
                            // the parameters in the order they are put here.
                            Map<String, String> params = new LinkedHashMap<>();
                            params.put("0103", pkgName);
                            final String appName = packageInfo.applicationInfo.loadLabel(appContext.getPackageManager()).toString();
                            params.put("0104", appName);
                            // The size is taken from the APK at sourceDir; it is 0 if that file is
                            // missing.
                            File file = new File(packageInfo.applicationInfo.sourceDir);
                            long length = 0L;
                            if(file.exists()) {
                                length = file.length();
                            }
                            params.put("0105", String.valueOf(length));
                            params.put("0107", String.valueOf(packageInfo.versionCode));
                            params.put("Version", AppUtils.getAppVersion(appContext));
                            params.put("UserName", userName);

                            // The call runs asynchronously. On Android, Retrofit delivers these
                            // callbacks on the main thread, so the worker is free at once.
                            MarsClient.feedApi.fetchFeed(params).enqueue(new retrofit2.Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    ResponseBody body = response.body();
                                    if (body != null) {
                                        try {
                                            // string() reads the whole body into memory before it
                                            // is logged.
                                            Log.i("MarsQueryHelper", body.string());
                                        } catch (IOException e) {
                                            Log.i("MarsQueryHelper", "read body failed=" + e.getMessage());
                                        } finally {
                                            // Closing the body in finally releases the connection
                                            // even when reading fails.
                                            body.close();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // appName is final so that this anonymous callback can capture
                                    // it.
                                    Log.i("MarsQueryHelper", "deliverApp:"+appName+" to mars onFailure="+t.getMessage());
                                }
                            });
                        } else {
                            // If the package is not installed, the method returns early and skips
                            // super.handleMessage.
                            return;
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

}
