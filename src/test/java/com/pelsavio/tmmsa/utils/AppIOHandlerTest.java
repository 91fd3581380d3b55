package com.pelsavio.tmmsa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.TmmsSandbox.SandboxIOHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIOHandlerTest {

    /**
     * An app's own data paths, old and per-user, go to its data dir in the sandbox; another volume
     * beside external storage (same first segment) is left alone.
     */
    @Test
    public void dataPathsGoToTheAppDataDirAndOtherVolumesStay() {
        SandboxIOHandler io = TmmsSandbox.getIOHandler(); // TmmsaApp.onCreate set it
        String pkg = "com.example.notes";
        String dataFile = new File(io.getAppDataDir(pkg), "files/x").getAbsolutePath();
        assertEquals(dataFile, io.replacePath(pkg, "/data/data/" + pkg + "/files/x"));
        assertEquals(dataFile, io.replacePath(pkg, "/data/user/" + TmmsSandbox.getUserId() + "/" + pkg + "/files/x"));
        String otherVolume = "/" + Environment.getExternalStorageDirectory().getAbsolutePath().split("/")[1] + "/other-volume/a.txt";
        assertEquals(otherVolume, io.replacePath(pkg, otherVolume));
    }

    /** A file path outside external storage goes under the app's base dir, where the app can write that file. */
    @Test
    public void aRedirectedFileCanBeWritten() throws Exception {
        String mapped = TmmsSandbox.getIOHandler().replacePath("com.example.notes", "/sdcard/notes.txt");
        try (FileOutputStream out = new FileOutputStream(mapped)) {
            out.write('x');
        }
        assertTrue(new File(mapped).isFile());
    }
}
