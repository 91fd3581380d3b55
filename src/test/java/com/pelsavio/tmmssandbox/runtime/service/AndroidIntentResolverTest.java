package com.pelsavio.tmmssandbox.runtime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidIntentResolverTest {
    /** A filter that knows its package and name, as the sandbox's IntentInfo knows its component. */
    static class Named extends IntentFilter {
        final String pkg;
        final String name;

        Named(String pkg, String name, String action, int priority, String... categories) {
            super(action);
            this.pkg = pkg;
            this.name = name;
            setPriority(priority);
            for (String c : categories) {
                addCategory(c);
            }
        }
    }

    static class Resolver extends AndroidIntentResolver<Named, Named> {
        @Override
        protected boolean isPackageForFilter(String packageName, Named filter) {
            return packageName.equals(filter.pkg);
        }

        @Override
        protected Named[] newArray(int size) {
            return new Named[size];
        }
    }

    private final Resolver resolver = new Resolver();
    private Named viewDefault;
    private Named viewHigh;
    private Named web;
    private Named images;

    @Before
    public void setUp() throws Exception {
        viewDefault = new Named("a", "ViewDefault", Intent.ACTION_VIEW, 0, Intent.CATEGORY_DEFAULT);
        viewHigh = new Named("b", "ViewHigh", Intent.ACTION_VIEW, 5);
        web = new Named("a", "Web", Intent.ACTION_VIEW, 0, Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        images = new Named("b", "Images", Intent.ACTION_VIEW, 0);
        images.addDataType("image/*");
        for (Named f : new Named[] {viewDefault, viewHigh, web, images, new Named("a", "Send", Intent.ACTION_SEND, 9)}) {
            resolver.addFilter(f);
        }
    }

    private List<Named> query(Intent intent, String type, boolean defaultOnly) {
        return resolver.queryIntent(intent, type, defaultOnly, 0);
    }

    @Test
    public void matchesByActionAndCategoryInPriorityOrder() {
        Intent view = new Intent(Intent.ACTION_VIEW);
        assertEquals(Arrays.asList(viewHigh, viewDefault), query(view, null, false));
        // defaultOnly keeps only filters with CATEGORY_DEFAULT
        assertEquals(Arrays.asList(viewDefault), query(view, null, true));
        // a category no filter has matches nothing
        assertTrue(query(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE), null, false).isEmpty());
        // an intent with no action, type or scheme matches nothing
        assertTrue(query(new Intent(), null, false).isEmpty());
    }

    @Test
    public void matchesDataBySchemeAndType() {
        assertEquals(Arrays.asList(web), query(new Intent(Intent.ACTION_VIEW, Uri.parse("http://x.org/")), null, false));
        assertEquals(Arrays.asList(images), query(new Intent(Intent.ACTION_VIEW), "image/png", false));
        assertTrue(query(new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://x.org/")), null, false).isEmpty());
    }

    @Test
    public void packageOfTheIntentAndRemovedFilters() {
        assertEquals(Arrays.asList(viewHigh), query(new Intent(Intent.ACTION_VIEW).setPackage("b"), null, false));
        resolver.removeFilter(viewHigh);
        assertEquals(Arrays.asList(viewDefault), query(new Intent(Intent.ACTION_VIEW), null, false));
    }
}
