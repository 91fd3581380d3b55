/*
 * Lists each locked app that has a name, with a switch that saves a per-app notification
 * preference and, on every toggle, cancels the notifications recorded for that app. initViews
 * loads the locked apps, fills items, and stores each package's saved switch value in switchStates
 * as a baseline. The adapter reads and writes the same prefs. On pause, each listed app whose
 * saved value differs from its baseline is logged to analytics, and its baseline is updated.
 */
package com.pelsavio.tmmsa.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.firebase.AnalyticsDispatcher;
import com.pelsavio.tmmsa.model.AppEntry;
import com.pelsavio.tmmsa.model.LockedAppList;
import com.pelsavio.tmmsa.utils.AppUtils;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationManagerActivity extends BaseActivity {
    /**
     * Filled by NotificationManagerActivity_ViewBinding from R.id.notification_manager_ll.
     */
    @BindView(R.id.notification_manager_ll)
    ListView mll;

    /**
     * Opened in initViews; the adapter and onPause both read it afterwards, so they rely on
     * initViews having run first.
     */
    SharedPreferences prefs = null;
    ArrayList<AppEntry> items = new ArrayList<>();
    /**
     * Maps package name to the switch value last reported, so onPause logs only the changes made
     * since its previous run.
     */
    private HashMap<String, Boolean> switchStates = new HashMap<>();

    /**
     * Reads the list stored under pkgname in a different preferences file from the one holding
     * switch states, cancels each entry through the sandbox application's notification manager,
     * then removes the key. Example: "12-null,7-chat-1" cancels id 12 with no tag, then tag
     * "chat-1" with id 7, because split with limit 2 keeps any later dashes in the tag.
     */
    void cancelNotifications(String pkgname){
        NotificationManagerCompat manager = NotificationManagerCompat.from(TmmsSandbox.getApplication());
        SharedPreferences sharedpreferences = TmmsSandbox.getApplication().getSharedPreferences("NotificaitonManger", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stored entries have the form "id-tag", separated by commas
        String []  value = sharedpreferences.getString(pkgname, "").split(",");
        for (int i = 0 ; i < value.length; i ++){
            // Empty pieces come from an absent key, which is read as "", or from leading, trailing
            // or doubled commas.
            if (value[i].equals("")){
                continue;
            }
            String strs[] = value[i].split("-", 2);
            if (strs[0] != "") {
                // The literal text "null" marks an entry posted without a tag, so only the id is
                // cancelled.
                if (strs[1].equals("null")) {
                    manager.cancel(Integer.parseInt(strs[0]));
                } else {
                    manager.cancel(strs[1], Integer.parseInt(strs[0]));
                }
            }
        }
        // The key is removed after cancelling, so a second toggle finds nothing left to cancel for
        // that package.
        editor.remove(pkgname);
        editor.commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        prefs = getSharedPreferences("NotificationManager", Context.MODE_PRIVATE);
        LockedAppList lockedAppList = new LockedAppList(TmmsaApp.getInstance(), new SandboxDao(new SandboxDbHelper(TmmsaApp.getInstance())));
        lockedAppList.load();
        // Apps without a name are left out of the list, but any non-empty package name still gets
        // a baseline, and an unset preference counts as on (true).
        for (AppEntry i : lockedAppList.getApps()) {
            if (i.appName != null) {
                items.add(i);
            }
            if (!TextUtils.isEmpty(i.packageName)) {
                switchStates.put(i.packageName, prefs.getBoolean(i.packageName, true));;
            }
        }
        getToolbar().setTitle(R.string.menu_setting);
        mll.setAdapter(new NotificationManagerActivity.NotificationAdapter());
        mll.setDivider(new ColorDrawable(Color.BLACK));
        mll.setDividerHeight(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AppEntry item = items.get(i);
            String pkgName = item.packageName;

            // Uses the same default as getView, so an app that was never toggled compares as on.
            boolean isSwitchOn = prefs.getBoolean(pkgName, true);
            // XOR is true only when the baseline and the saved value differ. Example: baseline
            // true and the user switches off, so the saved value is false; the result is true,
            // "turn_off_notification" is logged and the baseline becomes false. Switching off and
            // then on again before pausing logs nothing.
            if (switchStates.get(pkgName) ^ isSwitchOn) {
                AnalyticsDispatcher.logEvent("customize", isSwitchOn ? "turn_on_notification" : "turn_off_notification", pkgName);
                switchStates.put(pkgName, isSwitchOn);
            }
        }

    }

    /**
     * Rows follow items in order; getItem and getItemId both return the position itself.
     */
    class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NotificationManagerActivity.this.items.size();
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
            View convertView = inflater.inflate(R.layout.notificaiton_manager_listview_item, viewGroup, false);
            TextView title = convertView.findViewById(R.id.notificaiton_manager_listview_item_tv);
            Switch sb = convertView.findViewById(R.id.notificaiton_manager_listview_item_sb);
            ImageView iv = convertView.findViewById(R.id.notificaiton_manager_listview_item_im);
            // The checked state is set before the listener is attached, so restoring it neither
            // writes prefs nor cancels notifications.
            sb.setChecked(prefs.getBoolean(items.get(position).packageName, true));
            sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(items.get(position).packageName, b);
                    cancelNotifications(items.get(position).packageName);
                    editor.commit();
                }
            });
            title.setText(items.get(position).appName);
            PackageInfo pi = null;
            PackageManager pm = getPackageManager();
            try {
                pi = pm.getPackageInfo(items.get(position).packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An installed package supplies its own icon. Otherwise NameNotFoundException leaves
            // pi null, and the icon is read from the APK file the sandbox keeps for that package.
            if (pi != null)
                iv.setImageDrawable(pi.applicationInfo.loadIcon(pm));
            else{
                iv.setImageDrawable(AppUtils.loadIconFromApk(TmmsaApp.getInstance(), TmmsSandbox.getIOHandler().getAppApkFile(items.get(position).packageName).getAbsolutePath()));
            }
            return convertView;
        }
    }
}
