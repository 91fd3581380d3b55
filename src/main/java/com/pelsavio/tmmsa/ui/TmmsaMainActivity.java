/*
 * Main screen that shows the sandboxed apps in a three-column grid and lets the user add, launch,
 * remove or pin them. Shortcut intents can also start an app from here. initInjector builds the
 * Dagger component and presenter. initialize then wires the grid and the receivers, handles the
 * launch intent and may show the first tutorial, and onResume refreshes app states and auto-starts
 * apps. A launch in onAppLaunch creates a static AppStartTask, a polling watcher on the top task
 * and a 30-second timeout. cancelTasks tears all three down; the back key and the done or failed
 * broadcasts reach it through showLoadingToast or directly. Three tutorial overlays are layered on
 * the grid and each is dismissed by a touch.
 */
package com.pelsavio.tmmsa.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.crash.FirebaseCrash;
import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.AppIcon;
import com.pelsavio.tmmsa.customview.CustomNestScrollView;
import com.pelsavio.tmmsa.customview.explosionfield.DensityUtils;
import com.pelsavio.tmmsa.di.DaggerTmmsaMainComponent;
import com.pelsavio.tmmsa.di.TmmsaMainComponent;
import com.pelsavio.tmmsa.di.TmmsaMainModule;
import com.pelsavio.tmmsa.event.AppEvent;
import com.pelsavio.tmmsa.model.AccountModel;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmsa.ui.adapter.SandboxRvAdapter;
import com.pelsavio.tmmsa.ui.applock.AppLockHelper;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserActivity;
import com.pelsavio.tmmsa.ui.recycler.AdapterBuilder;
import com.pelsavio.tmmsa.ui.recycler.AdapterEvents;
import com.pelsavio.tmmsa.ui.recycler.ItemDecorator;
import com.pelsavio.tmmsa.ui.sandbox.Add2SandboxActivity;
import com.pelsavio.tmmsa.ui.sandbox.DeleteAppActivity;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmsa.utils.DebugUtils;
import com.pelsavio.tmmsa.utils.FeedbackUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TmmsaMainActivity extends BasePresenterActivity<TmmsaMainPresenter>
        implements TmmsaMainView {

    private final static String TAG = "TmmsaMainActivity";
    /**
     * True only after handleShortcutIntent saw the "action_fire"/"app_pkg" form; showLoadingToast
     * then shows no toast.
     */
    boolean startedFromShortcut;
    /**
     * Set in onResume. onDestroy clears it only while it still points to this instance, so a newer
     * instance keeps its reference.
     */
    public static TmmsaMainActivity activeInstance;
    /**
     * True between onResume and onPause.
     */
    public boolean isVisible;

    @BindView(R.id.operation_menu) FrameLayout mOperationMenu;
    @BindView(R.id.btn_remove) TextView mBtnRemove;
    @BindView(R.id.btn_shortcut) TextView mBtnShortcut;
    @BindView(R.id.btn_add) FloatingActionButton mFabAdd;
    @BindView(R.id.ll_no_app) LinearLayout mMainNoApps;
    @BindView(R.id.main_content) CoordinatorLayout mMainLayout;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.nested_scrollview) CustomNestScrollView mNestedScrollview;
    @BindView(R.id.tutorial_tv1) TextView mTutorialTv1;
    @BindView(R.id.tutorial_tv2) TextView mTutorialTv2;
    @BindView(R.id.tutorial_im1) ImageView mTutorialIm1;
    @BindView(R.id.tutorial_im2) ImageView mTutorialIm2;
    @BindView(R.id.tutorial_im3) ImageView mTutorialIm3;
    @BindView(R.id.ll_main1) LinearLayout mllMain1;
    @BindView(R.id.ll_main2) LinearLayout mllMain2;
    @BindView(R.id.ll_main4) LinearLayout mllMain4;

    @BindView(R.id.tutorial_tip1) ImageView mTip1;
    @BindView(R.id.tutorial_im_btn1) ImageView mImBtn1;

    private TmmsaMainComponent presenterComponent;
    /**
     * Copy of mPresenter taken in initInjector once injection is done; it is null before that.
     */
    TmmsaMainPresenter presenter;

    @Inject LocalBroadcastManager localBroadcastManager;
    @Inject AdapterEvents adapterEvents;
    @Inject SandboxRvAdapter adapter;
    @Inject ItemDecorator decoratorView;
    @Inject AccountModel accountModel;

    /**
     * Handed to AdapterBuilder when the grid is built in initialize.
     */
    @Inject ViewConfig viewConfig;

    /**
     * Operation menu
     */
    private int operationMenuHeight;
    /**
     * Screen y of the operation menu, taken once by the layout listener in initialize; it is added
     * to the menu height to get the bottom passed to the presenter.
     */
    private int operationMenuTop;

    /**
     * Broadcast receiever
     */
    private InstallEventReceiver installReceiver;
    /**
     * The four receivers below are created and registered together late in initialize. When
     * initialize returns early to the splash screen they stay null, so onDestroy tests
     * startAppDoneReceiver before unregistering them.
     */
    private StartAppDoneReceiver startAppDoneReceiver;
    private PluginAnimReceiver pluginAnimReceiver;
    private PluginVendingReceiver pluginVendingReceiver;
    private AppFailedReceiver startFailedReceiver;
    /**
     * Display width in pixels; onSelectionChanged splits it at two thirds.
     */
    private int screenWidth;

    @BindString(R.string.app_name) String mAppName;

    /**
     * Static, so it is shared by every instance. It is non-null while a launch is pending, and
     * back, key and touch handling check it.
     */
    public static AppStartTask currentTask = null;
    /**
     * Two threads, enough for the polling watcher and the timeout to run at once; onDestroy shuts
     * the pool down.
     */
    ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(2);
    /**
     * Both futures are set in onAppLaunch and cancelled by cancelTasks or by the timeout itself.
     */
    ScheduledFuture foregroundWatcher = null;
    ScheduledFuture timeoutFuture = null;
    /**
     * Single toast slot: each new message cancels the previous one so messages do not queue up.
     */
    Toast toast = null;

    /**
     * Loaded once in initialize and read by updateButtonStyles; being static, later instances
     * overwrite them.
     */
    private static Drawable addLauncherIcon;
    private static Drawable addLauncherIconSelected;
    private static Drawable deleteIcon;
    private static Drawable deleteIconSelected;
    private static int primaryDarkColor;

    /**
     * Guards showThirdTutorial, which is reached from both onNewIntent and onResume; it is set
     * after the first call whatever that call showed.
     */
    boolean thirdTutorialShown = false;
    /**
     * On API 25 and up, cached from the focused view at the first launch and reused for every
     * later AppStartTask.
     */
    IBinder windowToken = null;
    boolean firstTutorialShowing = false;
    /**
     * Package name to path, filled by PluginVendingReceiver and read back when a single install
     * finishes.
     */
    static HashMap<String, String> pluginPaths = new HashMap<>();

    /**
     * When the "has_turn_off_kive_notificaiton" preference is false (also when unset), the package
     * is compared with every entry of need_keep_live_apps. On a match, keep_live_flag is stored
     * and the keep-live service starts. There is no break, so a package listed twice starts the
     * service twice.
     */
    private void checkKeepLiveNotification(String pakName) {
        SharedPreferences sharedPreferences =
                getSharedPreferences("NotificationManager",
                        Context.MODE_PRIVATE);
        boolean isShow =
                sharedPreferences.getBoolean("has_turn_off_kive_notificaiton", false);
        Log.d(TAG, "checkIMNeddkeepliveNotificaiton isShow = " + isShow);
        if (!isShow) {
            String[] mNeedKeepLive = getResources().getStringArray(R.array.need_keep_live_apps);
            for (int i = 0; i < mNeedKeepLive.length; i++) {
                if (pakName.equals(mNeedKeepLive[i])) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("keep_live_flag", true);
                    // commit writes synchronously, so the flag is on disk before startKeepLive
                    // runs.
                    editor.commit();
                    KeepLiveService.startKeepLive();
                }
            }
        }
    }

    /**
     * Accepts two shortcut formats. The first uses "shortcut_intent_pkg" plus a class name or data
     * URI and starts that intent, then finishes. The second uses "action_fire" ==
     * "shortcut_start_app" with "app_pkg" and starts the app by package. After the first form
     * finishes the activity, the method still goes on to test the second form.
     */
    private void handleShortcutIntent(Intent intentBkk) {
        // Reset on every call, so a plain intent does not keep the shortcut flag left by an
        // earlier one.
        startedFromShortcut = false;

        if (intentBkk == null){
            return;
        }
        // While the app lock is engaged, neither format starts anything.
        if (AppLockHelper.isLocked(this)) {
            return;
        }

        if (intentBkk.getExtras() != null) {
            Intent lauAppIntent = new Intent();

            if (intentBkk.getExtras().get("shortcut_intent_pkg") != null) {
                // getAppIndex returns -1 for a package that is not in the presenter's list, and
                // such requests are dropped.
                boolean isClone = presenter.getAppIndex((String) intentBkk.getExtras().get("shortcut_intent_pkg")) != -1;
                if (!isClone) {
                    return;
                }
                // A class name takes priority over a data URI; with neither present, the intent
                // carries no target and the query below decides.
                if (intentBkk.getExtras().get("shortcut_intent_classname") != null) {
                    lauAppIntent.setClassName((String) intentBkk.getExtras().get("shortcut_intent_pkg"),
                            (String) intentBkk.getExtras().get("shortcut_intent_classname"));
                } else if (intentBkk.getExtras().get("shortcut_intent_dat") != null) {
                    lauAppIntent.setData(Uri.parse(
                            (String) intentBkk.getExtras().get("shortcut_intent_dat")));
                }
                // as from a launcher, only an activity that the app exports is started
                List<ResolveInfo> targets = TmmsSandbox.queryIntentActivities(lauAppIntent);
                // Only the first resolved match is checked for exported.
                if (targets.isEmpty() || !targets.get(0).activityInfo.exported) {
                    return;
                }
                presenter.startAppWithIntent(lauAppIntent,
                        (String) intentBkk.getExtras().get("shortcut_intent_pkg"));
                // Closes the main screen so the launched app is what remains on top.
                finish();
            }
        }

        if (!TextUtils.equals(intentBkk.getStringExtra("action_fire"), "shortcut_start_app")) {
            return;
        }

        String pkg = intentBkk.getStringExtra("app_pkg");

        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        Log.d(TAG, "checkShortcutAction: " + presenter.getAppIndex(pkg));
        // Set before the membership check, so toast suppression applies even when the package
        // turns out not to be in the list.
        startedFromShortcut = true;
        boolean isClone = presenter.getAppIndex(pkg) != -1;
        if (!isClone) {
            return;
        }
        presenter.startApp(pkg);
    }

    /**
     * Reads the shortcut request from this activity's own intent, not from mIntent. It copies the
     * request onto mIntent so SplashActivity receives the same "action_fire"/"app_pkg" pair.
     */
    private void copyShortcutExtras(Intent mIntent) {
        Intent intent = getIntent();
        if (mIntent == null) {
            return;
        }

        if (!TextUtils.equals(intent.getStringExtra("action_fire"), "shortcut_start_app")) {
            return;
        }
        String pkg = intent.getStringExtra("app_pkg");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        mIntent.putExtra("action_fire", "shortcut_start_app");
        mIntent.putExtra("app_pkg", pkg);
    }

    /**
     * Without a network, a long no-network toast replaces any current toast and the activity is
     * not started.
     */
    private void startActivityIfOnline(Intent intent) {
        if (!AppUtils.isNetworkAvailable(this)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), R.string.no_network_msg, Toast.LENGTH_LONG);
            toast.show();
        } else {
            startActivity(intent);
        }
    }

    /**
     * The overlay appears only when three things hold: the intent has
     * start_by_cancel_notificaiton_access true, it has not yet been handled in this instance, and
     * the stored ThirdTutoriaShowed flag is false. The flag is then saved, so the overlay shows
     * once per install.
     */
    private void showThirdTutorial(Intent mIntent) {
        Log.d(TAG, "showThirdTutoria: " + mIntent);
        boolean startByCancelNotifiacitonAcce =
                mIntent.getBooleanExtra("start_by_cancel_notificaiton_access", false);
        if ((startByCancelNotifiacitonAcce) && !thirdTutorialShown) {
            SharedPreferences preferences =
                    getSharedPreferences("NotificationManager",
                            Context.MODE_PRIVATE);
            boolean thirdTutoriaShowed = preferences.getBoolean("ThirdTutoriaShowed", false);
            if (!thirdTutoriaShowed) {
                mllMain4.setVisibility(View.VISIBLE);
                mTutorialIm3.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("ThirdTutoriaShowed", true);
                editor.commit();
            }
        }
        thirdTutorialShown = true;
    }

    /**
     * The mllMain1 overlay swallows any touch and hides itself and the first image. The text, tip
     * and button images stay until onClickAddBottom hides them.
     */
    private void showFirstTutorial() {
        mllMain1.setVisibility(View.VISIBLE);
        mllMain1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mllMain1.setVisibility(View.GONE);
                mTutorialIm1.setVisibility(View.GONE);
                return true;
            }
        });

        mTutorialTv1.setVisibility(View.VISIBLE);
        mTutorialIm1.setVisibility(View.VISIBLE);
        mTip1.setVisibility(View.VISIBLE);
        mImBtn1.setVisibility(View.VISIBLE);

        // Cleared again by showSecondTutorial.
        firstTutorialShowing = true;
    }

    @OnClick(R.id.btn_add)
    public void onClickAddBottom() {
        // The first tutorial views are hidden 200 ms later, after openAddApp has already started
        // the add screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTutorialTv1.setVisibility(View.GONE);
                mTutorialIm1.setVisibility(View.GONE);
                mllMain1.setVisibility(View.GONE);
                mTip1.setVisibility(View.GONE);
                mImBtn1.setVisibility(View.GONE);
            }
        }, 200L);
        openAddApp();

    }

    /**
     * register broadcast receiver.
     */
    private void registerInstallReceiver() {
        // Uses the local broadcast manager, so only broadcasts sent inside this process reach the
        // receiver.
        installReceiver = new InstallEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        for (String action : Actions.InstallActions.ACTIONS) {
            intentFilter.addAction(action);
        }
        localBroadcastManager.registerReceiver(installReceiver, intentFilter);
    }

    private void openAddApp() {
        startAddAppActivity();
    }

    private void startAddAppActivity() {
        Intent i = new Intent(this, Add2SandboxActivity.class);

        // From API 21, the add button is a shared element carried into Add2SandboxActivity under
        // its transition name; older versions start the screen plainly.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition exitTrans = TransitionInflater.from(this)
                .inflateTransition(R.transition.main_exit_trans);
            // Sets this window's shared-element enter transition from main_exit_trans before the
            // scene transition starts.
            getWindow().setSharedElementEnterTransition(exitTrans);

            ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    new Pair<View, String>(mFabAdd, mFabAdd.getTransitionName())
                );

            startActivity(i, options.toBundle());

        } else {
            startActivity(i);
        }
    }

    /**
     * Always cancels the pending launch first. The background-loading toast then shows only when
     * the launch did not come from a shortcut and the API level is below 25.
     */
    private void showLoadingToast() {
        cancelTasks();

        if (!startedFromShortcut) {
            if (Build.VERSION.SDK_INT < 25) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), getString(R.string.load_in_background),
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Synchronized because it runs from the UI thread, from receivers and from scheduler callbacks
     * via runOnUiThread. foregroundWatcher is not nulled, so later calls cancel already-cancelled
     * futures again, and Future.cancel then just returns false.
     */
    private synchronized void  cancelTasks() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        if (foregroundWatcher != null) {
            foregroundWatcher.cancel(true);
            timeoutFuture.cancel(true);
        }
    }

    /**
     * Builds a dialog with the icon and name of the selected app. The positive button reads the
     * selection again at click time and opens DeleteAppActivity with the package, name, APK path
     * and clone index.
     */
    private void showRemoveAppDialog() {
        final AppInfo info = presenter.getSelectedApp();
        View content = LayoutInflater.from(this)
                .inflate(R.layout.remove_app_dialog, null, false);
        if (content == null) {
            return;
        }

        ((AppIcon) content.findViewById(R.id.remove_app_icon))
                .setImageDrawable(info.icon);

        ((TextView) content.findViewById(R.id.remove_desc))
                .setText(getString(R.string.remove_this_app, info.appName));

        AlertDialog.Builder removeDialog = new AlertDialog.Builder(this);
        removeDialog.setView(content);
        removeDialog.setPositiveButton(getString(R.string.remove),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        final AppInfo ai = presenter.getSelectedApp();
                        Intent del = new Intent(TmmsaMainActivity.this, DeleteAppActivity.class);
                        del.putExtra("app_pkg", ai.packageName);
                        del.putExtra("app_name", ai.appName);
                        del.putExtra("app_path",
                                TmmsSandbox.getIOHandler().getAppApkFile(ai.packageName).getAbsolutePath());
                        del.putExtra("app_cloneindex", ai.cloneIndex);
                        // Counts the list entries that share this package. For example, two clones
                        // of one package give time = 2, so only_delete_in_database is true; a
                        // single entry gives false.
                        int time = 0;
                        for (AppInfo tmpAppInfo : presenter.getApps()) {
                            if (TextUtils.equals(tmpAppInfo.packageName, ai.packageName)) {
                                time++;
                            }
                        }

                        if (time > 1) {
                            del.putExtra("only_delete_in_database", true);
                        } else {
                            del.putExtra("only_delete_in_database", false);
                        }
                        TmmsaMainActivity.this.startActivity(del);
                    }
                });

        // set cancel
        removeDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alertDialog = removeDialog.create();
        alertDialog.show();
    }

    private void hideThirdTutorial() {
        mllMain4.setVisibility(View.GONE);
        mTutorialIm3.setVisibility(View.GONE);
    }

    /**
     * Places the second tutorial against the first child of the first grid cell. The checks need
     * the first tutorial hidden, a package on the first app and a laid-out first cell; otherwise
     * the overlay is hidden. The first app is read before the view checks, so a non-empty app list
     * is expected.
     */
    private void showSecondTutorial() {
        // guarantee have icon showed
        if (mllMain1 != null && mllMain1.getVisibility() == View.GONE
                && presenter.getApps().get(0).packageName != null && mRecyclerView != null
                && mRecyclerView.getChildAt(0) != null
                && ((RelativeLayout)mRecyclerView.getChildAt(0)).getChildAt(0) != null) {

            int x = ((RelativeLayout)mRecyclerView.getChildAt(0)).getChildAt(0).getLeft();
            // Example: a child top of 40 px and a scroll view top of 200 px give y = 240. The
            // panel then goes to dp2px(100) + 240, and the arrow image to (x + 20dp, 240 + 72dp).
            int y = ((RelativeLayout)mRecyclerView.getChildAt(0)).getChildAt(0).getTop()
                + mNestedScrollview.getTop();

            mllMain2.setY(DensityUtils.dp2px(100) + y);
            mTutorialTv2.setVisibility(View.VISIBLE);

            mTutorialIm2.setX(x + DensityUtils.dp2px(20));
            mTutorialIm2.setY(y + DensityUtils.dp2px(72));
            mTutorialIm2.setVisibility(View.VISIBLE);
            firstTutorialShowing = false;

            mllMain2.setVisibility(View.VISIBLE);
            // This touch listener and dispatchTouchEvent both hide the overlay; dispatchTouchEvent
            // checks first.
            mllMain2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mllMain2.setVisibility(View.GONE);
                    mTutorialTv2.setVisibility(View.GONE);
                    mTutorialIm2.setVisibility(View.GONE);
                    return true;
                }
            });
        } else {
            if (mllMain2 != null) {
                mllMain2.setVisibility(View.GONE);
                mTutorialIm2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelectionChanged(int x, int y, boolean show) {

        if (!show) {
            updateButtonStyles(false, false);
            return;
        }

        // if x position > 2/3 of screen width
        if (x > ((screenWidth * 2) / 3)) {
            updateButtonStyles(false, true);
        } else {
            updateButtonStyles(true, false);
        }

    }

    @Override
    public void onAppLaunch(AppInfo info) {
        // tutorial
        if (mllMain2 != null) {
            mllMain2.setVisibility(View.GONE);
        }
        if (mTutorialIm2 != null) {
            mTutorialIm2.setVisibility(View.GONE);
        }
        // Before the launch itself, the keep-live check may start the keep-live service for this
        // package.
        checkKeepLiveNotification(info.packageName);
        if (toast != null) {
            toast.cancel();
        }

        // Any earlier launch and its watchers are dropped before a new one is set up.
        cancelTasks();

        // From API 25 the token is taken once from the focused view; if nothing has focus, the
        // task gets a null token.
        if (Build.VERSION.SDK_INT >= 25 && windowToken == null &&
                getCurrentFocus() != null) {
            windowToken = getCurrentFocus().getWindowToken();
        }

        // 30 matches the 30-second timeout below. create may return null, so the task is started
        // only when present, but the watcher is scheduled either way.
        currentTask = AppStartTask.create(TmmsaApp.getContext(), "", 30, info, windowToken);
        if (currentTask != null) {
            currentTask.start();
        }

        // After 1 s, polls every 50 ms whether another package's activity is on top. If so,
        // showLoadingToast runs on the UI thread; it calls cancelTasks, which stops this watcher
        // after the first hit.
        foregroundWatcher = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override public void run() {
                ActivityManager am = (ActivityManager) TmmsaApp.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo != null && !componentInfo.getPackageName()
                        .equals(TmmsaApp.getContext().getPackageName())) {
                    // The watcher runs on a scheduler thread, while toasts and cancelTasks belong
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showLoadingToast();
                        }
                    });
                }
            }
        }, 1000, 50, TimeUnit.MILLISECONDS);


        // stop watching once the start timeout has passed
        timeoutFuture = scheduler.schedule(new Runnable() {
            @Override public void run() {
                foregroundWatcher.cancel(true);
                timeoutFuture.cancel(true);
            }
        }, 30, TimeUnit.SECONDS);
    }

    @Override
    public void onShortcutAdded(String appName) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, getString(R.string.shortcut_added, appName),
                Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onIconChanged(boolean pin, Drawable drawable) {

    }

    /**
     * Each button shows its selected icon in primaryDarkColor, or its plain icon in white.
     * onSelectionChanged never passes true for both.
     */
    void updateButtonStyles(boolean shortcutSelected, boolean deleteSelected) {

        if (shortcutSelected) {
            mBtnShortcut.setCompoundDrawablesWithIntrinsicBounds(addLauncherIconSelected,
                    null, null, null);
            mBtnShortcut.setTextColor(primaryDarkColor);
        } else {
            mBtnShortcut.setCompoundDrawablesWithIntrinsicBounds(addLauncherIcon,
                    null, null, null);
            mBtnShortcut.setTextColor(Color.WHITE);
        }

        if (deleteSelected) {
            mBtnRemove.setCompoundDrawablesWithIntrinsicBounds(deleteIconSelected, null,
                    null, null);
            mBtnRemove.setTextColor(primaryDarkColor);
        } else {
            mBtnRemove.setCompoundDrawablesWithIntrinsicBounds(deleteIcon, null,
                    null, null);
            mBtnRemove.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onAppStartFailed(String pkgName, String appName) {
        cancelTasks();
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, getString(R.string.tip_start_app_fail, appName),
                Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Same as a normal failure, but with the 64-bit message. It also logs a Firebase Crash entry
     * of the fixed text, package and app name on separate lines.
     */
    @Override
    public void onStartFailedAbi(String pkgName, String appName) {
        cancelTasks();
        String errTip = getString(R.string.tip_start_app_fail_64bit, appName);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, errTip, Toast.LENGTH_LONG);
        toast.show();

        FirebaseCrash.log(new StringBuilder(getString(R.string.fbcrash_start_64bit_fail))
                .append("\n").append(pkgName).append("\n").append(appName).toString());
    }

    @Override
    public void onLoadingInBackground() {
        showLoadingToast();
    }

    /**
     * Opens with neither button highlighted.
     */
    @Override
    public void showOperationMenu() {
        mOperationMenu.setVisibility(View.VISIBLE);
        updateButtonStyles(false, false);
    }

    @Override
    public void hideOperationMenu() {
        mOperationMenu.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tmmsa_main;
    }

    @Override
    public void onRemoveRequested() {
        showRemoveAppDialog();
    }

    /**
     * True only when the grid is neither running item animations nor computing a layout.
     */
    @Override
    public boolean isRecyclerViewIdle() {
        return !mRecyclerView.isAnimating() && !mRecyclerView.isComputingLayout();
    }

    /**
     * While a launch is pending, back shows the loading toast instead of leaving. That call
     * cancels the task and nulls currentTask, so the next back press leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (currentTask != null) {
            showLoadingToast();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each touch dismisses at most one visible overlay, in the order second, third, first, and is
     * swallowed. While the launch task runs, touches are dropped without reaching any view.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mllMain2 != null && mllMain2.getVisibility() == View.VISIBLE) {
            mllMain2.setVisibility(View.GONE);
            mTutorialIm2.setVisibility(View.GONE);
            return true;
        }
        if (mllMain4 != null && mllMain4.getVisibility() == View.VISIBLE) {
            hideThirdTutorial();
            return true;
        }
        if (mllMain1 != null && mllMain1.getVisibility() == View.VISIBLE) {
            mllMain1.setVisibility(View.GONE);
            mTutorialIm1.setVisibility(View.GONE);
            Log.d(TAG, "dispatchTouchEvent: " + Locale.getDefault().getLanguage());
            return true;
        }
        if (currentTask != null && currentTask.isRunning) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the component from the application component and a module given this activity, then
     * injects the fields. presenter is set afterwards, so it is only usable once this has run.
     */
    @Override
    protected void initInjector() {
        super.initInjector();

        presenterComponent = DaggerTmmsaMainComponent.builder()
                .setAppComponent(TmmsaApp.getAppComponent(this))
                .setTmmsaMainModule(new TmmsaMainModule(this, this, this))
                .build();

        presenterComponent.inject(this);
        presenter = mPresenter;
    }

    /**
     * If the app is not initialized yet, the request is forwarded to SplashActivity with any
     * shortcut extras, and the activity finishes. EventBus is registered before that early return,
     * so onDestroy can always unregister it.
     */
    @Override
    protected void initialize() {
        super.initialize();
        EventBus.getDefault().register(this);
        Resources res = TmmsaApp.getAppResources();

        if (!TmmsaApp.isInitialized()) {
            Intent bootIntent = new Intent(this, SplashActivity.class);
            copyShortcutExtras(bootIntent);
            startActivity(bootIntent);
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.app_name);

        hideOperationMenu();
        presenter.setAccountModel(accountModel);
        // The menu starts GONE with zero height, so the listener waits for the first layout with a
        // real height. Example: a top of 1700 and a height of 200 give setMenuBottom(1900). The
        // listener then removes itself.
        mOperationMenu.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oldI, int oldT,
                                       int oldR, int oldB) {
                operationMenuHeight = mOperationMenu.getMeasuredHeight();
                if (operationMenuHeight > 0) {
                    final int[] position = new int[2];
                    mOperationMenu.getLocationOnScreen(position);
                    operationMenuTop = position[1];
                    presenter.setMenuBottom(operationMenuTop + operationMenuHeight);

                    // remove listener
                    mOperationMenu.removeOnLayoutChangeListener(this);
                }
            }
        });

        /*
         * Adapter events
         */
        adapterEvents.setOnMoveListener(new AdapterEvents.OnMoveListener() {
            @Override public void onMove(int fromPos, int toPos) {
                adapter.notifyItemMoved(fromPos, toPos);
            }
        });

        // The full refresh is posted, so it runs after the drop callback has returned rather than
        // inside it.
        adapterEvents.setOnDropListener(new AdapterEvents.OnDropListener() {
            @Override public void onDrop() {
                new Handler().post(new Runnable() {
                    @Override public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        AdapterBuilder.builder()
                .setRecyclerView(mRecyclerView)
                .setAdapter(adapter)
                .setLayoutManager(new GridLayoutManager(this, 3))
                .setDecorator(decoratorView)
                .setItemTouchHelper(adapterEvents.getItemTouchHelper())
                .setViewConfig(viewConfig)
                .build();

        // The grid is told its size does not depend on adapter contents.
        mRecyclerView.setHasFixedSize(true);

        screenWidth = res.getDisplayMetrics().widthPixels;
        addLauncherIcon = res.getDrawable(R.mipmap.ic_add_to_launcher);
        addLauncherIconSelected = res.getDrawable(R.mipmap.ic_add_to_launcher_selected);
        deleteIcon = res.getDrawable(R.mipmap.ic_delete);
        deleteIconSelected = res.getDrawable(R.mipmap.ic_delete_selected);
        primaryDarkColor = res.getColor(R.color.colorPrimaryDark);
        registerInstallReceiver();
        // Shortcut handling runs after the install receiver is registered and the grid is built,
        // so getAppIndex and startApp see the loaded list.
        handleShortcutIntent(getIntent());
        startAppDoneReceiver = new StartAppDoneReceiver();
        IntentFilter startAppDoneFilter = new IntentFilter();
        startAppDoneFilter.addAction("start_app_done");
        // The four broadcasts below are registered on the context, not the local manager, so they
        // can come from outside this process.
        registerReceiver(startAppDoneReceiver, startAppDoneFilter);

        startFailedReceiver = new AppFailedReceiver();
        IntentFilter startFailedFilter = new IntentFilter();
        startFailedFilter.addAction("start_app_failed");
        registerReceiver(startFailedReceiver, startFailedFilter);

        pluginAnimReceiver = new PluginAnimReceiver();
        IntentFilter pluginAnimFilter = new IntentFilter();
        pluginAnimFilter.addAction("start_install_plugin_anim");
        registerReceiver(pluginAnimReceiver, pluginAnimFilter);

        pluginVendingReceiver = new PluginVendingReceiver();
        IntentFilter pluginVendingFilter = new IntentFilter();
        pluginVendingFilter.addAction("start_install_plugin_by_veiding");
        registerReceiver(pluginVendingReceiver, pluginVendingFilter);

        // The "flag" entry of ISFIRSTLAUNCH defaults to true, so the first tutorial appears on the
        // first initialized start only.
        SharedPreferences sp = getSharedPreferences("ISFIRSTLAUNCH",MODE_PRIVATE);
        boolean isFirstLaunch = sp.getBoolean("flag",true);
        if(isFirstLaunch){
            showFirstTutorial();
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("flag",false);
            edit.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Cancels the launch before shutting the scheduler down. It nulls the static currentTask,
     * which other instances share. activeInstance is cleared only if no newer instance has taken
     * it.
     */
    @Override
    protected void onDestroy() {
        cancelTasks();

        presenterComponent = null;
        localBroadcastManager.unregisterReceiver(installReceiver);
        if (startAppDoneReceiver != null) {
            unregisterReceiver(startAppDoneReceiver);
            unregisterReceiver(startFailedReceiver);
            unregisterReceiver(pluginAnimReceiver);
            unregisterReceiver(pluginVendingReceiver);
        }
        EventBus.getDefault().unregister(this);

        scheduler.shutdown();
        currentTask = null;
        if (activeInstance == this) {
            activeInstance = null;
        }
        toast = null;
        super.onDestroy();
    }

    /**
     * isFalse is true when no launch task is running. The back key always cancels tasks. With a
     * running task the key is consumed and the loading toast shown; otherwise it goes to the
     * default handling, which then reaches onBackPressed with currentTask already null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFalse = false;
        if (currentTask != null && currentTask.isRunning) {
            isFalse = false;
        } else {
            isFalse = true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelTasks();
        }

        if (isFalse) {
            return super.onKeyDown(keyCode, event);
        } else {
            showLoadingToast();
            return true;
        }
    }

    /**
     * Any AppEvent redraws the whole grid on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {

        adapter.notifyDataSetChanged();
    }

    /**
     * When an existing instance gets a new intent, it is checked for shortcut launches and the
     * third tutorial like a first intent.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // handle shortcut intent
        handleShortcutIntent(intent);
        showThirdTutorial(intent);
    }

    /**
     * Rate opens only with a network. Sign out logs the account out and shuts the sandbox down; a
     * RemoteException is printed only. Every item still falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.menu_lock:
                intent = new Intent(this, LockPasswordChooserActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_feedback:
                FeedbackUtils.send(this);
                break;
            case R.id.menu_rate:
                startActivityIfOnline(new Intent(this, RatingActivity.class));
                break;
            case R.id.menu_setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_sign_out:
                try {
                    new AccountModel(this).logout(true);
                    TmmsSandbox.shutdown();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen ends select mode and clears the selection, so the grid is redrawn without
     * highlights.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;

        if (toast != null) {
            toast.cancel();
        }

        if (presenter.isInSelectMode()) {
            presenter.setSelectMode(false);
            presenter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only logs, and only in debuggable builds; any result other than 0 (granted) is reported as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (DebugUtils.isDebuggable()) {
            boolean grantOk = true;
            for (int i = 0; i <grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    Log.i(TAG, "onRequestPermissionsResult denies: " + requestCode + " " + permissions[i]);
                    grantOk = false;
                }
            }

            if (!grantOk) {
                Log.w(TAG, "not all permission are granted, target app may not work correctly");
            }
        }
    }

    /**
     * A restored instance does not reuse its saved state; it starts SplashActivity again and
     * finishes.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // restart main activity
        startActivity(new Intent(TmmsaMainActivity.this, SplashActivity.class));
        finish();
    }

    /**
     * Marks this as the active visible instance, turns off item change animations and, from API
     * 21, makes the navigation bar black. It clears the starting flag and broadcasts hide_toast.
     */
    @Override protected void onResume() {
        super.onResume();
        activeInstance = this;
        isVisible = true;
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        AppManagerService.isStartingApp = false;
        Intent intent = new Intent();
        intent.setAction("com.pelsavio.tmmsa.receiver.action.hide_toast");
        TmmsaApp.getContext().sendBroadcast(intent);
        // Apps missing from the sandbox are marked: the first such entry gets state 2 and every
        // later one 3. Example: A installed, B and C missing gives B = 2 and C = 3.
        boolean isFirstClone = true;
        ArrayList<AppInfo> infos = presenter.getApps();
        for (int i = 0; i < infos.size(); i++) {
            String pkg = infos.get(i).packageName;
            if (pkg != null && !TmmsSandbox.isAppInstalled(pkg)) {
                if (isFirstClone) {
                    infos.get(i).state = 2;
                    isFirstClone = false;
                } else {
                    infos.get(i).state = 3;
                }
            }
        }
        if (presenter != null) {
            // Apps with a package, not in the running list and set to autoStart are launched again
            // through AppManagerService.
            List<String> runningAppList = AppUtils.getRunningPackages();
            for (int i = 0; i < infos.size(); i++) {
                String pkg = infos.get(i).packageName;
                if (!TextUtils.isEmpty(pkg) && !runningAppList.contains(pkg)) {
                    if (infos.get(i).autoStart) {
                        AppManagerService.launchApp(TmmsaApp.getContext(), infos.get(i).packageName
                                , infos.get(i).cloneIndex, false);
                    }
                }
            }
        }

        // The empty view is shown when the list is empty or its first entry has no package.
        if (infos.size() == 0) {
            mMainNoApps.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(infos.get(0).packageName)) {
            mMainNoApps.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mMainNoApps.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        showThirdTutorial(getIntent());
        //RatingActivity
        SharedPreferences preferences =
                getSharedPreferences("plugin_crash_pref", Context.MODE_PRIVATE);
        boolean shouldShow = preferences.getBoolean("should_show_rating", true);
        Log.d(TAG, "onResume: " + shouldShow);
        if (shouldShow) {
            int times = preferences.getInt("SUCCESS_TIMES", 0);
            Log.d(TAG, "successTimes: " + times);
            // SUCCESS_TIMES is raised by StartAppDoneReceiver. The rating screen opens at exactly
            // 5 and on every resume above 15, for example 16, while should_show_rating stays true;
            // 6 to 15 show nothing.
            if (times == 5 || times > 15) {
                startActivityIfOnline(new Intent(this, RatingActivity.class));
                AppUtils.onRatingShown(this);
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /*
     * Broadcast receivers
     */
    class InstallEventReceiver extends BroadcastReceiver {
        ArrayList<String> actions = new ArrayList<>();

        public InstallEventReceiver() {
            Collections.addAll(actions, Actions.InstallActions.ACTIONS);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                ArrayList<AppInfo> list = presenter.getApps();
            }

            String action = intent.getAction();

            if (TextUtils.equals(action, "install_single_app_done") ||
                    TextUtils.equals(action, "install_single_app_start")) {

                if (TextUtils.equals(action, "install_single_app_done")) {
                    final SharedPreferences sharedPreferences =
                            getSharedPreferences("ISFIRSTLAUNCH", MODE_PRIVATE);
                    boolean shouldShowSecondTutorial =
                            sharedPreferences.getBoolean("shouldShowSecondTuto", true);

                    // The second tutorial is tried 1 s after the first finished install. The flag
                    // is cleared after that try even if showSecondTutorial found nothing to point
                    // at.
                    if (shouldShowSecondTutorial) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSecondTutorial();
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("shouldShowSecondTuto", false);
                                editor.commit();
                            }
                        }, 1000);
                    }
                    String path = pluginPaths.get(intent.getStringExtra("app_pkg"));
                }

                String pkg = intent.getStringExtra("app_pkg");
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                int index = presenter.getAppIndex(pkg);
                // Packages not in the presenter's list change no cell.
                if (index == -1) {
                    return;
                }
                adapter.notifyItemChanged(index);
            } else {

                if (TextUtils.equals(action, "install_app_fail")) {
                    if (!TextUtils.isEmpty(intent.getStringExtra("app_name"))) {
                        if (currentTask != null && currentTask.isRunning) {
                            Log.d(TAG, "onReceive: don't show toast");
                        } else {
                            presenter.showInstallFailed();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A failed start clears the global starting flag and drops the pending launch and its
     * watchers.
     */
    class AppFailedReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "start_app_failed")) {
                AppManagerService.isStartingApp = false;
                boolean taskCanceled = false;
                if (currentTask != null) {
                    taskCanceled = currentTask.isRunning;
                }
                cancelTasks();
            }
        }
    }

    /**
     * For every app a runnable is posted 100 ms later, and only the one whose package matches
     * "pkg" acts. It sets the install state of the AppIcon in the child view at the same index: 2
     * when not installed, 1 when installed. It then refreshes every item before that index.
     */
    class PluginAnimReceiver extends BroadcastReceiver {

        @Override public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            final String pkg = intent.getStringExtra("pkg");
            if (TextUtils.equals(action, "start_install_plugin_anim")) {
                final ArrayList<AppInfo> infos = presenter.getApps();
                for (int i = 0; i < infos.size(); i++) {
                    final String pkgName = infos.get(i).packageName;
                    final int c = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pkgName != null && pkgName.equals(pkg)) {
                                if (mRecyclerView != null && mRecyclerView.getChildAt(
                                        c) != null) {
                                    ViewGroup viewGroup =
                                            (ViewGroup) mRecyclerView.getChildAt(c);
                                    AppIcon appIcon = (AppIcon) viewGroup.getChildAt(0);
                                    if (!TmmsSandbox.isAppInstalled(pkgName)) {
                                        appIcon.setInstallState(2);
                                    } else {
                                        appIcon.setInstallState(1);
                                    }
                                    for (int j = 0; j < c; j++) {
                                        adapter.notifyItemChanged(j);
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Shows the grid in place of the empty view and stores the plugin path under its package for
     * the install-done handling.
     */
    class PluginVendingReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            mMainNoApps.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            pluginPaths.put(intent.getStringExtra("pkg"), intent.getStringExtra("path"));
        }
    }

    /**
     * Counts each successful start in SUCCESS_TIMES, which onResume uses for the rating prompt. It
     * clears the starting flag and cancels the pending launch on the next main-loop turn.
     */
    public class StartAppDoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.equals(action, "start_app_done"))
                return;
            Log.d(TAG, "StartAppDoneReceiver: " + intent);
            SharedPreferences preferences = context.getSharedPreferences("plugin_crash_pref", MODE_PRIVATE);
            int times = preferences.getInt("SUCCESS_TIMES", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("SUCCESS_TIMES", ++times);
            editor.commit();
            AppManagerService.isStartingApp = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelTasks();
                        }
                    });
                }
            }, 0);
        }
    }
}
