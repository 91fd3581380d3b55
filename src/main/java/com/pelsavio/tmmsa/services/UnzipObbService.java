/*
 * Starts a background decompression of the gzip file named by the gzip_path extra, bringing the
 * main activity to the front first. The output keeps the source file name and goes into the
 * sandbox app external directory, with a .tmp copy staged beside it. UnzipObbTask does the work on
 * a new thread and keeps runningCount current.
 */
package com.pelsavio.tmmsa.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;

/**
 * unzip OBB file
 * Unzip in new thread
 */
public class UnzipObbService extends Service {

    /**
     * Number of decompression tasks in progress. UnzipObbTask changes it only while holding the
     * UnzipObbService class lock.
     */
    public static int runningCount = 0;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void showMainActivity() {
    Intent intent = new Intent(this, TmmsaMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            showMainActivity();
            Bundle b = intent.getExtras();
            String gzipPath = (String) b.get("gzip_path");
            String[] pathArray = gzipPath.split("/");
            String fileName = pathArray[pathArray.length - 1];
            String outputPath = TmmsSandbox.getIOHandler().getAppExtDir("") + "/" + fileName;
            Log.d("UnzipObbService", "onStartCommand: " + gzipPath + "-->" + outputPath);
            File file = new File(gzipPath);
            File outputFile = new File(outputPath);
            File tmpFile = new File(outputFile.getParent(), file.getName() + ".tmp");
            new Thread(UnzipObbTask.createTask(this, file, tmpFile, outputFile, outputPath, fileName)).start();
        }
        return START_NOT_STICKY;
    }


}
