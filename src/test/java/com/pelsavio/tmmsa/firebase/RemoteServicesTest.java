package com.pelsavio.tmmsa.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteServicesTest {

    /** A missing storage file reaches onError; a present one reaches onLoaded with its text. */
    @Test
    public void storageAnswersMissingFileWithErrorAndLoadsPresentOne() throws Exception {
        final List<String> answers = new ArrayList<>();
        ResourceLoader.LoadCallback callback = new ResourceLoader.LoadCallback() {
            public void onLoaded(String result) {
                answers.add("loaded " + result);
            }

            public void onError(Exception exception) {
                answers.add("error");
            }
        };
        ResourceLoader.getInstance().loadResource("verify.dat", callback);
        shadowOf(Looper.getMainLooper()).idle();
        File bucket = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage");
        assertTrue(bucket.mkdirs());
        try (FileWriter writer = new FileWriter(new File(bucket, "verify.dat"))) {
            writer.write("<apps><app>com.whatsapp</app></apps>");
        }
        ResourceLoader.getInstance().loadResource("verify.dat", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error, loaded <apps><app>com.whatsapp</app></apps>]", answers.toString());
    }
}
