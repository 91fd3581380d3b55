/*
 * Shows details of one app, whose package name arrives as the "app_pkg" intent extra. initialize
 * hands that name to an injected AppInfoLoader and starts it, and the loader then calls the
 * AppInfoView setters to fill the header and the detail rows. Each detail row is a LinearLayout
 * holding its own title and description views, found by ids that repeat in every row.
 */
package com.pelsavio.tmmsa.ui.sandbox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.di.sandbox.AppInfoComponent;
import com.pelsavio.tmmsa.di.sandbox.AppInfoModule;
import com.pelsavio.tmmsa.di.sandbox.DaggerAppInfoComponent;
import com.pelsavio.tmmsa.ui.BaseActivity;

import java.util.List;

public class AppInfoActivity extends BaseActivity implements AppInfoView {

    AppInfoLoader mPresenter;

    private ImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppVersion;
    private LinearLayout mStorageItem;
    private TextView mStorageTitle;
    private TextView mStorageDesc;
    private LinearLayout mDataUsageItem;
    private TextView mDataUsageTitle;
    private TextView mDataUsageDesc;
    private LinearLayout mPermsItem;
    private TextView mPermsTitle;
    private TextView mPermsDesc;
    private LinearLayout mNotificationsItem;
    private TextView mNotificationsTitle;
    private TextView mNotificationsDesc;
    private LinearLayout mDefaultOpenItem;
    private TextView mDefaultOpenTitle;
    private TextView mDefaultOpenDesc;
    private LinearLayout mBatteryItem;
    private TextView mBatteryTitle;
    private TextView mBatteryDesc;
    private LinearLayout mMemoryItem;
    private TextView mMemoryTitle;
    private TextView mMemoryDesc;

    private AppInfoComponent mComponent;

    /**
     * Title and description are looked up inside each row rather than the whole activity because
     * every row reuses the same child ids.
     */
    protected void initViews() {
        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mAppName = (TextView) findViewById(R.id.app_name);
        mAppVersion = (TextView) findViewById(R.id.app_ver);
        mStorageItem = (LinearLayout) findViewById(R.id.item_storage);
        mStorageTitle = (TextView) mStorageItem.findViewById(R.id.title);
        mStorageDesc = (TextView) mStorageItem.findViewById(R.id.desc);
        mDataUsageItem = (LinearLayout) findViewById(R.id.item_data_usage);
        mDataUsageTitle = (TextView) mDataUsageItem.findViewById(R.id.title);
        mDataUsageDesc = (TextView) mDataUsageItem.findViewById(R.id.desc);
        mPermsItem = (LinearLayout) findViewById(R.id.item_perms);
        mPermsTitle = (TextView) mPermsItem.findViewById(R.id.title);
        mPermsDesc = (TextView) mPermsItem.findViewById(R.id.desc);
        mNotificationsItem = (LinearLayout) findViewById(R.id.item_notifications);
        mNotificationsTitle = (TextView) mNotificationsItem.findViewById(R.id.title);
        mNotificationsDesc = (TextView) mNotificationsItem.findViewById(R.id.desc);
        mDefaultOpenItem = (LinearLayout) findViewById(R.id.item_default_open);
        mDefaultOpenTitle = (TextView) mDefaultOpenItem.findViewById(R.id.title);
        mDefaultOpenDesc = (TextView) mDefaultOpenItem.findViewById(R.id.desc);
        mBatteryItem = (LinearLayout) findViewById(R.id.item_battery);
        mBatteryTitle = (TextView) mBatteryItem.findViewById(R.id.title);
        mBatteryDesc = (TextView) mBatteryItem.findViewById(R.id.desc);
        mMemoryItem = (LinearLayout) findViewById(R.id.item_memory);
        mMemoryTitle = (TextView) mMemoryItem.findViewById(R.id.title);
        mMemoryDesc = (TextView) mMemoryItem.findViewById(R.id.desc);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_info;
    }

    @Override
    protected void initialize() {
        super.initialize();

        Intent intent = getIntent();
        // The package name must be set before load so the loader knows which app to read.
        if (intent != null) {
            mPresenter.setPackageName(intent.getStringExtra("app_pkg"));
            mPresenter.load();
        }
    }

    @Override
    protected void initInjector() {
        super.initInjector();

        // The module receives this activity for all three of its constructor arguments.
        mComponent = DaggerAppInfoComponent.builder()
                .appInfoModule(new AppInfoModule(this, this, this))
                .build();
        mComponent.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the references so the component and loader do not keep the finished activity
        // reachable.
        mComponent = null;
        mPresenter = null;
    }

    @Override
    public void setIcon(Drawable icon) {
        mAppIcon.setImageDrawable(icon);
    }

    @Override
    public void setLabel(String label) {
        mAppName.setText(label);
    }

    @Override
    public void setVersion(String version) {

    }

    @Override
    public void setProgress(float size) {
        mStorageItem.setVisibility(View.VISIBLE);
        mStorageDesc.setText("many bytes used");
    }

    @Override
    public void setPermissions(List<Object> summary) {

        // The permissions row becomes visible even when the summary is null or empty.
        mPermsItem.setVisibility(View.VISIBLE);

        if (summary != null && summary.size() >= 1) {
            int size = summary.size();
            // Example: entries a, b and c become "a,b,c"; a single entry leaves the description
            // text unchanged.
            if (size != 1) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size-1; ++i) {
                    sb.append(summary.get(i)).append(',');
                }
                // The last entry is appended outside the loop so no trailing comma is written.
                sb.append(summary.get(size - 1));
                mPermsDesc.setText(sb.toString());
            }
        }
    }
}
