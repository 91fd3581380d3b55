package com.pelsavio.tmmssandbox.runtime.service.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;

import com.pelsavio.tmmsa.TestApks;
import com.pelsavio.tmmsa.TestEngine;
import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AccountManagerService ams = AccountManagerService.getInstance();

    @Before
    public void awaitEngine() throws Exception {
        TestEngine.awaitReady(); // TmmsaApp.onCreate started it
    }

    static class Response extends IAccountManagerResponse.Stub {
        Bundle result;
        int errorCode;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }

    @Test
    public void storesAccountsPerUid() {
        Account account = new Account("ann", "com.example.mail");
        Bundle extras = new Bundle();
        extras.putString("server", "imap.example.com");
        assertTrue(ams.addAccountExplicitly(70001, account, "secret", extras));
        assertFalse(ams.addAccountExplicitly(70001, account, "other", null));
        assertArrayEquals(new Account[] {account}, ams.getAccounts(70001, "com.example.mail"));
        assertEquals(0, ams.getAccounts(70001, "com.other").length);
        assertEquals(0, ams.getAccounts(70002, null).length);
        assertEquals("secret", ams.getPassword(70001, account));
        assertNull(ams.getPassword(70002, account));
        assertEquals("imap.example.com", ams.getUserData(70001, account, "server"));
        ams.setUserData(70001, account, "server", null);
        assertNull(ams.getUserData(70001, account, "server"));

        assertTrue(ams.removeAccountExplicitly(70001, account));
        assertFalse(ams.removeAccountExplicitly(70001, account));
        assertEquals(0, ams.getAccounts(70001, null).length);
    }

    @Test
    public void authTokensGoWithPasswordAndInvalidation() {
        Account account = new Account("bob", "com.example.mail");
        ams.addAccountExplicitly(70003, account, "pw", null);
        ams.setAuthToken(70003, account, "full", "t1");
        assertEquals("t1", ams.peekAuthToken(70003, account, "full"));
        ams.invalidateAuthToken(70003, "com.example.mail", "t1");
        assertNull(ams.peekAuthToken(70003, account, "full"));
        ams.setAuthToken(70003, account, "full", "t2");
        ams.setPassword(70003, account, "new");
        assertNull(ams.peekAuthToken(70003, account, "full"));
        ams.clearPassword(70003, account);
        assertNull(ams.getPassword(70003, account));
    }

    @Test
    public void renameKeepsThePreviousName() throws Exception {
        Account account = new Account("cy", "com.example.mail");
        ams.addAccountExplicitly(70004, account, null, null);
        ams.addAccountExplicitly(70004, new Account("taken", "com.example.mail"), null, null);
        Response response = new Response();
        ams.renameAccount(70004, response, account, "taken");
        assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, response.errorCode);

        response = new Response();
        ams.renameAccount(70004, response, account, "cyril");
        assertEquals("cyril", response.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("cy", ams.getPreviousName(70004, new Account("cyril", "com.example.mail")));
    }

    /**
     * A type no app declares is unsupported, also once a sandboxed app's authenticator is known
     * (each such type reads the apps' authenticators again).
     */
    @Test
    public void unknownTypesAreUnsupportedBesideAnInstalledAuthenticator() throws Exception {
        File xml = new File(tmp.getRoot(), "com.example.mail/res/xml/authenticator.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<account-authenticator xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:accountType=\"com.example.mail\" android:label=\"Mail\"/>").getBytes(StandardCharsets.UTF_8));
        TmmsSandbox.installPackage(TestApks.make(tmp.getRoot(), "com.example.mail", "Mail", 1, "<service android:name=\".Auth\">"
                + "<intent-filter><action android:name=\"android.accounts.AccountAuthenticator\"/></intent-filter>"
                + "<meta-data android:name=\"android.accounts.AccountAuthenticator\" android:resource=\"@xml/authenticator\"/>"
                + "</service>").getPath(), false, false);
        for (int i = 0; i < 2; i++) { // the first finds the app's authenticator, the second has it known
            Response response = new Response();
            ams.addAccount(70004, response, "com.nobody", null, null, false, new Bundle());
            assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, response.errorCode);
        }
        assertEquals("com.example.mail", ams.getAuthenticatorTypes(70004)[0].type);
    }
}
