/*
 * Presenter for the sandbox's main app grid. It loads entries from the locked-app repository and
 * turns long presses into drag sessions that end in a shortcut or a removal request. It also
 * launches sandboxed apps after runtime-permission checks, running the work on an IO thread and
 * delivering results on the main thread. Drag state lives in static flags: startDrag sets them,
 * updateItem clears them, and dragActive is cleared half a second later so a click right after a
 * drop is still refused. Launches park the entry or intent in pendingApp and pendingIntent so a
 * later call with null can resume after permissions are granted.
 */
package com.pelsavio.tmmsa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.firebase.ResourceLoader;
import com.pelsavio.tmmsa.model.AccountModel;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.model.VerifiedAppList;
import com.pelsavio.tmmsa.model.VerifiedAppStore;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.ui.gameboost.ShortCutUtil;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmsa.utils.XmlUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

public class TmmsaMainPresenter extends BasePresenter<TmmsaMainView> implements OnImageClickListener, SandboxListView, PanelView {
    // 12 hours between refreshes of the verified app list
    private static long verifyIntervalMs = 43200000L;
    /**
     * Single worker thread used only to reset dragActive 500 ms after a drop, away from the main
     * thread.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Null until loadAppList runs; startDrag, onImageLoaded and onClick index it by grid position.
     */
    private ArrayList<AppEntry> appList;
    private boolean refreshing = false;
    /**
     * Last bitmap delivered by onImageLoaded; updateItem uses it as the shortcut icon.
     */
    private Bitmap iconBitmap;
    /**
     * Stays set after the drag is released, so setLoading and getSelectedApp can still read it
     * until clearSelection runs.
     */
    private AppEntry draggedApp = null;
    /**
     * Stored by setMenuBottom and returned unchanged by getCount.
     */
    private int scrollY;
    private int screenWidth;
    /**
     * Set by setLoading; updateItem acts on a drop only while this is true.
     */
    private boolean canCreateShortcut = false;
    private LockedAppList repository;
    /**
     * interactive and scrollLocked are always opposite, because setChecked writes both together.
     */
    private boolean interactive = true;
    /**
     * Static, so these drag flags are shared by every presenter instance and by any code reading
     * them.
     */
    public static boolean dragActive = false;
    public static boolean dragHandled = false;
    public static boolean dragging = false;
    private boolean scrollLocked = false;
    /**
     * pendingIntent and pendingApp hold a launch that is waiting for permissions, so a later
     * startApp(null) can resume it.
     */
    private Intent pendingIntent;
    /**
     * Disposable of the most recent launch stream; clear disposes it so a late result no longer
     * reaches the view.
     */
    private Disposable subscription;
    private AppEntry pendingApp;
    private AccountModel accountModel;

    public TmmsaMainPresenter(TmmsaMainActivity mainActivity, TmmsaMainView view, LockedAppList repository) {
        super(mainActivity, view);
        this.repository = repository;
        // Width is read once here. With 1080 px, drops at x below 720 create a shortcut and drops
        // at 720 or more request removal.
        screenWidth = TmmsSandbox.getSandboxResources().getDisplayMetrics().widthPixels;
    }

    public void setMenuBottom(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public void setRange(int start, int end) {
        // Selection changes are forwarded only while a drag or select mode is active.
        if (dragging) {
            TmmsaMainView mainView = getView();
            if (mainView != null) {
                mainView.onSelectionChanged(start, end, scrollLocked);
            }
        }
    }

    /**
     * position must be a valid index into a loaded appList, otherwise get throws.
     */
    public void startDrag(final int position) {
        Log.d("TmmsaMainPresenter", "startDrag: " + position);
        dragActive = true;
        dragging = true;
        draggedApp = appList.get(position);

        final AppEntry appEntry = appList.get(position);
        TmmsaMainView mainView = getView();
        // The store entry is still dragged but gets no operation menu.
        if (mainView != null && !appEntry.packageName.equals("com.android.vending")) {
            mainView.showOperationMenu();
        }

        // Release the drag automatically if nothing handled it in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dragHandled) {
                    // Passing -1,-1 makes updateItem only reset state, because its drop branch
                    // needs non-negative coordinates.
                    updateItem(-1, -1);
                }
            }
        }, 2000);
    }

    @Override
    public void updateItem(int x, int y) {
        Log.d("TmmsaMainPresenter", "releaseDrag: " + x + "," + y);
        dragging = false;
        dragHandled = false;
        TmmsaMainView mainView = getView();
        if (mainView != null) {
            mainView.onIconChanged(false, null);
            mainView.hideOperationMenu();
        }
        // dragActive stays true for another 500 ms, so onClick keeps refusing launches during that
        // window.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                dragActive = false;
                Log.d("TmmsaMainPresenter", "run: " + dragActive);
            }
        }, 500, TimeUnit.MILLISECONDS);
        // A timed auto-release arrives as -1,-1 and skips both the shortcut and the removal.
        if (canCreateShortcut && draggedApp != null && x >= 0 && y >= 0) {
            // Dropping on the left two thirds of the screen creates a shortcut
            if (x < (screenWidth * 2) / 3) {
                ShortCutUtil.createShortcut(getActivity(), iconBitmap, draggedApp);
                mainView.onShortcutAdded(draggedApp.appName);
            } else {
                mainView.onRemoveRequested();
            }
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        interactive = isChecked;
        scrollLocked = !isChecked;
    }

    @Override
    public void clear() {
        // The repository reference is dropped before the base class clears, so repository-backed
        // calls must not follow clear.
        repository = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.clear();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Marking the drag as handled stops the 2-second timer in startDrag from releasing it.
        dragHandled = isEnabled;
    }

    @Override
    public void loadData() {
        AppCompatActivity activity = getActivity();
        // Analytics are reported only while an activity is attached.
        if (activity != null) {
            AnalyticsDispatcher.reportDeviceInfo();
            AnalyticsDispatcher.reportAppState(activity);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        refreshing = visible;
        // a drag has ended: save the grid order
        startManagerService();
        TmmsaMainView mainView = getView();
        if (mainView != null) {
            mainView.hideOperationMenu();
        }
    }

    @Override
    public boolean isExpanded() {
        return interactive;
    }

    @Override
    public boolean isChecked() {
        TmmsaMainView mainView = getView();
        // A detached view counts as not idle.
        return mainView != null ? mainView.isRecyclerViewIdle() : false;
    }

    @Override
    public void setLoading(final boolean visible) {
        // The flag gates shortcut creation in updateItem; hiding the overlay happens at once,
        // without waiting for the icon.
        canCreateShortcut = visible;
        if (!visible) {
            TmmsaMainView mainView = getView();
            if (mainView != null) {
                mainView.onIconChanged(false, null);
            }
        }
        Observable.just(draggedApp)
                .map(new Function<AppEntry, Drawable>() {
                    @Override
                    public Drawable apply(AppEntry appEntry) throws Exception {
                        // The loaded icon is cached on the entry so later drags reuse it. A
                        // detached activity yields null, which ends the stream with an error that
                        // the error handler below drops, so the overlay is left untouched.
                        if (appEntry.icon == null) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return null;
                            }
                            appEntry.icon = AppUtils.getAppIcon(activity.getApplicationContext(), appEntry.packageName);
                        }
                        return appEntry.icon;
                    }
                })
                .filter(new Predicate<Drawable>() {
                    @Override
                    public boolean test(Drawable drawable) throws Exception {
                        return drawable != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        TmmsaMainView mainView = getView();
                        if (mainView != null) {
                            // visible decides whether the overlay is shown or hidden with the
                            // loaded icon.
                            mainView.onIconChanged(visible, drawable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // no icon: nothing to show
                    }
                });
    }


    @Override
    public void onImageLoaded(int position, Bitmap loadedImage) {
        // Only entries whose kind equals exactly 4 are kept from dragging.
        if (appList.get(position).kind != 4) {
            iconBitmap = loadedImage;
            // startDrag runs 200 ms after the image arrives, with iconBitmap already set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDrag(position);
                }
            }, 200);
        }
    }

    @Override
    public boolean isEditing() {
        return dragging;
    }

    @Override
    public int getCount() {
        return scrollY;
    }

    @Override
    public void onClick(int position) {
        AnalyticsDispatcher.logEvent("start_app_from", "start_from_from_main_ui", null);
        // The bounds check comes first, so a bad index returns before appList.get can throw.
        if (position < 0 || position >= appList.size()) {
            Log.w("TmmsaMainPresenter", "click pos is out Of bounds");
            return;
        }
        if (dragActive) {
            Log.w("TmmsaMainPresenter", "onStartApp refuse for edit mode ");
            return;
        }
        final AppEntry app = appList.get(position);
        // A launch needs the package installed in the sandbox and both bit 4 and bit 2 of kind
        // clear. For example, kind 1 launches, while kinds 2, 4 and 6 return silently.
        if (!TmmsSandbox.isAppInstalled(app.packageName) || (app.kind & 4) != 0 || (app.kind & 2) != 0) {
            return;
        }
        TmmsaMainView view = getView();
        if (view != null) {
            view.onAppLaunch(app);
        }
        startApp(app);
    }

    /**
     * Linear scan that returns the first index whose package matches and skips null entries;
     * returns -1 when nothing matches.
     */
    public int getAppIndex(String packageName) {
        for (int index = 0; index < appList.size(); index++) {
            AppEntry app = appList.get(index);
            if (app != null && TextUtils.equals(app.packageName, packageName)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A non-null intent starts a new launch; a null intent resumes the one parked in pendingApp
     * and pendingIntent after permissions are granted.
     */
    public void startAppWithIntent(Intent startIntent, String packageName) {
        AppEntry pendingApp;
        if (startIntent != null) {
            pendingApp = repository.findApp(packageName);
            // Missing entries and entries with bit 4 set are ignored before anything is parked.
            if (pendingApp == null || (pendingApp.kind & 4) != 0) {
                return;
            }
            this.pendingApp = pendingApp;
            pendingIntent = startIntent;
            // When permissions are missing, the app and intent stay parked for the resume path.
            if (!AppUtils.checkRuntimePermissions(this.pendingApp.packageName, getActivity())) {
                Log.w("TmmsaMainPresenter", "startAppByIntent delayed because of missing permissions");
                return;
            }
        } else {
            Log.i("TmmsaMainPresenter", "resume startAppByIntent after requesting permissions");
        }

        TmmsaMainView view = getView();
        if (view != null) {
            view.onAppLaunch(this.pendingApp);
        }
        // pendingIntent is cleared only once the activity is started; if the package is not
        // installed it stays parked.
        if (TmmsSandbox.isAppInstalled(this.pendingApp.packageName)) {
            TmmsSandbox.startActivity(pendingIntent);
            pendingIntent = null;
        }
    }

    /**
     * A non-null app starts a new launch. A null app resumes a parked intent if there is one,
     * otherwise it resumes the parked pendingApp.
     */
    public void startApp(AppEntry app) {
        if (app != null) {
            pendingApp = app;
            if (!AppUtils.checkRuntimePermissions(pendingApp.packageName, getActivity())) {
                Log.w("TmmsaMainPresenter", "startApp delayed because of missing permissions");
                return;
            }
        } else if (pendingIntent != null) {
            startAppWithIntent(null, null);
            return;
        } else {
            Log.i("TmmsaMainPresenter", "resume startApp after requesting permissions");
        }

        // Result codes: LAUNCH_NONE means nothing to report, LAUNCH_STARTED means started,
        // anything else means failed.
        // Errors are ignored.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                AnalyticsDispatcher.logEvent("StartApp", pendingApp.packageName, pendingApp.appName);
                // Runs on the IO thread and emits the result code of installing and launching
                // pendingApp.
                emitter.onNext(AppUtils.installAndLaunch(getActivity().getApplicationContext(), pendingApp));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so clear can dispose the stream.
                        subscription = disposable;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        TmmsaMainView view;
                        // For example, LAUNCH_STARTED shows the background-loading notice, and any
                        // code other than the two named ones reports failure with pendingApp's
                        // package and name.
                        switch (integer) {
                            case AppUtils.LAUNCH_NONE:
                                return;

                            case AppUtils.LAUNCH_STARTED:
                                view = getView();
                                if (view != null) {
                                    view.onLoadingInBackground();
                                    return;
                                }
                                return;

                            default:
                                view = getView();
                                if (view != null) {
                                    view.onAppStartFailed(pendingApp.packageName, pendingApp.appName);
                                    return;
                                }
                                return;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void startApp(String packageName) {
        // The same bit-4 rule as onClick applies, but the view is told of the launch before the
        // permission check.
        AppEntry app = repository.findApp(packageName);
        if (app == null || (app.kind & 4) != 0) {
            return;
        }
        TmmsaMainView view = getView();
        if (view != null) {
            view.onAppLaunch(app);
        }
        startApp(app);
    }

    public ArrayList<AppEntry> loadAppList() {
        // Replaces the reference with the repository's list; call this before any method that
        // indexes appList.
        appList = repository.getApps();
        return appList;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshVerifiedApps(final SettingPrefs settings) {
        // For example, if the last refresh was 10 hours ago, 36,000,000 is below 43,200,000 ms and
        // nothing is fetched.
        if (System.currentTimeMillis() - settings.getLastFbAppsTime() >= verifyIntervalMs) {
            ResourceLoader.getInstance().loadResource("verify.dat", new ResourceLoader.LoadCallback() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onLoaded(String data) {
                    // A null document or tag list leaves the timestamp unchanged, so the next call
                    // fetches again.
                    Document xmldoc = XmlUtils.parseXml(data);
                    if (xmldoc != null) {
                        ArrayList<String> whiteList = XmlUtils.getTagValues(xmldoc, "app");
                        if (whiteList != null) {
                            // The in-memory list is replaced and persisted before the refresh time
                            // is stamped.
                            VerifiedAppList.getInstance(TmmsaApp.getInstance()).replaceApps(whiteList);
                            VerifiedAppStore.getInstance(TmmsaApp.getInstance());
                            VerifiedAppStore.saveVerifiedPackages(whiteList);
                            settings.setLastFbAppsTime(System.currentTimeMillis());
                        }
                    }
                }
            });
        }
    }

    public void startManagerService() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Starts the reorder service only while an activity is attached.
            AppManagerService.startReorder(activity.getApplicationContext());
        }
    }

    public AppEntry getSelectedApp() {
        return draggedApp;
    }

    /**
     * A snapshot of the grid list; the entries themselves are shared, so field changes show.
     */
    public ArrayList<AppInfo> getApps() {
        return new ArrayList<AppInfo>(appList);
    }

    public void setAccountModel(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public void showInstallFailed() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.install_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Select mode shares the dragging flag with isEditing and setRange, so setSelectMode(true)
     * also turns on selection forwarding.
     */
    public boolean isInSelectMode() {
        return dragging;
    }

    public void setSelectMode(boolean selectMode) {
        dragging = selectMode;
    }

    public void clearSelection() {
        draggedApp = null;
    }
}
