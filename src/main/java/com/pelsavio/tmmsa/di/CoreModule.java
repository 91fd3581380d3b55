/*
 * Builds a chain of new objects on each call: a Context gives a SandboxDbHelper, which is wrapped
 * in a SandboxDao, which joins the Context to make a LockedAppList.
 */
package com.pelsavio.tmmsa.di;

import android.content.Context;

import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.database.SandboxDbHelper;
import com.pelsavio.tmmsa.model.LockedAppList;

public class CoreModule {

    SandboxDbHelper providePreferenceStore(Context context) {
        return new SandboxDbHelper(context);
    }

    SandboxDao provideCacheStore(SandboxDbHelper preferenceStore) {
        return new SandboxDao(preferenceStore);
    }

    LockedAppList provideScanRepository(Context context, SandboxDao cacheStore) {
        return new LockedAppList(context, cacheStore);
    }
}
