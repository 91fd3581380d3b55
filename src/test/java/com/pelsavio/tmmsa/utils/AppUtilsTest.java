package com.pelsavio.tmmsa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void emailAndFileNameRules() {
        assertTrue(AppUtils.isValidEmail("user@example.com"));
        assertFalse(AppUtils.isValidEmail("user@"));
        assertFalse(AppUtils.isValidEmail(""));
        assertFalse(AppUtils.isValidEmail(null));
        assertEquals("a_b_c_ d_.apk.gz", AppUtils.sanitizeFileName("a/b:c* d?.apk.gz"));
    }

    @Test
    public void xmlTagValuesInOrderAndMalformedTextGivesNull() {
        Document doc = XmlUtils.parseXml("<apps><app> com.a </app><x><app>com.b</app></x></apps>");
        assertEquals(Arrays.asList("com.a", "com.b"), XmlUtils.getTagValues(doc, "app"));
        assertNull(XmlUtils.parseXml("<apps><app>"));
        assertNull(XmlUtils.parseXml(null));
    }
}
