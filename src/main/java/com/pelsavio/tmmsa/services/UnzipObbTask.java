/*
 * Runnable that decompresses one gzip file for UnzipObbService and routes the result. It copies
 * the source to the temp file, inflates that copy into the output file and deletes the copy. It
 * then checks whether the output parses as an app archive. If it does, the task starts
 * InstallPluginByVendingService with the output path; otherwise it saves a flag derived from the
 * file name in preferences.
 */
package com.pelsavio.tmmsa.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.utils.AppUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

final class UnzipObbTask implements Runnable {
    private final UnzipObbService service;
    private final File gzipFile;
    private final File tmpFile;
    private final File outputFile;
    private final String outputPath;
    private final String fileName;

    private UnzipObbTask(
            UnzipObbService service, File file, File tmpFile, File outputFile, String outputPath, String fileName) {
        this.service = service;
        this.gzipFile = file;
        this.tmpFile = tmpFile;
        this.outputFile = outputFile;
        this.outputPath = outputPath;
        this.fileName = fileName;
    }

    public static Runnable createTask(
            UnzipObbService service, File file, File tmpFile, File outputFile, String outputPath, String fileName) {
        return new UnzipObbTask(service, file, tmpFile, outputFile, outputPath, fileName);
    }

    @Override
    public void run() {
        try {
            // The count goes up before any work and down in finally, so it stays balanced even
            // when copying or inflating throws.
            synchronized (UnzipObbService.class) {
                UnzipObbService.runningCount++;
            }
            // The copy sits in the output directory, and the streams below read that copy rather
            // than the source file.
            FileUtils.copyFile(gzipFile, tmpFile);
            try (InputStream fis = new FileInputStream(tmpFile.toString());
                 GZIPInputStream gzin = new GZIPInputStream(fis);
                 FileOutputStream fos = new FileOutputStream(outputFile.toString())) {
                int count;
                byte data[] = new byte[4096];
                // The loop stops only when read returns -1 at the end of the gzip data; a read of
                // 0 bytes writes nothing and loops again.
                while ((count = gzin.read(data)) >= 0) {
                    fos.write(data, 0, count);
                }
            }
            // This line runs only after the streams have closed normally; if inflation throws, the
            // .tmp file stays behind.
            tmpFile.delete();
            PackageInfo info = AppUtils.getArchivePackageInfo(TmmsaApp.getInstance(), outputPath);
            Log.d("UnzipObbService", "onStartCommand: " + info);
            if (info != null) {
                AppUtils.finishTasksForPackage("com.android.vending");
                Intent intent = new Intent(service,
                        com.pelsavio.tmmsa.services.InstallPluginByVendingService.class);
                intent.putExtra("pkgPath", outputPath);
                service.startService(intent);
            } else {
                Log.d("UnzipObbService", "onStartCommand: " + fileName);
                // Example: "sandboxgame.obb" is stored as "game.obb". Every occurrence of
                // "sandbox" is removed, not just a leading one.
                String sFileName = fileName.replace("sandbox", "");
                SharedPreferences sp = TmmsaApp.getInstance()
                        .getSharedPreferences("install_plugin_by_vending", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("obbFlag", sFileName);
                editor.commit();
                Log.d("UnzipObbService", "onStartCommand: " + sFileName);
            }
        } catch (Exception e) {
            Log.w("UnzipObbService", "unzip obb err: ", e);
        } finally {
            synchronized (UnzipObbService.class) {
                UnzipObbService.runningCount--;
            }
        }
    }
}
