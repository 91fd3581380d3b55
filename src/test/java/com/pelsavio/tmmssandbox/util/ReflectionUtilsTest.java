package com.pelsavio.tmmssandbox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.net.Uri;

import com.pelsavio.tmmssandbox.hook.impl.android.provider.ProviderUriHook;
import com.pelsavio.tmmssandbox.proxy.BaseContentProvider;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

/** The rules the engine's reflection on framework internals rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {
    static class Base implements Closeable {
        private String secret = "base";
        private static int sCount;

        private String describe(String prefix) {
            return prefix + secret;
        }

        private static int bump(int by) {
            return sCount += by;
        }

        private void fail() {
            throw new IllegalStateException();
        }

        @Override
        public void close() {
        }
    }

    static class Sub extends Base implements Runnable {
        @Override
        public void run() {
        }
    }

    @Test
    public void privateMembersAreFoundUpTheSuperclassChain() {
        Sub sub = new Sub();
        assertEquals("base", ReflectionUtils.getField(Sub.class, "secret", sub));
        ReflectionUtils.setField(Sub.class.getName(), "secret", sub, "changed");
        assertEquals("x-changed", ReflectionUtils.invoke(Sub.class, "describe", sub,
                new Object[]{"x-"}, new Class<?>[]{String.class}));
        List<Class<?>> interfaces = ReflectionUtils.getAllInterfaces(Sub.class);
        assertTrue(interfaces.contains(Runnable.class) && interfaces.contains(Closeable.class)
                && interfaces.contains(AutoCloseable.class));
    }

    @Test
    public void privateFinalFieldIsSet() {
        // ProviderUriHook rewrites each operation's authority this way.
        ContentProviderOperation op = ContentProviderOperation.newDelete(Uri.parse("content://a/x")).build();
        ReflectionUtils.setField(ContentProviderOperation.class, "mUri", op, Uri.parse("content://b/x"));
        assertEquals("b", op.getUri().getAuthority());
    }

    @Test
    public void rewrittenOperationUriKeepsItsQuery() throws Exception {
        // a batch operation of a sandboxed app goes to its proxy provider and back to the app's own
        ContentProviderOperation op = ContentProviderOperation.newDelete(
                Uri.parse("content://com.example.notes/items/3?limit=5&name=a%26b")).build();
        ProviderUriHook.rewriteOperations(Collections.singletonList(op),
                new SandboxProviderInfo("com.pelsavio.tmmssandbox.proxy.ProxyProcessA$ProxyContentProviderA"));
        Uri sent = op.getUri();
        assertEquals("com.pelsavio.tmas.stub.provider.processA", sent.getAuthority());
        assertEquals("5", sent.getQueryParameter("limit"));
        Uri back = BaseContentProvider.buildNewUri(sent);
        assertEquals("content://com.example.notes/items/3", back.buildUpon().clearQuery().build().toString());
        assertEquals("5", back.getQueryParameter("limit"));
        assertEquals("a&b", back.getQueryParameter("name"));
        assertNull(back.getQueryParameter("TargetAuthority"));
    }

    @Test
    public void nullTargetMeansStatic() {
        ReflectionUtils.setField(Base.class, "sCount", null, 5);
        assertEquals(5, ReflectionUtils.getField(Base.class, "sCount", null));
        assertEquals(7, ReflectionUtils.invoke(Base.class, "bump", null, new Object[]{2}, new Class<?>[]{int.class}));
    }

    @Test
    public void failuresGiveNull() {
        Sub sub = new Sub();
        assertNull(ReflectionUtils.getField(Sub.class, "missing", sub));
        assertNull(ReflectionUtils.getField("no.such.Class", "secret", sub));
        assertNull(ReflectionUtils.invoke(Sub.class, "missing", sub));
        assertNull(ReflectionUtils.invoke(Sub.class, "fail", sub));
        assertNull(ReflectionUtils.invokePublic(Sub.class, "describe", sub, new Object[]{"x"}, new Class<?>[]{String.class}));
        assertNull(ReflectionUtils.newInstance(Closeable.class));
        ReflectionUtils.setField(Sub.class, "missing", sub, "ignored");
    }
}
