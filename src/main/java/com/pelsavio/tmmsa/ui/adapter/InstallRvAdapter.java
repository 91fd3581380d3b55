/*
 * Adapter for a list of AppInfo in which an entry with a null apkPath is a section title and any
 * other entry is an app row. getItemViewType and onCreateViewHolder route titles to a TextView
 * holder and apps to an AppSelect holder, and onBindViewHolder casts by the same apkPath test. App
 * icons are fetched on an IO thread when absent and cached on the AppInfo. A click on an app row
 * reports its position to the listener, then either starts the reveal or rebinds the row.
 */
package com.pelsavio.tmmsa.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.customview.AppSelect;
import com.pelsavio.tmmsa.model.AppInfo;
import com.pelsavio.tmmsa.ui.OnImageClickListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class InstallRvAdapter extends BaseRvAdapter<AppInfo> {

    /**
     * Set only by the three-argument constructor.
     */
    private OnImageClickListener listener;

    public InstallRvAdapter(Context context, ArrayList<AppInfo> items) {
        super(context, items);
    }

    public InstallRvAdapter(Context context, ArrayList<AppInfo> items, OnImageClickListener listener) {
        this(context, items);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new InstallAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AppInfo appInfo = items.get(position);

        if (items.get(position).apkPath == null) {
            // The cast holds only while apkPath is unchanged since getItemViewType(position) chose the view type
            // for this row; otherwise it throws ClassCastException.
            InstallAppTitleViewHolder holder = (InstallAppTitleViewHolder) viewHolder;
            holder.mTitle.setText(items.get(position).appName);
        } else {
            Log.e("InstallRvAdapter", "onBindViewHolder: " + position);
            final InstallAppViewHolder holder = (InstallAppViewHolder) viewHolder;

            if (appInfo.icon == null) {
                // getApplicationIcon runs on an IO scheduler. A missing package leaves icon null,
                // and RxJava 2 rejects a null result, so that case reaches the error consumer and
                // the icon stays null. A later bind therefore tries again.
                Observable.fromCallable(new Callable<Drawable>() {
                    @Override
                    public Drawable call() throws Exception {
                        Drawable icon = null;
                        try {
                            icon = context.getPackageManager().getApplicationIcon(appInfo.packageName);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        return icon;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Drawable>() {
                            @Override
                            public void accept(Drawable drawable) throws Exception {
                                // The icon is cached on the model even when the row has moved, so
                                // the next bind of this entry skips loading.
                                appInfo.icon = drawable;
                                int pos = holder.getAdapterPosition();
                                // The holder may be rebound to another row while the icon loads.
                                // If it was bound at position 3 and then rebound to position 10,
                                // items.get(10) is not this appInfo and the icon is not applied.
                                if (pos >= 0 && pos < items.size() && items.get(pos) == appInfo)
                                    holder.appItem.setIcon(appInfo.icon);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.w("InstallRvAdapter", "icon not loaded: " + appInfo.packageName, throwable);
                            }
                        });
            } else
                holder.appItem.setIcon(appInfo.icon);
            // Name and selection are set at once, whether or not the icon is still loading.
            holder.appItem.setName(appInfo.appName);
            holder.appItem.setSelected(appInfo.checked);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout for app rows, inflated by the base onCreateViewHolder. Title rows use
        // item_add_app_title instead.
        return R.layout.app_item;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is reserved for title rows. onCreateViewHolder inflates item_add_app_title for it
        // and leaves every other type to the base class.
        if (items.get(position).apkPath == null) {
            return 1;
        } else return super.getItemViewType(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("InstallRvAdapter", "onCreateViewHolder: " + viewType);
        RecyclerView.ViewHolder holder;
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_add_app_title, parent, false);
            holder = new InstallAppTitleViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * An inner, non-static class, so the click handler reaches items, listener and
     * notifyItemChanged of the enclosing adapter.
     */
    public class InstallAppViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.app_item)
        AppSelect appItem;

        InstallAppViewHolder(View view) {
            super(view);
            // bind must run before the click listener is set, because appItem is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, view);

            appItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets pos before the range check below, so it can receive -1
                    // (NO_POSITION) when the holder is no longer laid out.
                    int pos = getAdapterPosition();
                    listener.onClick(pos);
                    if (pos >= 0 && pos < items.size()) {
                        // An entry that is already checked only starts the reveal. Unchecked
                        // entries are handed to notifyItemChanged(pos).
                        if (items.get(pos).checked) { // already selected
                            appItem.startReveal();
                        } else
                            InstallRvAdapter.this.notifyItemChanged(pos);
                    } else
                        Log.w("InstallRvAdapter", "click pos is out Of bounds");
                }

            });
        }
    }

    public class InstallAppTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_add_title)
        TextView mTitle;

        InstallAppTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }


}
