/*
 * Keeps the password type and value in a private preferences file through one shared instance
 * built from the application context. A stored type of 0, which is also the default, counts as no
 * password set.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordStore {
	
	private static PasswordStore instance = null;
	
	private SharedPreferences prefs = null;
	
	private final String newTypeKey = "new_passwd_type";
	private final String typeKey = "passwd_type";
	private final String valueKey = "passwd_value";
	
	private PasswordStore(Context context) {
		prefs = context.getSharedPreferences("applock_pref", Context.MODE_PRIVATE);
	}
	
	public static synchronized PasswordStore getInstance(Context context) {
		if (instance == null) {
			// Takes the application context so the shared instance does not hold the caller's own
			// context.
			instance = new PasswordStore(context.getApplicationContext());
		}
		return instance;
	}
	
	public int getPasswordType() {
		return prefs.getInt(typeKey, 0);
	}
	
	public void setPasswordType(int type) {
		// commit writes synchronously, so the value is stored when the call returns.
		prefs.edit().putInt(typeKey, type).commit();
	}
	
	public void setPasswordValue(String passwordValue) {
		prefs.edit().putString(valueKey, passwordValue).commit();
	}
	
	public String getPasswordValue() {
		return prefs.getString(valueKey, "");
	}
	
	public void setNewPasswordType( int newPasswdType ) {
		prefs.edit().putInt(newTypeKey, newPasswdType).commit();
	}
	
	public boolean isPasswordSet() {
		return getPasswordType() != 0;
	}
}
