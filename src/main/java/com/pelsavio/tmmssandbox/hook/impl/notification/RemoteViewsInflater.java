package com.pelsavio.tmmssandbox.hook.impl.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

/**
 * Turns a sandboxed app's RemoteViews into one the system can show for the host: the views are
 * applied with the app's context, drawn into a bitmap, and that bitmap is shown by the host's
 * layout "sandbox_remote_views" (one ImageView, android:id/icon).
 */
class RemoteViewsInflater {
    private static final String TAG = RemoteViewsInflater.class.getSimpleName();
    private static final RemoteViewsInflater INSTANCE = new RemoteViewsInflater();
    /** Most height a collapsed and an expanded notification get, in dp. */
    private static final int CONTENT_HEIGHT_DP = 64;
    private static final int BIG_CONTENT_HEIGHT_DP = 256;

    static RemoteViewsInflater getInstance() {
        return INSTANCE;
    }

    /**
     * Null in, or views that can't be applied or draw nothing, give null.
     */
    RemoteViews createRemoteViews(Context hostContext, Context pkgContext, RemoteViews views, boolean isBig) {
        if (views == null) {
            return null;
        }
        try {
            View view = views.apply(pkgContext, new FrameLayout(pkgContext));
            DisplayMetrics dm = hostContext.getResources().getDisplayMetrics();
            int maxHeight = (int) ((isBig ? BIG_CONTENT_HEIGHT_DP : CONTENT_HEIGHT_DP) * dm.density);
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            String hostPkg = hostContext.getPackageName();
            int layout = hostContext.getResources().getIdentifier("sandbox_remote_views", "layout", hostPkg);
            RemoteViews result = new RemoteViews(hostPkg, layout);
            result.setImageViewBitmap(android.R.id.icon, bitmap);
            return result;
        } catch (Exception e) {
            SandboxLogger.logWarning(TAG, "createRemoteViews error", e);
            return null;
        }
    }
}
