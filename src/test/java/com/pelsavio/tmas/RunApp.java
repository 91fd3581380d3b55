package com.pelsavio.tmas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: Robolectric creates the Application that the
 * manifest names, then this launches the manifest's launcher activity, as the system would, and
 * prints what the screen shows. Started by `mvn -q test-compile exec:exec@run-app`; not a test
 * (Surefire skips the name and the nested class).
 */
public final class RunApp {

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launch.getComponent());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            printScreen(activity);
            // as the system does, the next activity that the screen starts comes up in its place
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity nextActivity = Robolectric.buildActivity(nextCls, next).setup().get();
                ShadowLooper.idleMainLooper();
                printScreen(nextActivity);
            }
        }
    }

    /** Prints the activity and the ids and text of its visible views. */
    static void printScreen(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), 0);
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(new String(new char[depth]).replace("\0", "  "));
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() >>> 24 != 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && depth < 20; i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Robolectric's non-daemon main thread keeps the JVM alive: exit explicitly
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
