/*
 * Adapter for a grid of AppEntry cells, each as tall as 1.2 times a third of the sandbox display
 * width. Binding resolves a missing icon in order: installed package, the sandbox's copy of the
 * apk, then the path in extra. If all of these fail and extra is null, it uninstalls the package
 * and deletes its base directory. The icon's animation is chosen by kind, and positions 0 and 2
 * get distinct backgrounds. Clicks report the position to the listener, and long clicks add the
 * icon bitmap.
 */
package com.pelsavio.tmmsa.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.customview.AppIcon;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.services.AppManagerService;
import com.pelsavio.tmmsa.ui.OnImageClickListener;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class SandboxRvAdapter extends BaseRvAdapter<AppEntry> {

    /**
     * One third of the sandbox display width, fixed at construction. For a width of 1080 px this
     * is 360, giving cells 432 px tall.
     */
    private int itemWidth;

    private OnImageClickListener listener;


    public SandboxRvAdapter(Context context, ArrayList<AppEntry> items) {
        super(context, items);
        itemWidth = TmmsSandbox.getSandboxResources().getDisplayMetrics().widthPixels / 3;
    }

    public SandboxRvAdapter(Context context, ArrayList<AppEntry> items, OnImageClickListener listener) {
        this(context, items);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SandboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only one view type exists and createViewHolder always builds a SandboxViewHolder, so
        // this cast holds.
        SandboxViewHolder holder = (SandboxViewHolder) viewHolder;
        AppEntry appEntry = items.get(position);
        holder.titleText.setText(appEntry.appName);

        // load the icon if it is not cached yet
        if (appEntry.icon == null) {
            // The result is cached in appEntry.icon, so these lookups run only until one returns
            // an icon.
            appEntry.icon = AppUtils.getAppIcon(context, appEntry.packageName);
            // fall back to the apk file; if no icon can be loaded at all, the app is uninstalled and its files removed
            if (appEntry.icon == null) {
                // A null packageName skips every fallback, leaving the icon null.
                if (appEntry.packageName != null && TmmsSandbox.getIOHandler().getAppApkFile(appEntry.packageName).getAbsolutePath() != null){
                    appEntry.icon = AppUtils.loadIconFromApk(TmmsaApp.getInstance(), TmmsSandbox.getIOHandler().getAppApkFile(appEntry.packageName).getAbsolutePath());
                    if (appEntry.icon==null){
                        if (appEntry.extra!=null){
                            appEntry.icon = AppUtils.loadIconFromApk(TmmsaApp.getInstance(), appEntry.extra);
                        }else {
                            // This runs inside onBindViewHolder and the entry stays in items with
                            // a null icon, so a later bind of it reaches this branch again.
                            AppManagerService.uninstallApp(TmmsaApp.getInstance(),appEntry.packageName);
                            try {
                                Log.d("sandbox", "onBindViewHolder: "+ TmmsSandbox.getIOHandler().getAppDataDir(appEntry.packageName));
                                // The data dir is logged but the base dir is deleted. An
                                // IOException is only printed, and binding continues.
                                FileUtils.deleteDirectory(new File(TmmsSandbox.getIOHandler().getAppBaseDir(appEntry.packageName)));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

        }

        holder.image.setImageDrawable(appEntry.icon);
        // Kind 1 stops the animation and kind 4 leaves it as it was. Any other kind starts it with
        // 3. A recycled holder showing a kind-4 entry keeps the state left by its previous entry.
        if (appEntry.kind == 1) {
            holder.image.stopAnimating();
        } else if (appEntry.kind != 4) {
            holder.image.startAnimating(3);
        }


        // Only positions 0 and 2 get corner backgrounds. Every other position, including 1, gets
        // the normal one.
        switch (position) {
            case 0:
                holder.container.setBackgroundResource(R.drawable.icon_bg_left_top);
                break;
            case 2:
                holder.container.setBackgroundResource(R.drawable.icon_bg_right_top);
                break;
            default:
                holder.container.setBackgroundResource(R.drawable.icon_bg_normal);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_portal;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the height is changed; the width comes from the inflated layout. With itemWidth 360
        // the height is (int) 432.0 = 432.
        params.height = (int) (itemWidth * 1.2f);
        view.setLayoutParams(params);
    }

    class SandboxViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_container)
        RelativeLayout container;

        @BindView(R.id.item_title)
        TextView titleText;

        @BindView(R.id.item_img)
        AppIcon image;

        SandboxViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The click passes only the adapter position. The long click below also passes the
            // icon's bitmap and returns true, so the long press is consumed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onImageLoaded(getAdapterPosition(), image.getBitmap());
                    return true;
                }
            });
        }
    }

}
