// Stand-in for Firebase Remote Config (not served by any registry): only what the app calls.
// There is no config server here: values are the defaults the app sets from its XML resource
// (<defaultsMap><entry><key/><value/></entry>...), a fetch succeeds with nothing new, and so
// activateFetched has nothing to activate.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Replaces the defaults with the entries of an XML resource of the app. */
    public void setDefaults(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser =
                     ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null, value = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (e == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (e == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    read.put(key, value);
                    key = value = null;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "defaults not read from resource " + resourceId, ex);
            return;
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(read);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.i(TAG, "fetch: no config server here, nothing new");
        return new Task<>(null, null);
    }

    /** Nothing has been fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    /** The value for key, or "" when there is none. */
    public String getString(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            return value == null ? "" : value;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }
}
