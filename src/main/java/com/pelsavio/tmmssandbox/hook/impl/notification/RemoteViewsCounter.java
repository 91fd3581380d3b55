package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;

import java.util.List;

/**
 * Counts what a RemoteViews sets on its layout (its actions): none means an empty view.
 */
public class RemoteViewsCounter {
    private final RemoteViews remoteViews;

    public RemoteViewsCounter(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public int count() {
        if (remoteViews == null) {
            return 0;
        }
        Object actions = ReflectionUtils.getField(RemoteViews.class, "mActions", remoteViews);
        return actions instanceof List ? ((List<?>) actions).size() : 0;
    }
}
