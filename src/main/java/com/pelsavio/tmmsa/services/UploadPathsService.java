/*
 * Turns the path record file into a per-package JSON array and hands it to UploadPathsTask, which
 * uploads it on a new thread. Each record line holds a package and a directory separated by '|'.
 * The directory is stripped of the external storage root and the app folder name, and for each
 * package only the topmost directories are kept. The resulting array holds one object per package,
 * with pkg and paths keys. Nothing happens when the record file does not exist.
 */
package com.pelsavio.tmmsa.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.pelsavio.tmmsa.utils.AppIOHandler;
import com.pelsavio.tmmssandbox.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read the path record file and upload it to the server.
 */
public class UploadPathsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        File recordFile = new File(AppIOHandler.appDirPath + "/.pathRecord.dat");
        if (recordFile.exists()) {
            List<JSONObject> lstRec = new ArrayList<JSONObject>();
            FileInputStream fin = null;
            BufferedReader reader = null;
            String line;
            Map<String, Set<String>> mapPathRec = new HashMap<String, Set<String>>();
            Map<String, String> jsonRec = new HashMap<String, String>();
            JSONArray jsonArr;
            try {
                fin = new FileInputStream(recordFile);
                reader = new BufferedReader(new InputStreamReader(fin));
                while ((line = reader.readLine()) != null) {
                    // Lines that do not split into exactly two fields are ignored. For example,
                    // "pkg|" yields one field, because split drops trailing empty strings.
                    String[] pair = line.split("\\|");
                    if (pair.length == 2) {
                        String pkg = pair[0];
                        String dir = pair[1];
                        if(!Constants.GMS_PACKAGE_NAMES.contains(pkg)) {
                            // replace removes every occurrence of the storage root and of the
                            // folder name, not only a leading one.
                            dir = dir.replace(Environment.getExternalStorageDirectory().toString(), "");
                            dir = dir.replace(AppIOHandler.appFolderName, "");
                            // 默认添加记录
                            // 如果是父级目录，移除子目录
                            // 如果是子目录，不添加
                            if (mapPathRec.get(pkg) == null) {
                                Set<String> setRec = new HashSet<String>();
                                mapPathRec.put(pkg, setRec);
                                setRec.add(dir);
                            } else {
                                Set<String> setRec = mapPathRec.get(pkg);
                                boolean add = true;
                                List<String> lstRm = new ArrayList<String>();
                                // Example: with {"/a/b"} stored, adding "/a" removes "/a/b" and
                                // adds "/a". Adding "/a/b/c" afterwards matches "/a" as a prefix
                                // and is dropped. The prefix test works on plain strings, so "/ab"
                                // also counts as lying under "/a".
                                for (String rec : setRec) {
                                    if (dir == rec) {
                                        add = false;
                                        break;
                                    }
                                    // 当比存储中距离根目录更近的目录的时候，不添加记录
                                    if (dir.startsWith(rec)) {
                                        add = false;
                                        break;
                                    }
                                    // 存储中是添加目录的子目录，移除
                                    if (rec.startsWith(dir)) {
                                        lstRm.add(rec);
                                    }
                                }
                                // Removals are collected and applied after the loop, because
                                // removing from setRec while iterating it would throw
                                // ConcurrentModificationException.
                                if (lstRm.size() > 0) {
                                    setRec.removeAll(lstRm);
                                }

                                if (add) {
                                    setRec.add(dir);
                                }
                            }
                        }
                    }
                }

            } catch(Exception e){
                // A read error ends the loop but keeps the entries parsed so far, and those are
                // still packaged and uploaded below.
                e.printStackTrace();
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (fin != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (String pkg : mapPathRec.keySet()) {
                // jsonRec is a single map reused for every package, so pkg and paths are
                // overwritten on each pass.
                jsonRec.put("pkg", pkg);

                String strPaths = "";
                Set<String> setRec = mapPathRec.get(pkg);
                for (String rec : setRec) {
                    // Every path, including the last, is followed by the fixed separator string,
                    // giving "p1<sep>p2<sep>" in HashSet iteration order.
                    strPaths += rec + "Dr.Clone Split";
                }
                jsonRec.put("paths", strPaths);
                // wrap copies the map, so each package keeps its own object
                lstRec.add((JSONObject) JSONObject.wrap(jsonRec));
            }
            // A record with no usable lines serializes as "[]".
            jsonArr = (JSONArray)JSONObject.wrap(lstRec);
            new Thread(UploadPathsTask.createTask(this, jsonArr)).start();

        }


        return START_NOT_STICKY;
    }

}
