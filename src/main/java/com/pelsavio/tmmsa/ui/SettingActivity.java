/*
 * Shows settings as a list of switch rows built from string arrays. Row 0 turns the keep-live
 * notification on or off, row 1 opens NotificationManagerActivity, row 2 toggles shake-to-close,
 * and row 3, added only when AutoStartPermissionHelper finds a vendor package, opens auto-start
 * settings. initViews reads the saved keep_live_flag as a baseline, and onPause logs a toggle
 * event when the stored value differs from it. Turning keep-live on may first prompt the user to
 * enable app notifications; turning it off while KeepLiveService is not running asks for
 * confirmation.
 */
package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.model.SettingPrefs;
import com.pelsavio.tmmsa.services.KeepLiveService;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmsa.utils.AutoStartPermissionHelper;

import javax.inject.Inject;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.setting_ll)
    ListView mll;

    /**
     * Injected in initInjector; row 2 of the adapter reads and writes the shake-close setting
     * through it.
     */
    @Inject
    SettingPrefs notificationSetting;

    /**
     * Baseline for keep_live_flag, set in initViews and also set to false by the confirm dialog;
     * onPause compares it with the stored value.
     */
    Boolean keepLiveFlag = true;
    /**
     * Filled in initViews with three or four entries; getCount uses titles.length, so descriptions
     * must have the same length.
     */
    String[] titles = null;
    String[] descriptions = null;

    /**
     * Writes keep_live_flag and always sets has_turn_off_kive_notificaiton to true, whatever the
     * flag is. It commits before asking KeepLiveService to start, so the new value is on disk by
     * the time the start is requested.
     */
    private void saveKeepLiveFlag(boolean flag) {
        SharedPreferences pref = TmmsaApp.getInstance().getSharedPreferences("NotificationManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("keep_live_flag", flag);
        editor.putBoolean("has_turn_off_kive_notificaiton", true);
        editor.commit();
        TmmsaApp.getInstance().startService(new Intent(TmmsaApp.getInstance(), KeepLiveService.class));
    }

    /**
     * Shows the prompt only while "flag" in SHOULD_TRUN_ON_KEEP_LIVE is true (an unset value
     * counts as true) and the app's notifications are disabled; otherwise it does nothing.
     */
    private void showNotificationDialog(){
        SharedPreferences settingSharedPreferences = TmmsaApp.getInstance().getSharedPreferences("SHOULD_TRUN_ON_KEEP_LIVE", Context.MODE_PRIVATE);
        boolean shouldTurnOnKeepLive = settingSharedPreferences.getBoolean("flag", true);
        if(shouldTurnOnKeepLive && !NotificationManagerCompat.from(TmmsaApp.getInstance()).areNotificationsEnabled()) {
            KeepLiveDialog.Builder builder = new KeepLiveDialog.Builder(SettingActivity.this);
            builder.setPositiveButton(R.string.notification_switch_turn_on, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("package:" + TmmsaApp.getInstance().getPackageName());
                    // Opens the system app-details page for this package, where the user can
                    // enable notifications.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.notification_switch_turn_off,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        SharedPreferences sharedPreferences = getSharedPreferences("NotificationManager", Context.MODE_PRIVATE);
        // An unset value counts as off; this is the baseline onPause compares against.
        keepLiveFlag = sharedPreferences.getBoolean("keep_live_flag", false);
        getToolbar().setTitle(R.string.menu_setting);
        // The fourth row exists only when a vendor auto-start package is installed; without it,
        // position 3 is never shown or clicked.
        if(AutoStartPermissionHelper.getInstance().hasVendorPackageInstalled(this)){
            titles = new String[]{getResources().getString(R.string.setting_str11),
                    getResources().getString(R.string.setting_str12),
                    getResources().getString(R.string.setting_str14),
                    getResources().getString(R.string.setting_str16)};
            descriptions = new String[]{getResources().getString(R.string.setting_str21),
                    getResources().getString(R.string.setting_str22),
                    getResources().getString(R.string.setting_str24),
                    getResources().getString(R.string.setting_str26)};
        }else{
            titles = new String[]{getResources().getString(R.string.setting_str11),
                    getResources().getString(R.string.setting_str12),
                    getResources().getString(R.string.setting_str14)};
            descriptions = new String[]{getResources().getString(R.string.setting_str21),
                    getResources().getString(R.string.setting_str22),
                    getResources().getString(R.string.setting_str24)};
        }
        mll.setAdapter(new SettingAdapter());
        mll.setDivider(new ColorDrawable(Color.BLACK));
        mll.setDividerHeight(1);
        mll.setOnItemClickListener(SettingItemClickListener.create(this));
    }

    /**
     * Row 1 opens the per-app notification list and row 3 opens the vendor auto-start settings.
     * Rows 0 and 2 are handled by their switches, so clicks on them do nothing here.
     */
    static void onSettingItemClicked(SettingActivity activity, AdapterView parent, View view, int position, long id) {
            if (1 == position) {
                activity.startActivity(new Intent(activity, NotificationManagerActivity.class));
            } else if (3 == position) {
                AutoStartPermissionHelper.getInstance().openAutoStartSettings(activity);
                AppUtils.handleAutoStartSettingsOpened();
            }
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        // Fills notificationSetting. getView dereferences it for row 2, so this injection must
        // have run before the list is drawn.
        TmmsaApp.getAppComponent(this).inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: the baseline is true, and the user turns keep-live off and picks the negative
        // button, so the stored false makes the XOR true and "off" is logged. If the user picks
        // the positive button instead, the baseline becomes false and nothing is logged.
        boolean isKeepLiveChecked = getSharedPreferences("NotificationManager", Context.MODE_PRIVATE).getBoolean("keep_live_flag", false);
        if (keepLiveFlag ^ isKeepLiveChecked) {
            AnalyticsDispatcher.logEvent("customize", "toggle_ongoing_notification", isKeepLiveChecked ? "on" : "off");
        }

        // Both reports run on every pause, whether or not anything changed.
        AnalyticsDispatcher.reportNotificationState(this);
        AnalyticsDispatcher.reportShakeToClose(this);
    }

    class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // A fresh row is inflated per call, so the default below and each branch's listener
            // apply only to this row.
            View convertView = inflater.inflate(R.layout.setting_listview_item, viewGroup, false);
            TextView t1 = convertView.findViewById(R.id.setting_listview_item_tv1);
            TextView t2 = convertView.findViewById(R.id.setting_listview_item_tv2);
            t1.setText(titles[position]);
            t2.setText(descriptions[position]);
            final Switch sb = convertView.findViewById(R.id.setting_listview_item_sb);
            // Default checked state; rows 1 and 3 hide the switch, and only rows 0 and 2 replace
            // this value.
            sb.setChecked(true);
            if (position == 0){
                // Set before the listener is attached, so restoring the saved value does not run
                // the toggle logic.
                sb.setChecked(getSharedPreferences("NotificationManager", Context.MODE_PRIVATE).getBoolean("keep_live_flag", false));
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                        // Turning the switch on first offers the notification prompt; the check
                        // below runs at once, without waiting for the dialog.
                        if (b) {
                            showNotificationDialog();
                        }
                        // With notifications disabled, the switch is forced back off. If it was
                        // on, setChecked(false) re-enters this listener with false, which reaches
                        // this branch again and makes no further change.
                        if(!NotificationManagerCompat.from(TmmsaApp.getInstance()).areNotificationsEnabled()){
                            sb.setChecked(false);
                        }else {
                            // With notifications enabled: switching on saves true, and saves it
                            // again if KeepLiveService is running. Switching off with the service
                            // running saves false once. Switching off with it stopped saves false
                            // and then asks for confirmation.
                            if (b) {
                                saveKeepLiveFlag(b);
                            }

                            if (KeepLiveService.isRunning()) {
                                saveKeepLiveFlag(b);
                            }

                            if (!b && !KeepLiveService.isRunning()) {
                                saveKeepLiveFlag(b);
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SettingActivity.this);
                                builder.setMessage(R.string.setting_dialog_content);
                                builder.setPositiveButton(R.string.incognito_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Moving the baseline to false means onPause logs no
                                        // toggle event for this change.
                                        keepLiveFlag = false;
                                        AppUtils.handleKeepLiveDisabled();
                                    }
                                });
                                builder.setNegativeButton(R.string.incognito_button2, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Saves false again, which also sends another start
                                        // request to KeepLiveService. The baseline stays as
                                        // loaded, so onPause can log the change.
                                        saveKeepLiveFlag(b);
                                        dialogInterface.dismiss();
                                    }
                                });
                                android.support.v7.app.AlertDialog alertDialog = builder.create();
                                // Touches outside the dialog do not cancel it.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                                // getButton is called after show(), because an AlertDialog's
                                // buttons exist only once it has been shown.
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                            }
                        }
                    }
                });
                // While the service runs, the row's description is hidden.
                if (KeepLiveService.isRunning()) {
                    t2.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                // Reflects the stored shake-close setting; a toggle saves the new value and turns
                // the app's sensors on or off to match.
                sb.setChecked(notificationSetting.isShakeCloseEnabled());
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                        notificationSetting.setShakeCloseEnabled(b);
                        TmmsaApp.getInstance().toggleSensors(b);
                    }
                });
            }else if(position == 3){
                // Row 3 is a plain action row with no switch.
                sb.setVisibility(View.GONE);
            }
            else if(position >= 1){
                // Reached only by row 1, which acts on click instead of through a switch.
                sb.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds rows on return, so getView reads KeepLiveService.isRunning and SettingPrefs
        // afresh. Row 0 reads the saved keep_live_flag.
        super.onResume();
        ((SettingAdapter) mll.getAdapter()).notifyDataSetChanged();
    }
}
