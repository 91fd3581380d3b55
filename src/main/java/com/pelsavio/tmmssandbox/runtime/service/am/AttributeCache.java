/*
 * Caches styled attribute arrays by package name, resource id and attribute array, so repeated
 * lookups return the same TypedArray. init creates the shared instance once, and instance returns
 * null until it has been called. Package entries sit in a WeakHashMap keyed by package name, so
 * the map may drop them once no strong reference to the key string remains.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class AttributeCache {
    private final Context mContext;
    private final Map<String, Package> mPackages = new WeakHashMap<String, Package>();

    private static AttributeCache sInstance = null;

    public AttributeCache(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new AttributeCache(context);
        }
    }

    public static AttributeCache instance() {
        return sInstance;
    }

    /**
     * Retrieve a cached set of styled attributes from a package's resources.
     *
     * @param packageName The name of the package owning the attributes.
     * @param resId The resource defining the attribute sets in that package.
     * @param attrs The specific set of attributes desired from that resource.
     */
    public Entry get(String packageName, int resId, int[] attrs) {
        // The whole lookup-or-create runs under one lock, so two threads never build separate
        // entries for the same key.
        synchronized (this) {
            Package pkg = mPackages.get(packageName);
            // The inner HashMap is keyed by int[] identity, not contents, so callers must pass the
            // same array object to hit the cache; an equal but new array creates a new entry.
            HashMap<int[], Entry> map = null;
            if (pkg != null) {
                map = pkg.mMap.get(resId);
                if (map != null) {
                    Entry ent = map.get(attrs);
                    if (ent != null) {
                        return ent;
                    }
                }
            } else {
                try {
                    // The first request for a package builds a package context; if the package is
                    // not installed, the method returns null.
                    Context context = mContext.createPackageContext(
                            packageName, 0);
                    if (context == null) {
                        return null;
                    }
                    pkg = new Package(context);
                    mPackages.put(packageName, pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
            // Reached for a new package and for a known package lacking this resource id. If the
            // map existed but lacked attrs, it stays and only the entry is added.
            if (map == null) {
                map = new HashMap<int[], Entry>();
                pkg.mMap.put(resId, map);
            }
            Entry ent = null;
            try {
                ent = new Entry(pkg.context, pkg.context.obtainStyledAttributes(resId, attrs));
            } catch (Resources.NotFoundException e) {
                // A missing resource returns null but leaves the empty map for resId in place.
                return null;
            }
            map.put(attrs, ent);
            return ent;
        }
    }

    /**
     * An entry is shared by every caller that looks up the same key, together with the package
     * context its array came from.
     */
    public static final class Entry {
        public final Context context;
        public final TypedArray array;

        public Entry(Context context, TypedArray array) {
            this.context = context;
            this.array = array;
        }
    }

    /**
     * Per-package holder keeping the package context and the entries grouped by resource id.
     */
    public static final class Package {
        public final Context context;
        private final SparseArray<HashMap<int[], Entry>> mMap =
            new SparseArray<HashMap<int[], Entry>>();

        public Package(Context context) {
            this.context = context;
        }
    }
}
