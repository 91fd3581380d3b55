/*
 * Shows a rating prompt with three buttons and an animated shine image. Like and concern both set
 * should_show_rating to false in plugin_crash_pref, then open the store or the feedback screen;
 * later sets it to true and raises SUCCESS_TIMES by one. Each button then finishes the activity.
 * An RxJava interval started in initViews swaps the shine drawable on the main thread until
 * onDestroy disposes it.
 */
package com.pelsavio.tmmsa.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.pelsavio.tmas.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RatingActivity extends BaseActivity {
    @BindView(R.id.shining)
    ImageView mShining;
    @BindDrawable(R.mipmap.img_rating_shining1)
    Drawable mImgShining1;
    @BindDrawable(R.mipmap.img_rating_shining2)
    Drawable mImgShining2;
    @BindDrawable(R.mipmap.img_rating_shining3)
    Drawable mImgShining3;
    /**
     * Kept so onDestroy can stop the interval; otherwise the callback would keep setting drawables
     * after the activity is gone.
     */
    private io.reactivex.disposables.Disposable shiningTimer = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rating;
    }

    @OnClick(R.id.btn_like)
    void onClickLike() {
        markRatingShown();
        openMarketForRating();
        finish();
    }

    @OnClick(R.id.btn_concern)
    void onClickConcern() {
        markRatingShown();
        startActivity(new Intent(this, FeedbackActivity.class));
        finish();
    }

    @OnClick(R.id.btn_later)
    void onClickLater() {
        // An absent SUCCESS_TIMES counts as 5, so the first deferral stores 6 and the next one
        // stores 7.
        SharedPreferences sp = getSharedPreferences("plugin_crash_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("should_show_rating", true);
        // Do later, asking for rating afterward.
        editor.putInt("SUCCESS_TIMES", sp.getInt("SUCCESS_TIMES", 5) + 1);
        editor.commit();

        finish();
    }

    /**
     * Commits false for should_show_rating in the same file onClickLater writes, which ends the
     * prompt after a like or a concern.
     */
    private void markRatingShown() {
        SharedPreferences sp = getSharedPreferences("plugin_crash_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("should_show_rating", false);
        editor.commit();
    }

    private void openMarketForRating() {
        // Open Market for rating
        String appPkgName = getPackageName();
        // queryIntentActivities below lists every activity that can view this market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkgName));

        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        boolean hasFoundGooglePlay = false;
        for (ResolveInfo resolveInfo : infos) {
            // Only the Google Play Store package is accepted. The intent is pinned to that
            // activity by ComponentName and launched in a new task with the top cleared, and the
            // loop stops at the first match.
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                startActivity(intent);
                hasFoundGooglePlay = true;
                break;
            }
        }

        // Taken when no resolved activity belongs to the store package, including when the list is
        // empty; the same listing is then opened as an https page.
        if (!hasFoundGooglePlay) {
            //If cannot launch market for application, open it as browser
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPkgName);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Cycle through the shining images every 500 ms
        shiningTimer = io.reactivex.Observable.interval(200L, 500L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // observeOn places this on the main thread, so it may touch views. The
                        // first tick comes after 200 ms with count 0. count % 3 maps 0, 1 and 2 to
                        // shining1, shining2 and shining3, so tick 3 shows shining1 again.
                        switch ((int) (count % 3)) {
                            case 1:
                                mShining.setImageDrawable(mImgShining2);
                                break;
                            case 2:
                                mShining.setImageDrawable(mImgShining3);
                                break;
                            default:
                                mShining.setImageDrawable(mImgShining1);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard makes an already disposed timer a no-op, and clearing the field drops the
        // subscription reference.
        if (shiningTimer != null && !shiningTimer.isDisposed()) {
            shiningTimer.dispose();
            shiningTimer = null;
        }
    }
}
