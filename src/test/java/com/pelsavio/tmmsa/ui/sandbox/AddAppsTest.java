package com.pelsavio.tmmsa.ui.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.services.InstallPluginByVendingService;
import com.pelsavio.tmmsa.services.UnzipObbService;
import com.pelsavio.tmmsa.ui.TmmsaMainActivity;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmsa.utils.NewTMContentProviderNative;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;

import feed.FeedServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddAppsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One per test process: the feed client keeps the first base URL it reads. */
    private static FeedServer feed;
    private Application app;
    private int feedSeen;

    @Before
    public void setUp() throws Exception {
        app = (Application) TmmsaApp.getInstance();
        // Robolectric makes an Application per test in one process, and the engine keeps the first
        // one it started with: point it at this test's, as a fresh process would have it.
        TestEngine.attach(app);
        if (!SandboxManager.getInstance().isConnected()) { // lost with an earlier test's application
            SandboxManager.getInstance().init(app);
            await(() -> SandboxManager.getInstance().isConnected());
        }
        if (feed == null) feed = new FeedServer(0);
        feedSeen = feed.received().size();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mars_base_url", "http://127.0.0.1:" + feed.port() + "/").commit();
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @After
    public void tearDown() throws Exception {
        TestEngine.setTarget(null);
    }

    /** The app reports the feed stand-in received in this test. */
    private List<Map<String, String>> reports() {
        List<Map<String, String>> all = feed.received();
        return all.subList(feedSeen, all.size());
    }


    /** Installs an APK on the device as the system would, with its icon and launcher activity. */
    private File installOnDevice(String pkg, String label, int versionCode) throws Exception {
        File apk = new File(TestApks.installOnDevice(app, tmp.getRoot(), pkg, label, versionCode).applicationInfo.sourceDir);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return apk;
    }

    /** Runs the main looper until the condition holds (the lists load on an io thread). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private Add2SandboxActivity openAdd() {
        return Robolectric.buildActivity(Add2SandboxActivity.class).setup().get();
    }

    /**
     * The main screen as the splash leaves it (the splash's own run needs the engine's first start
     * in the process, which an earlier test may have taken).
     */
    private TmmsaMainActivity startApp() {
        TmmsaApp.setStarted(true);
        return Robolectric.buildActivity(TmmsaMainActivity.class).setup().get();
    }

    /** Taps row pos of the list on the given page, as the user would. */
    private static void clickRow(Add2SandboxActivity activity, Class<?> page, int pos) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page == f.getClass()) {
                RecyclerView list = (RecyclerView) f.getView();
                list.measure(0, 0);
                list.layout(0, 0, 480, 4000);
                list.findViewHolderForAdapterPosition(pos).itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service the app started with the given class, skipping the others. */
    private Intent nextService(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Runs AppManagerService on the intent the app sent it, as its worker thread would. */
    private void runManagerService() throws Exception {
        Intent intent = nextService(AppManagerService.class);
        assertEquals("install_apps", intent.getAction());
        AppManagerService service = Robolectric.buildService(AppManagerService.class, intent).create().get();
        Method handle = AppManagerService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    @Test
    public void cloneTwoInstalledAppsRecommendedFirst() throws Exception {
        File notes = installOnDevice("org.example.notes", "Notes", 3);
        installOnDevice("com.whatsapp", "WhatsApp", 7);
        installOnDevice("org.example.paint", "Paint", 5);
        installOnDevice("com.android.settings", "Settings", 1); // in remote config exclude_apps: not listed

        TmmsaMainActivity main = startApp();
        main.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        final Add2SandboxActivity activity = Robolectric.buildActivity(Add2SandboxActivity.class, add).setup().get();
        final Add2SandboxPresenter presenter = activity.getPresenter();
        await(() -> presenter.getAppList().size() == 5);
        List<String> rows = new ArrayList<>();
        for (AppInfo row : presenter.getAppList()) rows.add(row.appName);
        assertEquals("[Recommended, WhatsApp, Other apps, Notes, Paint]", rows.toString());

        clickRow(activity, CloneApkFragment.class, 1);
        clickRow(activity, CloneApkFragment.class, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_install).getVisibility());
        activity.findViewById(R.id.btn_install).performClick();
        assertTrue(activity.isFinishing());
        runManagerService();

        LockedAppList recorded = TmmsaApp.getAppComponent(app).getSessionModel();
        assertTrue(recorded.contains("com.whatsapp") && recorded.contains("org.example.notes"));
        assertFalse(recorded.contains("org.example.paint"));
        assertTrue(TmmsSandbox.isAppInstalled("com.whatsapp"));
        assertTrue(TmmsSandbox.isAppInstalled("org.example.notes"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("WhatsApp", "Notes")));

        await(() -> reports().size() == 2);
        Map<String, String> report = reports().get(0).get("0103").equals("org.example.notes")
                ? reports().get(0) : reports().get(1);
        assertEquals("Notes", report.get("0104"));
        assertEquals(String.valueOf(notes.length()), report.get("0105"));
        assertEquals("3", report.get("0107"));
    }

    private static ViewPager pager(Add2SandboxActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private static boolean loaded(Add2SandboxActivity activity) {
        return !((SwipeRefreshLayout) activity.findViewById(R.id.sf_layout)).isRefreshing();
    }

    @Test
    public void incognitoInstallsAnApkFoundInStorageWithoutClone() throws Exception {
        File built = TestApks.make(tmp.getRoot(), "org.example.game", "Game", 2);
        File found = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        found.getParentFile().mkdirs();
        Files.copy(built.toPath(), found.toPath());

        final Add2SandboxActivity activity = openAdd();
        final Add2SandboxPresenter presenter = activity.getPresenter();
        pager(activity).setCurrentItem(1);
        await(() -> loaded(activity) && presenter.getApkList().size() == 1);
        assertEquals("Game", presenter.getApkList().get(0).appName);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the one-time incognito notice
        ShadowDialog.getLatestDialog().dismiss();

        clickRow(activity, IncognitoInstallFragment.class, 0);
        activity.findViewById(R.id.btn_install).performClick();
        runManagerService();

        assertTrue(TmmsSandbox.isAppInstalled("org.example.game"));
        File copy = TmmsSandbox.getIOHandler().getAppApkFile("org.example.game");
        assertTrue(copy.exists() && !copy.equals(found));
        assertFalse(AppUtils.isAppInstalled(app, "org.example.game"));
    }

    @Test
    public void installWithNothingPicked() throws Exception {
        installOnDevice("org.example.memo", "Memo", 3);
        final Add2SandboxActivity activity = openAdd();
        await(() -> loaded(activity) && activity.getPresenter().getAppList().size() == 1);
        // clone page: nothing is sent and the screen stays
        activity.findViewById(R.id.btn_install).performClick();
        assertFalse(activity.isFinishing());
        assertNull(nextService(AppManagerService.class));
        // incognito page: the screen closes; the service gets an empty list and installs nothing
        pager(activity).setCurrentItem(1);
        await(() -> loaded(activity));
        activity.findViewById(R.id.btn_install).performClick();
        assertTrue(activity.isFinishing());
        runManagerService();
        assertFalse(TmmsaApp.getAppComponent(app).getSessionModel().contains("org.example.memo"));
        assertTrue(reports().isEmpty());
    }

    @Test
    public void storeSearchSendsTheQueryIntoTheSandbox() throws Exception {
        final Add2SandboxActivity activity = openAdd();
        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.menu_search);
        assertFalse(search.isVisible()); // page 0 has no search
        pager(activity).setCurrentItem(1);
        await(() -> loaded(activity));
        shadowOf(Looper.getMainLooper()).idle();
        search = activity.getToolbar().getMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("tom & jerry c++", true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tom & jerry c++", started.getData().getQueryParameter("q"));
        assertTrue(activity.isFinishing());
    }

    /** The download provider as the hook sees it: inserts are kept, a query lists one finished file. */
    public static class Downloads {
        final List<ContentValues> inserted = new ArrayList<>();
        String selection;
        String[] selectionArgs;
        File finished;

        public Object insert(String callingPackage, Uri uri, ContentValues values) {
            inserted.add(values);
            return uri;
        }

        public Cursor query(String callingPackage, Uri uri, String[] projection, String selection,
                String[] selectionArgs, String order) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            MatrixCursor rows = new MatrixCursor(new String[] {"current_bytes", "total_bytes", "_data"});
            rows.addRow(new Object[] {finished.length(), finished.length(), finished.getPath()});
            return rows;
        }
    }

    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    private static void insert(NewTMContentProviderNative hook, ContentValues values) throws Throwable {
        hook.insert(null, Downloads.class.getMethod("insert", String.class, Uri.class, ContentValues.class),
                new Object[] {"com.android.vending", DOWNLOADS, values});
    }

    @Test
    public void storeDownloadEndsInAnInstall() throws Throwable {
        File apk = TestApks.make(tmp.getRoot(), "org.example.racer", "Racer", 2);
        // The store can't run here: in its process the engine names it the target (the native
        // layer that setTargetName also feeds can't load here), and its download insert goes
        // through the hook the app puts on the download provider.
        TestEngine.setTarget("com.android.vending");
        Downloads provider = new Downloads();
        ContentValues values = new ContentValues();
        values.put("title", "Racer");
        values.put("notificationpackage", "com.android.vending");
        values.put("uri", "https://store.example/download/by-token/download?t=1");
        insert(new NewTMContentProviderNative(provider, null, "downloads"), values);
        assertEquals(1, provider.inserted.size());
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver opened the main screen and queued the download under its file name.
        assertEquals("com.pelsavio.tmmsa.ui.TmmsaMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Map<String, ?> queued = app.getSharedPreferences("install_plugin_by_vending", 0).getAll();
        String id = queued.keySet().iterator().next();
        assertEquals("Racer.gz", queued.get(id));

        // The download manager delivers the gzip'd APK and says so.
        TestApks.gzip(apk, new File(app.getExternalFilesDir(null), "Racer.gz"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(id)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent unpack = nextService(InstallPluginByVendingService.class);
        Robolectric.buildService(InstallPluginByVendingService.class, unpack).create().startCommand(0, 1);
        runManagerService();
        assertTrue(TmmsSandbox.isAppInstalled("org.example.racer"));
    }

    @Test
    public void storeDownloadIntoTheSandboxIsUnpackedAndInstalled() throws Throwable {
        File apk = TestApks.make(tmp.getRoot(), "org.example.chess", "Chess", 4);
        TestEngine.setTarget("com.android.vending");
        Downloads provider = new Downloads();
        ContentValues values = new ContentValues();
        values.put("title", "Chess");
        values.put("notificationpackage", "com.android.vending");
        values.put("notificationclass", "com.android.vending.Receiver");
        values.put("hint", "file:///sdcard/Download/chess.gz");
        values.put("allow_roaming", true);
        NewTMContentProviderNative hook = new NewTMContentProviderNative(provider, null, "downloads");
        insert(hook, values);
        // The download is the host's now, and lands in the sandbox's storage with a marker.
        assertEquals(app.getPackageName(), values.get("notificationpackage"));
        assertEquals(app.getPackageName(), values.get("description"));
        assertNull(values.get("notificationclass"));
        String hint = values.getAsString("hint");
        assertTrue(hint, hint.endsWith("chess.gzsandbox"));

        // The store polls its downloads: once complete, the file is unpacked and installed.
        File landed = new File(Uri.parse(hint).getPath());
        landed.getParentFile().mkdirs();
        TestApks.gzip(apk, landed);
        provider.finished = landed;
        hook.query(null, Downloads.class.getMethod("query", String.class, Uri.class, String[].class,
                String.class, String[].class, String.class),
                new Object[] {"com.android.vending", DOWNLOADS, null, "notificationclass=?", new String[] {"x"}, null});
        assertEquals("description=?", provider.selection);
        assertEquals(app.getPackageName(), provider.selectionArgs[0]);
        shadowOf(Looper.getMainLooper()).idle();
        Intent unzip = nextService(UnzipObbService.class);
        assertEquals(landed.getPath(), unzip.getStringExtra("gzip_path"));
        Robolectric.buildService(UnzipObbService.class, unzip).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        await(() -> (install[0] = nextService(InstallPluginByVendingService.class)) != null);
        Robolectric.buildService(InstallPluginByVendingService.class, install[0]).create().startCommand(0, 1);
        runManagerService();
        assertTrue(TmmsSandbox.isAppInstalled("org.example.chess"));
    }
}
