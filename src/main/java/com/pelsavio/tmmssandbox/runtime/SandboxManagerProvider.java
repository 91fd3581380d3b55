/*
 * Exposes the sandbox manager binder to other processes through a content provider query. When the
 * sandbox is active, query returns an empty cursor whose extras bundle carries
 * SandboxManagerService's binder. Every other provider operation is a no-op.
 */
package com.pelsavio.tmmssandbox.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.pelsavio.tmmssandbox.util.SandboxState;

public class SandboxManagerProvider extends ContentProvider {
    public SandboxManagerProvider() {
    }

    @Override
    public boolean onCreate() {
        // Returns false, so no setup is done at creation; query reads its state only when called.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!SandboxState.isActive()) {
            // An inactive sandbox answers with no cursor at all, so callers must handle null.
            return null;
        }

        // hand the manager binder to the caller through the cursor extras
        MatrixCursor mc = new MatrixCursor(new String[0], 0);
        // The cursor has no columns or rows; the extras Bundle is its only payload. Readers fetch
        // the binder with getBinder under the key "SandboxManagerImpl".
        Bundle extra = new Bundle();
        extra.putBinder("SandboxManagerImpl", SandboxManagerService.getBinder());
        mc.setExtras(extra);
        return mc;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
