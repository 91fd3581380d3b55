package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Counts the views a RemoteViews fills: the distinct view ids its actions set, with those of the
 * views it adds into groups. A null RemoteViews, or one with no actions, counts 0, which marks an
 * empty content view. A landscape/portrait pair counts as the fuller of the two.
 */
class RemoteViewsCounter {
    private final RemoteViews mViews;

    RemoteViewsCounter(RemoteViews views) {
        mViews = views;
    }

    public int count() {
        return count(mViews);
    }

    private static int count(RemoteViews views) {
        if (views == null) {
            return 0;
        }
        RemoteViews landscape = (RemoteViews) ReflectionUtils.getField(RemoteViews.class, "mLandscape", views);
        if (landscape != null) {
            RemoteViews portrait = (RemoteViews) ReflectionUtils.getField(RemoteViews.class, "mPortrait", views);
            return Math.max(count(landscape), count(portrait));
        }
        HashSet<Integer> ids = new HashSet<>();
        int nested = 0;
        List<?> actions = (List<?>) ReflectionUtils.getField(RemoteViews.class, "mActions", views);
        if (actions != null) {
            for (Object action : actions) {
                ids.add((Integer) ReflectionUtils.getField("android.widget.RemoteViews$Action", "mViewId", action));
                if (action.getClass().getSimpleName().equals("ViewGroupActionAdd")) {
                    nested += count((RemoteViews) ReflectionUtils.getField(action.getClass(), "mNestedViews", action));
                }
            }
        }
        return ids.size() + nested;
    }
}
