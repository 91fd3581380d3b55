/*
 * Backs the screen that picks apps to add to the sandbox, in one of two modes: installed apps, or
 * APK files found on external storage. loadInstalledApps and loadApks each build an RxJava
 * pipeline. The pipeline does the package or file work on an io thread and delivers results on the
 * main thread into appList or apkList. Its Disposable is kept so that clear or resetLists can stop
 * it. onClick toggles a row in whichever list selectType points at and keeps the matching counter
 * in step with the checked flags. The install methods pass the checked rows to AppManagerService
 * and report each one through MarsQueryHelper and analytics; the view is fetched anew at each use
 * and UI updates are skipped when it is null.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.firebase.RemoteConfigManager;
import com.pelsavio.tmmsa.mars.MarsQueryHelper;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.DependencyManager;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.VerifiedAppList;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.ui.BasePresenter;
import com.pelsavio.tmmsa.ui.OnImageClickListener;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.util.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

public class Add2SandboxPresenter extends BasePresenter<Add2SandboxView>
        implements OnImageClickListener {
    /**
     * Installed-app rows in display order. After sortAppList this list may also hold header rows
     * whose package name is null. In this class, rows are added only by addApp and sortAppList.
     */
    private ArrayList<AppInfo> appList = new ArrayList<>();
    private PackageManager packageManager;
    /**
     * Packages in this list are left out of the installed-app list by isLaunchableApp.
     */
    private LockedAppList appFilter;

    /**
     * APK rows found by loadApks, in discovery order; the list is cleared at the start of each
     * scan.
     */
    public ArrayList<AppInfo> apkList = new ArrayList<>();
    /**
     * Counts of checked rows in appList and apkList. The toggle methods move them by one per row,
     * and the install loops count them down to know when they have seen the last checked row.
     */
    public int selectedAppCount = 0;
    public int selectedApkCount = 0;
    public int selectType = 0; // 0: add by apps, 1: add by scanning apks

    /**
     * Handles of the running load and scan pipelines. clear and resetLists dispose them and set
     * them to null.
     */
    private Disposable loadSubscription;
    private DisposableObserver<AppInfo> scanSubscription;

    /**
     * Supplies a remotely configured list of package names that isLaunchableApp also excludes.
     */
    RemoteConfigManager firebaseManager = RemoteConfigManager.getInstance();
    private static ArrayList<String> excludedPackages;
    static {
        String[] pkgs =
                TmmsaApp.getInstance().getResources().getStringArray(R.array.exclude_apps_array);
        excludedPackages = new ArrayList<>();
        excludedPackages.addAll(Arrays.asList(pkgs));
    }

    public Add2SandboxPresenter(Add2SandboxActivity activity, Add2SandboxView mView,
            LockedAppList filter) {
        super(activity, mView);
        this.appFilter = filter;
        packageManager = activity.getPackageManager();
    }

    public void setSelectType(int choice) {
        selectType = choice;
    }

    /**
     * Builds a row with no icon for an installed app. The row is marked recommended when
     * VerifiedAppList lists the package, which later decides its section in sortAppList.
     */
    private AppInfo toAppInfo(ApplicationInfo appInfo) {
        AppInfo app =
                new AppInfo(appInfo.packageName,
                        packageManager.getApplicationLabel(appInfo).toString(),
                        appInfo.sourceDir, null);
        VerifiedAppList verifiedList = VerifiedAppList.getInstance(TmmsaApp.getInstance());
        if (verifiedList.isVerified(appInfo.packageName)) {
            app.recommended = true;
        }
        return app;
    }

    /**
     * Synchronized together with sortAppList. Both run on the main thread, the sort once the last
     * item has been added.
     */
    private synchronized void addApp(AppInfo appInfo) {
        appList.add(appInfo);
    }

    /**
     * Accepts a file as a scan result only if four checks pass: its path ends in .apk, and the
     * package manager can parse it; its package is installed neither in TmmsSandbox nor on the
     * device; and its label does not begin with "com.". This runs on the io thread for every file
     * under external storage, and each .apk path costs an archive parse.
     */
    private boolean isValidApk(File file) {
        boolean ret = true;
        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path) || !path.endsWith(".apk"))
            return false;

        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ret = !TmmsSandbox.isAppInstalled(pkgInfo.packageName)
                    && !AppUtils.isAppInstalled(TmmsaApp.getInstance(), pkgInfo.packageName)
                    && !AppUtils.getApkAppLabel(TmmsaApp.getInstance(), file.getAbsolutePath()).toString()
                    .startsWith("com.");
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Filter for loadInstalledApps, run on the io thread. It returns false for this app's own
     * package, for packages without a launch intent, and for packages in the locked list, the
     * bundled exclude list or the remote exclude list. With no activity it also returns false, so
     * an app checked after the activity is gone is dropped.
     */
    private boolean isLaunchableApp(String packageName) {
        boolean ret = false;
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            Context context = activity.getApplicationContext();
            if (context.getPackageName().equals(packageName)) {
                return false;
            }
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null
                    && !appFilter.contains(packageName)
                    && !excludedPackages.contains(packageName)
                    && !firebaseManager.getExcludedApps().contains(packageName)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onImageLoaded(int id, Bitmap newBitmap) {

    }

    @Override
    public void onClick(int pos) {
        Log.d("onSelectApks", "type = " + selectType + ", pos = " + pos);
        // Value 0 routes to the installed-app list; any other value routes to the APK list.
        if (selectType == 0) {
            toggleAppSelection(pos);
        } else {
            toggleApkSelection(pos);
        }
    }

    /**
     * Flips the checked state of one installed-app row. Checking a row also checks, and counts,
     * each unchecked row whose package DependencyManager lists as a dependency; unchecking affects
     * only this row. Example: the count is 0 and the user taps A, whose dependencies are B and C,
     * with B unchecked in the list and C absent. A and B become checked and the count becomes 2.
     * Out-of-range positions are only logged.
     */
    void toggleAppSelection(int pos) {
        Log.d("onSelectApks", "onSelectApps called");
        if (pos >= 0 && pos < appList.size()) {
            AppInfo item = appList.get(pos);
            item.checked = !item.checked;
            if (item.checked) {
                selectedAppCount++;
                // Select all related apps
                ArrayList<String> relatedApps =
                        DependencyManager.getInstance().getDependencies(item.packageName);
                if (relatedApps != null) {
                    for (int i = 0; i < appList.size(); i++) {
                        // The checked test keeps an already selected dependency from being counted
                        // a second time.
                        if (relatedApps.contains(appList.get(i).packageName)
                                && !appList.get(i).checked) {
                            appList.get(i).checked = true;
                            selectedAppCount++;
                            Add2SandboxView view = getView();
                            if (view != null) {
                                view.updateItem(i);
                            }
                        }
                    }
                }
            } else {
                selectedAppCount--;
            }

            Add2SandboxView view = getView();
            if (view != null) {
                view.updateSelectedCount(getSelectedCount());
            }
        } else {
            Log.w("Add2SandboxPresenter", "click pos is out Of bounds");
        }
    }

    /**
     * Flips one APK row and moves selectedApkCount by one, then refreshes that row and the count
     * shown. Out-of-range positions are only logged.
     */
    void toggleApkSelection(int pos) {
        Log.d("onSelectApks", "onSelectApks called");
        if (pos >= 0 && pos < apkList.size()) {
            AppInfo item = apkList.get(pos);
            Log.d("onSelectApks", "index = " + pos);
            Log.d("onSelectApks", item.toString());
            item.checked = !item.checked;
            if (item.checked) {
                selectedApkCount++;
            } else {
                selectedApkCount--;
            }

            Log.d("onSelectApks", "select count " + selectedApkCount);

            // Ask view to refresh UI.
            Add2SandboxView view = getView();
            if (view != null) {
                Log.d("onSelectApks", "refresh UI");
                view.updateItem(pos);
                view.updateSelectedCount(getSelectedCount());
            }
        } else {
            Log.w("Add2SandboxPresenter", "click pos is out Of bounds");
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void clear() {
        // Both pipelines are disposed before the base cleanup, so no later emission reaches the
        // view.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
        super.clear();
    }

    /**
     * Stops only the pipeline of the current mode and hides the loading indicator. The lists and
     * counters are left as they are.
     */
    public void resetLists() {
        if (selectType == 0) {
            if (loadSubscription != null && !loadSubscription.isDisposed()) {
                loadSubscription.dispose();
                loadSubscription = null;
            }
        } else {
            if (scanSubscription != null && !scanSubscription.isDisposed()) {
                scanSubscription.dispose();
                scanSubscription = null;
            }
        }

        if (getView() != null) {
            getView().hideLoading();
        }
    }

    public ArrayList<AppInfo> getApkList() {
        return apkList;
    }

    /**
     * Empties apkList and its counter, then walks the external storage tree on an io thread. Each
     * accepted APK is appended on the main thread, with one onApkFound call per hit.
     */
    public void loadApks() {
        Add2SandboxView view = getView();
        if (view != null) {
            view.updateSelectedCount(0);
            view.clearList();
        }
        apkList.clear();
        selectedApkCount = 0;

        scanSubscription = Observable.create(new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> emitter) throws Exception {
                // An explicit stack replaces recursion, so a deep directory tree cannot overflow
                // the call stack. The walk is depth-first and visits a directory's entries in
                // reverse listing order.
                Stack<File> pending = new Stack<>();
                pending.push(Environment.getExternalStorageDirectory());
                // Checking isDisposed lets resetLists or clear end the walk between two files.
                while (!pending.empty() && !emitter.isDisposed()) {
                    File file = pending.pop();
                    if (file.exists()) {
                        if (file.isFile()) {
                            if (isValidApk(file)) {
                                emitter.onNext(createAppInfoFromApk(file));
                            }
                        } else {
                            File[] tokens = file.listFiles();
                            // Unreadable directories return null
                            if (tokens != null) {
                                for (File token : tokens) {
                                    pending.push(token);
                                }
                            }
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppInfo>() {
                    @Override
                    public void onComplete() {
                        AppCompatActivity activity = getActivity();
                        if (activity != null) {
                            // onComplete already runs on the main thread because of observeOn, so
                            // runOnUiThread runs the block at once.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() != null) {
                                        getView().hideLoading();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("Add2SandboxPresenter", "APK scan failed", throwable);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onNext(AppInfo appInfo) {
                        apkList.add(appInfo);
                        if (getView() != null) {
                            getView().onApkFound();
                        }
                    }
                });
    }

    /**
     * Only called after isValidApk accepted the file, and isValidApk returns false when
     * getPackageArchiveInfo gives null for the path. Rows built from APKs carry the archive's icon
     * and have needClone set to false.
     */
    private AppInfo createAppInfoFromApk(File file) {
        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        AppInfo info = new AppInfo(pkgInfo.packageName,
                AppUtils.getApkAppLabel(TmmsaApp.getInstance(), file.getAbsolutePath()).toString(),
                file.getAbsolutePath(),
                AppUtils.loadIconFromApk(TmmsaApp.getInstance(), file.getAbsolutePath()));
        info.needClone = false;
        return info;
    }

    /**
     * Collects the checked APK rows, reports each one through analytics and MarsQueryHelper, and
     * hands them to AppManagerService in one call. The counter goes down per row so the loop ends
     * at the last checked row. For example, with 2 of 10 rows checked at positions 1 and 4, rows 5
     * to 9 are never visited and the counter ends at 0.
     */
    public void installSelectedIncognito() {
        ArrayList<AppInfo> toBeInstalled = new ArrayList<>();
        for (int i = 0; i < apkList.size(); i++) {
            AppInfo item = apkList.get(i);
            if (!item.checked) {
                continue;
            }

            toBeInstalled.add(item);

            AnalyticsDispatcher.logEvent("InstallApp",
                    "incognito install", item.packageName);

            MarsQueryHelper helper = MarsQueryHelper.getInstance(TmmsaApp.getInstance());
            helper.sendAppInfo(item.apkPath, item.packageName, item.appName);
            selectedApkCount--;
            if (selectedApkCount == 0) {
                break;
            }
        }

        AppCompatActivity activity = getActivity();
        if (activity != null) {
            AppManagerService.installApps(activity, toBeInstalled);
        }

        Add2SandboxView view = getView();
        if (view != null) {
            view.onInstallFinished();
        }
    }

    /**
     * Sorts appList by AppInfo's natural order, then inserts section headers. If the first row is
     * recommended, a protect_clone header goes at index 0 and a poor_clone header goes before the
     * first row that is not recommended. Example: [R1, R2, N1] becomes [H1, R1, R2, H2, N1]. If
     * every row is recommended, only the first header is added; if the first row is not
     * recommended, no header is added. The headers fall between the right rows only when the sort
     * puts recommended rows first.
     */
    private synchronized void sortAppList() {
        Collections.sort(appList);
        Log.d("Add2SandboxPresenter", "sortAppList: " + appList);
        if (appList.size() <= 0 || appList.get(0).recommended == false)
            return;

        AppInfo categoryItem = new AppInfo(null,
                TmmsaApp.getInstance().getResources().getString(R.string.protect_clone),
                null, null);
        appList.add(0, categoryItem);
        for (int i = 1; i < appList.size(); i++) {
            if (appList.get(i).recommended == false) {
                categoryItem = new AppInfo(null,
                        TmmsaApp.getInstance().getResources().getString(R.string.poor_clone),
                        null, null);
                appList.add(i, categoryItem);
                // Returning at once keeps the loop from examining the header it just inserted at
                // index i.
                return;
            }
        }
    }

    /**
     * Queries installed applications on an io thread, keeps the launchable ones and turns each
     * into a row. On the main thread each row is added to appList unless its package is in
     * Constants.GMS_PACKAGE_NAMES. appList and selectedAppCount are not reset here.
     */
    public void loadInstalledApps() {
        Add2SandboxView view = getView();
        if (view != null) {
            view.updateSelectedCount(0);
            view.clearList();
        }

        loadSubscription =
                Observable.fromCallable(new Callable<List<ApplicationInfo>>() {
                    public List<ApplicationInfo> queryInstalledApps() throws Exception {
                        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    }

                    @Override
                    public List<ApplicationInfo> call() throws Exception {
                        return queryInstalledApps();
                    }
                }).flatMap(new Function<List<ApplicationInfo>, Observable<ApplicationInfo>>() {
                    @Override
                    public Observable<ApplicationInfo> apply(final List<ApplicationInfo> list) throws Exception {
                        return Observable.fromIterable(list);
                    }
                }).filter(new Predicate<ApplicationInfo>() {
                    @Override
                    public boolean test(final ApplicationInfo appInfo) throws Exception {
                        return isLaunchableApp(appInfo.packageName);
                    }
                }).map(new Function<ApplicationInfo, AppInfo>() {
                    @Override
                    public AppInfo apply(final ApplicationInfo appInfo) throws Exception {
                        return toAppInfo(appInfo);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        sortAppList();

                        AppCompatActivity activity = getActivity();
                        if (activity != null) {
                            Add2SandboxView view = getView();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() != null) {
                                        getView().hideLoading();
                                    }
                                }
                            });
                        }
                    }
                }).subscribe(new Consumer<AppInfo>() {
                    @Override
                    public void accept(final AppInfo appInfo) throws Exception {
                        // Do not add Google Apps to sandbox clone app list.
                        if (!Constants.GMS_PACKAGE_NAMES.contains(appInfo.packageName)) {
                            addApp(appInfo);
                        }
                    }
                });
    }

    /**
     * Does nothing while getSelectedCount is 0. Otherwise it works like installSelectedIncognito
     * over appList, logged as a normal install, and counts down the counter of the current
     * selectType.
     */
    public void installSelectedApps() {
        if (getSelectedCount() > 0) {
            ArrayList<AppInfo> toBeInstalled = new ArrayList<>();
            for (int i = 0; i < appList.size(); i++) {
                AppInfo item = appList.get(i);
                // Header rows from sortAppList have a null package name and are skipped even when
                // checked.
                if (!item.checked || item.packageName == null) {
                    continue;
                }

                toBeInstalled.add(item);

                AnalyticsDispatcher.logEvent("InstallApp",
                        "normal install", item.packageName);

                MarsQueryHelper helper = MarsQueryHelper.getInstance(TmmsaApp.getInstance());
                helper.sendAppInfo(item.apkPath, item.packageName, item.appName);
                if (decrementSelectedCount() == 0) {
                    break;
                }
            }

            AppCompatActivity activity = getActivity();
            if (activity != null) {
                AppManagerService.installApps(activity, toBeInstalled);
            }

            Add2SandboxView view = getView();
            if (view != null) {
                view.onInstallFinished();
            }
        }
    }

    public ArrayList<AppInfo> getAppList() {
        return appList;
    }

    public int getSelectedCount() {
        if (selectType == 0) {
            return selectedAppCount;
        } else {
            return selectedApkCount;
        }
    }

    private int decrementSelectedCount() {
        // Pre-decrements, so the value returned is the number of selected rows still to be reached
        // after this one.
        return (selectType == 0) ? --selectedAppCount : --selectedApkCount;
    }
}
