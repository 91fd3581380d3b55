package com.pelsavio.tmmssandbox.runtime.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Resolves intents against the filters of the sandbox's components. Filters are kept in one list
 * in the order they were added and matched in turn with IntentFilter.match, on action, categories,
 * data scheme and MIME type. Results come out in descending filter priority; equal priorities keep
 * the order the filters were added in.
 *
 * @param <F> the filter type held
 * @param <R> the result built for each matching filter
 */
public abstract class AndroidIntentResolver<F extends IntentFilter, R> {
    private static final String TAG = "AndroidIntentResolver";

    /**
     * Best first: higher priority, then higher preferred order, then the default one, then the
     * better match.
     */
    public static final Comparator<ResolveInfo> mResolvePrioritySorter = new Comparator<ResolveInfo>() {
        @Override
        public int compare(ResolveInfo r1, ResolveInfo r2) {
            if (r1.priority != r2.priority) {
                return r1.priority > r2.priority ? -1 : 1;
            }
            if (r1.preferredOrder != r2.preferredOrder) {
                return r1.preferredOrder > r2.preferredOrder ? -1 : 1;
            }
            if (r1.isDefault != r2.isDefault) {
                return r1.isDefault ? -1 : 1;
            }
            if (r1.match != r2.match) {
                return r1.match > r2.match ? -1 : 1;
            }
            return 0;
        }
    };

    private static final Comparator<IntentFilter> FILTER_PRIORITY = new Comparator<IntentFilter>() {
        @Override
        public int compare(IntentFilter f1, IntentFilter f2) {
            return Integer.compare(f2.getPriority(), f1.getPriority());
        }
    };

    private final ArrayList<F> mFilters = new ArrayList<F>();

    public void addFilter(F filter) {
        synchronized (mFilters) {
            mFilters.add(filter);
        }
    }

    /**
     * Removes every held filter equal to the given one.
     */
    public void removeFilter(F filter) {
        synchronized (mFilters) {
            mFilters.removeAll(Collections.singleton(filter));
        }
    }

    /**
     * An intent with no action, no type and no data scheme matches nothing. With defaultOnly, only
     * filters that carry CATEGORY_DEFAULT can match.
     */
    public List<R> queryIntent(Intent intent, String resolvedType, boolean defaultOnly, int userId) {
        List<R> results = new ArrayList<R>();
        String scheme = intent.getScheme();
        if (intent.getAction() == null && resolvedType == null && scheme == null) {
            return results;
        }
        F[] filters;
        synchronized (mFilters) {
            filters = mFilters.toArray(newArray(mFilters.size()));
        }
        // a stable sort, so equal priorities stay in the order they were added
        Arrays.sort(filters, FILTER_PRIORITY);
        HashSet<String> categories = intent.getCategories() == null ? null : new HashSet<String>(intent.getCategories());
        boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
        buildResolveList(intent, categories, defaultOnly, debug, scheme, resolvedType, filters, results, userId);
        return results;
    }

    /**
     * Appends a result to dest for each filter of src that matches the intent, in src order. When
     * the intent names a package, only that package's filters are tried.
     */
    protected void buildResolveList(Intent intent, HashSet<String> categories, boolean defaultOnly,
            boolean debug, String scheme, String dataType, F[] src, List<R> dest, int userId) {
        String packageName = intent.getPackage();
        for (F filter : src) {
            if (filter == null || (packageName != null && !isPackageForFilter(packageName, filter))
                    || !allowFilterResult(filter, dest)) {
                continue;
            }
            int match = filter.match(intent.getAction(), dataType, scheme, intent.getData(), categories,
                    debug ? TAG : null);
            if (match >= 0 && (!defaultOnly || filter.hasCategory(Intent.CATEGORY_DEFAULT))) {
                R result = newResult(filter, match, userId);
                if (result != null) {
                    dest.add(result);
                }
            }
        }
    }

    protected abstract boolean isPackageForFilter(String packageName, F filter);

    /**
     * False leaves the filter out, for example when dest already holds its component.
     */
    protected boolean allowFilterResult(F filter, List<R> dest) {
        return true;
    }

    @SuppressWarnings("unchecked")
    protected R newResult(F filter, int match, int userId) {
        return (R) filter;
    }

    protected abstract F[] newArray(int size);
}
