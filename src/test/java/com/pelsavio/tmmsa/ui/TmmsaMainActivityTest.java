package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.AppIcon;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.PasswordStore;
import com.pelsavio.tmmsa.services.InstallPluginService;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmsa.ui.applock.AppLockManager;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserActivity;
import com.pelsavio.tmmsa.ui.sandbox.DeleteAppActivity;
import com.pelsavio.tmmsa.ui.sandbox.LoadingAppActivity;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMActivityManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's jobs, with two apps added to the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class TmmsaMainActivityTest {
    private Application app;

    static final List<String> PACKAGES = Arrays.asList("com.example.notes", "com.example.chat");
    static final List<String> LABELS = Arrays.asList("Notes", "Chat");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Adds two apps from apk files to the sandbox, as the add-app screen does. */
    @Before
    public void setUp() throws Exception {
        app = (Application) TmmsaApp.getInstance();
        // the engine keeps the first Application of the process; point it at this test's
        TestEngine.attach(app);
        TestApks.addToSandbox(app, tmp.getRoot(), PACKAGES, LABELS);
        for (String pkg : PACKAGES) {
            assertTrue(TmmsSandbox.isAppInstalled(pkg));
        }
    }

    @After
    public void tearDown() throws Exception {
        TestEngine.setTarget(null);
        // the lock state is process-wide: leave none for the tests that follow
        AppLockManager.setLockScreenShowing(false);
        PasswordStore.getInstance(app).setPasswordType(0);
    }


    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main screen as the launcher (SplashActivity) opens it once the app is started. */
    private TmmsaMainActivity start(Intent intent) {
        TmmsaApp.setStarted(true);
        TmmsaMainActivity activity = Robolectric.buildActivity(TmmsaMainActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }

    private List<String> shownPackages(TmmsaMainActivity activity) {
        List<String> pkgs = new ArrayList<>();
        for (AppInfo info : activity.presenter.getApps()) {
            if (info.packageName != null) pkgs.add(info.packageName);
        }
        return pkgs;
    }

    /** Long-presses the icon at position, drags it over the operation menu at x and drops it. */
    private void dragToMenu(TmmsaMainActivity activity, int position, float x) {
        RecyclerView rv = activity.mRecyclerView;
        rv.getChildAt(position).performLongClick();
        idle(500);
        assertEquals(android.view.View.VISIBLE, activity.mOperationMenu.getVisibility());
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 1, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
        idle(500);
    }

    @Test
    public void listsTheSandboxedAppsInTheirSavedOrder() {
        TmmsaMainActivity activity = start(null);
        assertEquals(PACKAGES, shownPackages(activity));
        TextView first = activity.mRecyclerView.getChildAt(0).findViewById(R.id.item_title);
        assertEquals(LABELS.get(0), first.getText().toString());
        assertEquals(android.view.View.GONE, activity.mMainNoApps.getVisibility());
    }

    @Test
    public void tapLaunchesTheAppInTheSandbox() throws Exception {
        TmmsaMainActivity activity = start(null);
        activity.mRecyclerView.getChildAt(1).performClick();
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        Intent target = startedAppIntent(started);
        assertEquals(PACKAGES.get(1), started.get(LoadingAppActivity.class.getName()).getStringExtra("app_pkg"));
        assertEquals(PACKAGES.get(1), target.getComponent().getPackageName());

        // the start was reported before the loading screen came up: it closes as it comes
        idle(100);
        // the report reaches the main thread from the launch's io thread once that returns
        for (int i = 0; i < 100 && TmmsaMainActivity.currentTask != null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNull(TmmsaMainActivity.currentTask);
        assertTrue(Robolectric.buildActivity(LoadingAppActivity.class, started.get(LoadingAppActivity.class.getName())).setup().get().isFinishing());

        // a launch has checked the permissions: the engine's restart notice restarts the services
        Robolectric.buildService(KeepLiveService.class).create();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.pelsavio.tmmssandbox.RESTARTED"));
        idle(0);
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
        assertEquals(Arrays.asList(KeepLiveService.class.getName(), InstallPluginService.class.getName()), services);
    }

    /** A second launch before the first one's watch has ended stops that watch. */
    @Test
    public void aSecondLaunchStopsTheFirstLaunchesWatch() {
        TmmsaMainActivity activity = start(null);
        activity.mRecyclerView.getChildAt(0).performClick();
        java.util.concurrent.ScheduledFuture first = activity.foregroundWatcher;
        activity.mRecyclerView.getChildAt(1).performClick();
        assertTrue(first.isCancelled());
        assertFalse(activity.foregroundWatcher.isCancelled());
    }

    /** An icon view taken away before layout (the remove dialog closed) leaves the shared app icon drawable usable. */
    @Test
    public void removingAnAppIconLeavesTheSharedIconUsable() {
        TmmsaMainActivity activity = start(null);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        AppIcon icon = new AppIcon(activity);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(icon);
        icon.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        root.removeView(icon);
        assertFalse(bitmap.isRecycled());
    }

    /** The engine resolves the app's activity and starts a proxy stub that carries it: that intent (all starts go into started). */
    private Intent startedAppIntent(java.util.Map<String, Intent> started) {
        Intent stub = null;
        for (int i = 0; i < 100 && stub == null; i++) {
            idle(100);
            started.putAll(started());
            for (String name : started.keySet()) if (name.contains("$ProxyActivity$")) stub = started.get(name);
        }
        return stub.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
    }

    /** The activities started since the last look, by class name. */
    private java.util.Map<String, Intent> started() {
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(i.getComponent().getClassName(), i);
        }
        return started;
    }

    /** A drag whose screen is gone before the app's icon loads is skipped, not an error. */
    @Test
    public void iconOfADragWhoseScreenIsGoneIsSkipped() throws Exception {
        TmmsaMainPresenter presenter = start(null).presenter;
        presenter.startDrag(0);
        presenter.getSelectedApp().icon = null;
        presenter.clear();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            presenter.setLoading(true);
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                idle(0);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void dragToRemoveTakesTheAppOutOfDatabaseSandboxAndList() throws Exception {
        TmmsaMainActivity activity = start(null);
        String pkg = PACKAGES.get(0);
        dragToMenu(activity, 0, activity.getResources().getDisplayMetrics().widthPixels - 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent del = shadowOf(activity).getNextStartedActivity();
        assertEquals(pkg, del.getStringExtra("app_pkg"));
        DeleteAppActivity deleting = Robolectric.buildActivity(DeleteAppActivity.class, del).setup().get();
        TestApks.runAppManagerService(app);
        assertTrue(deleting.isFinishing());
        assertFalse(shownPackages(activity).contains(pkg));
        for (AppEntry row : new SandboxDao(new SandboxDbHelper(app)).getAllApps()) {
            assertFalse(pkg.equals(row.packageName));
        }
        assertFalse(TmmsSandbox.isAppInstalled(pkg));
    }

    /** An app added after another was removed is saved after the rest, not on a kept app's place. */
    @Test
    public void appAddedAfterARemovalIsSavedLast() throws Exception {
        start(null);
        com.pelsavio.tmmsa.services.AppManagerService.uninstallApp(app, PACKAGES.get(0));
        TestApks.runAppManagerService(app);
        TestApks.addToSandbox(app, tmp.getRoot(), Arrays.asList("com.example.paint"), Arrays.asList("Paint"));
        List<String> saved = new ArrayList<>();
        for (AppEntry row : new SandboxDao(new SandboxDbHelper(app)).getAllApps()) {
            saved.add(row.packageName + "=" + row.order);
        }
        assertEquals(Arrays.asList(PACKAGES.get(1) + "=0", "com.example.paint=1"), saved);
    }

    @Test
    public void dragToReorderIsSavedAndShownAfterRestart() throws Exception {
        TmmsaMainActivity activity = start(null);
        RecyclerView rv = activity.mRecyclerView;
        RecyclerView.ViewHolder first = rv.getChildViewHolder(rv.getChildAt(0));
        // dropped on the last cell, a placeholder: the app goes behind the other apps, not the placeholders
        activity.adapterEvents.onMove(rv, first, rv.getChildViewHolder(rv.getChildAt(rv.getChildCount() - 1)));
        activity.adapterEvents.clearView(rv, first);
        TestApks.runAppManagerService(app);
        List<String> reversed = new ArrayList<>(PACKAGES);
        java.util.Collections.reverse(reversed);
        // a restart: the start reads the list from the database again (LockedAppList.load)
        activity.finish();
        TmmsaApp.getAppComponent(app).getSessionModel().load();
        assertEquals(reversed, shownPackages(start(null)));
    }

    @Test
    public void shortcutStartsTheAppUnlessTheAppLockIsEngaged() {
        TmmsaMainActivity activity = start(null);
        String pkg = PACKAGES.get(1);
        dragToMenu(activity, 1, 1);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(pkg, shortcut.getStringExtra("app_pkg"));
        shadowOf(app).clearNextStartedActivities();

        Robolectric.buildActivity(TmmsaMainActivity.class, shortcut).setup();
        Intent loading = started().get(LoadingAppActivity.class.getName());
        assertEquals(pkg, loading.getStringExtra("app_pkg"));

        // before the app has started, the shortcut goes through the splash screen only
        TmmsaApp.setStarted(false);
        ActivityController<TmmsaMainActivity> early = Robolectric.buildActivity(TmmsaMainActivity.class, shortcut).setup();
        java.util.Map<String, Intent> started = started();
        assertTrue(early.get().isFinishing());
        assertEquals(pkg, started.get(SplashActivity.class.getName()).getStringExtra("app_pkg"));
        assertNull(started.get(LoadingAppActivity.class.getName()));
        early.pause().stop().destroy();
        TmmsaApp.setStarted(true);

        PasswordStore.getInstance(app).setPasswordValue("1235");
        PasswordStore.getInstance(app).setPasswordType(1);
        AppLockManager.setLockScreenShowing(true);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(TmmsaMainActivity.class, shortcut).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The first launch covers the screen with the tutorial; the first touch takes it away, and no later launch shows it. */
    @Test
    public void firstLaunchTutorialGoesAtTheFirstTouchAndDoesNotComeBack() {
        TmmsaMainActivity activity = start(null);
        assertTrue(activity.mTutorialTv1.isShown() && activity.mImBtn1.isShown() && activity.mTutorialIm1.isShown());
        // the touch goes to the tutorial, not to the screen under it
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertFalse(activity.mllMain1.isShown() || activity.mTutorialIm1.isShown());
        activity.finish();
        activity = start(null);
        assertEquals(android.view.View.GONE, activity.mllMain1.getVisibility());
        assertEquals(android.view.View.GONE, activity.mTutorialIm1.getVisibility());
    }

    /**
     * A sandboxed app asks the launcher for a shortcut to its activity: the app's activity-manager
     * hook has AppPolicyHandler point it at the main screen, which starts that activity in the
     * sandbox when tapped. The hook is put over a stand-in that keeps what reaches the system
     * (Robolectric routes no broadcast through the framework's activity manager), as AboutActivityTest does.
     */
    @Test
    public void shortcutMadeByASandboxedAppStartsItsActivity() throws Exception {
        String pkg = PACKAGES.get(1);
        TestEngine.setTarget(pkg);
        List<Intent> sent = new ArrayList<>();
        TMActivityManager hook = (TMActivityManager) TmmsSandbox.getOverrideHooks().get(TMActivityManager.class).newInstance();
        ReflectionHelpers.setField(hook, "mOldObj", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                    sent.add((Intent) args[1]);
                    return 0;
                }));
        IActivityManager am = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityManager.class}, new ReflectProxyHandler(hook));
        Intent request = new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Chat")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClassName(pkg, pkg + ".Main"));
        am.broadcastIntent(null, request, null, null, 0, null, null, null, 0, null, false, false, 0);

        Intent shortcut = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(TmmsaMainActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(start(shortcut).isFinishing());
        Intent target = startedAppIntent(new java.util.HashMap<>());
        assertEquals(pkg + ".Main", target.getComponent().getClassName());
        assertEquals(pkg, target.getComponent().getPackageName());

        // the same extras from another app, naming an activity that the app keeps to itself
        shortcut.putExtra("shortcut_intent_classname", pkg + ".Private");
        assertFalse(start(shortcut).isFinishing());
        idle(1000);
        assertTrue(started().isEmpty());
    }

    /** The menu's app lock and feedback (About, Settings, Rate and Sign out have tests of their own). */
    @Test
    public void menuOpensAppLockAndFeedbackMail() {
        TmmsaMainActivity activity = start(null);
        shadowOf(activity).clickMenuItem(R.id.menu_lock);
        assertEquals(LockPasswordChooserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }
}
