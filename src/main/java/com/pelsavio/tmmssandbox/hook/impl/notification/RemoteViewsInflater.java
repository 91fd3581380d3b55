package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

/**
 * Turns a guest's RemoteViews, whose layout and resources are the guest's, into one the host can
 * post: the guest's view is inflated in the guest's context, drawn, and shown as a picture in a
 * framework layout under the host package.
 */
public class RemoteViewsInflater {
    private static final String TAG = "RemoteViewsInflater";
    private static final RemoteViewsInflater INSTANCE = new RemoteViewsInflater();

    public static RemoteViewsInflater getInstance() {
        return INSTANCE;
    }

    public RemoteViews createRemoteViews(Context hostContext, Context pkgContext, RemoteViews remoteViews, boolean big) {
        if (remoteViews == null) {
            return null;
        }
        try {
            View view = remoteViews.apply(pkgContext, null);
            DisplayMetrics metrics = hostContext.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = (int) ((big ? 256 : 64) * metrics.density);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, width, Math.max(1, view.getMeasuredHeight()));
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            RemoteViews ret = new RemoteViews(hostContext.getPackageName(), android.R.layout.activity_list_item);
            ret.setImageViewBitmap(android.R.id.icon, bitmap);
            ret.setTextViewText(android.R.id.text1, "");
            return ret;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "can't inflate the guest's views, post them as they are", e);
            return remoteViews;
        }
    }
}
