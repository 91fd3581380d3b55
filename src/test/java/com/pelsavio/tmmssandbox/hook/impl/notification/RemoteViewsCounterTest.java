package com.pelsavio.tmmssandbox.hook.impl.notification;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteViewsCounterTest {
    @Test
    public void countsTheViewsARemoteViewsFills() {
        assertEquals(0, new RemoteViewsCounter(null).count());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RemoteViews views = new RemoteViews(pkg, android.R.layout.simple_list_item_2);
        assertEquals(0, new RemoteViewsCounter(views).count());
        views.setTextViewText(android.R.id.text1, "title");
        views.setTextColor(android.R.id.text1, Color.RED);
        views.setViewVisibility(android.R.id.text2, View.GONE);
        assertEquals(2, new RemoteViewsCounter(views).count());
        RemoteViews child = new RemoteViews(pkg, android.R.layout.simple_list_item_1);
        child.setTextViewText(android.R.id.text1, "line");
        views.addView(android.R.id.content, child);
        assertEquals(4, new RemoteViewsCounter(views).count());
    }
}
