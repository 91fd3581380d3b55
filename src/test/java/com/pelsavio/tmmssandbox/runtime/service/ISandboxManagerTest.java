package com.pelsavio.tmmssandbox.runtime.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelsavio.tmmssandbox.InstallResult;
import com.pelsavio.tmmssandbox.runtime.SandboxManagerImpl;
import com.pelsavio.tmmssandbox.runtime.SandboxManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The manager as a guest process holds it: each call is parcelled by the Proxy and unparcelled by the Stub. */
@RunWith(RobolectricTestRunner.class)
public class ISandboxManagerTest {
    private ISandboxManager manager;

    @Before
    public void bindFromAnotherProcess() {
        // The manager service the app's start binds (delivered on the main looper); seen from another
        // process, its binder holds no local interface, so asInterface hands out the Proxy.
        ShadowLooper.idleMainLooper();
        final IBinder service = SandboxManagerService.getBinder();
        assertNotNull(service);
        manager = ISandboxManager.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        assertFalse(manager instanceof SandboxManagerImpl);
    }

    @Test
    public void parcelablesAndBindersCrossBothWays() throws Exception {
        InstallResult result = manager.pmsInstallPackage("/no/such.apk", false, false);
        assertEquals(InstallResult.ERROR_INSTALL_UNKNOWN_PKGINFO, result.getResultCode());
        assertEquals("", result.getPackageName());
        assertNull(manager.pmsGetApplicationInfo("com.example.none", 0));
        assertTrue(manager.pmsGetInstalledPackagesForApi18(0).getList().isEmpty());

        IBinder sender = new Binder();
        manager.amsSetIntentForIntentSender(sender, new Intent("com.example.ACTION").putExtra("n", 7));
        Intent back = manager.amsGetIntentForIntentSender(sender);
        assertEquals("com.example.ACTION", back.getAction());
        assertEquals(7, back.getIntExtra("n", 0));
        assertNull(manager.amsGetIntentForIntentSender(new Binder()));
    }

    @Test
    public void accountsArraysAndResponses() throws Exception {
        Account account = new Account("ann", "com.example.binder");
        assertTrue(manager.addAccountExplicitly(7, account, "pw", null));
        assertArrayEquals(new Account[]{account}, manager.getAccounts(7, account.type));

        final Bundle[] answer = new Bundle[1];
        manager.renameAccount(7, new IAccountManagerResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                answer[0] = value;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fail(errorMessage);
            }
        }, account, "bob");
        assertEquals("bob", answer[0].getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test(expected = NullPointerException.class)
    public void aServerFailureIsThrownAtTheCaller() throws Exception {
        manager.amsStartService(null);
    }
}
