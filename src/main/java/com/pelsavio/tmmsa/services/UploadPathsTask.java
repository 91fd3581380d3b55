/*
 * Posts the path JSON built by UploadPathsService, on its own thread, to the server address held
 * in a string resource. It deletes the record file only when the post reports success, so after a
 * failed post the file is read again on the next run.
 */
package com.pelsavio.tmmsa.services;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.utils.AppIOHandler;
import com.pelsavio.tmmsa.utils.AppUtils;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;

final class UploadPathsTask implements Runnable {
    private final UploadPathsService service;
    private final JSONArray array;

    private UploadPathsTask(UploadPathsService service, JSONArray array) {
        this.service = service;
        this.array = array;
    }

    public static Runnable createTask(UploadPathsService service, JSONArray array) {
        return new UploadPathsTask(service, array);
    }

    @Override
    public void run() {
        try {
            // A record with no paths gives an empty array. Nothing is posted in that case.
            if (array.length() > 0) {
                boolean uploadSuccess = AppUtils.postJson(
                        service.getString(R.string.record_path_server), array.toString());
                if (uploadSuccess) {
                    File delFile = new File(AppIOHandler.appDirPath + "/.pathRecord.dat");
                    if (delFile.exists()) {
                        delFile.delete();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
