/*
 * Adapts list item clicks to SettingActivity. Each click passes the parent, view, position and id,
 * with the activity captured at creation, to the static SettingActivity.onSettingItemClicked.
 */
package com.pelsavio.tmmsa.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener impl
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingActivity settingActivity;

    private SettingItemClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static AdapterView.OnItemClickListener create(SettingActivity settingActivity) {
        return new SettingItemClickListener(settingActivity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SettingActivity.onSettingItemClicked(settingActivity, parent, view, position, id);
    }
}
