package com.pelsavio.tmmsa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMActivityManager;

import java.io.File;
import java.lang.reflect.Proxy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The about page and the built-in browser that sandboxed apps' web links open in.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = (Application) TmmsaApp.getInstance();

    private String aboutPageUrl() {
        TmmsaApp.setStarted(true);
        TmmsaMainActivity main = Robolectric.buildActivity(TmmsaMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) about.findViewById(R.id.about_notices)).getLastLoadedUrl();
    }

    /** The menu's About shows the notices the start copied out of the assets, else the bundled asset itself. */
    @Test
    public void aboutShowsTheBundledThirdPartyNotices() throws Exception {
        File copy = new File(TmmsSandbox.getIOHandler().getDataDir(), "3plinfo.html");
        copy.delete();
        assertEquals("file:///android_asset/3plinfo.html", aboutPageUrl());
        // the start's install work (PluginInstaller) copies it into the sandbox's data dir
        FileUtils.copyInputStreamToFile(app.getAssets().open("3plinfo.html"), copy);
        String url = aboutPageUrl();
        assertEquals(Uri.fromFile(copy).toString(), url);
        assertEquals(IOUtils.toString(app.getAssets().open("3plinfo.html"), "UTF-8"),
                FileUtils.readFileToString(new File(Uri.parse(url).getPath()), "UTF-8"));
    }

    /**
     * A sandboxed app opens a web link: the app's activity-manager hook (registered by TmmsaApp in
     * place of the engine's) sends it to BrowserActivity, which loads it. Robolectric routes no
     * startActivity through the framework's activity manager, so the hook is put over a stand-in
     * that starts what it is given, as installForApi26 puts it over the real one.
     */
    @Test
    public void sandboxedAppsWebLinkOpensInTheBuiltInBrowser() throws Exception {
        // the hooks act once the engine's manager has connected
        for (int i = 0; i < 100 && !TmmsSandbox.isSandboxReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(TmmsSandbox.isSandboxReady());
        TMActivityManager hook = (TMActivityManager) TmmsSandbox.getOverrideHooks().get(TMActivityManager.class).newInstance();
        ReflectionHelpers.setField(hook, "mOldObj", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                    app.startActivity(((Intent) args[2]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return 0;
                }));
        IActivityManager am = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityManager.class}, new ReflectProxyHandler(hook));
        String link = "https://example.org/news?id=1";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        am.startActivity(null, "com.example.notes", view, null, null, null, 0, 0, null, null);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tmsa.browser", sent.getAction());
        assertEquals(BrowserActivity.class.getName(), sent.getComponent().getClassName());
        // the manifest's filter takes the action and category as well
        assertEquals(BrowserActivity.class.getName(), app.getPackageManager().resolveActivity(
                new Intent(sent).setComponent(null), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, sent).setup().get();
        assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.browser_web)).getLastLoadedUrl());
    }
}
