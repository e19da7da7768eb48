/*
 * Stand-in for the store account sign-in screen. No sign-in service is reached: for ACTION=LOGIN
 * it takes the device's first store account from AccountManager (type com.google) and finishes
 * at once with result code 0 (which the caller reads as signed in) and the extras "id" (a stable
 * id made from the account, as the service has none to give here) and "email" (the account
 * name). With no such account, or another action, it finishes with RESULT_FIRST_USER and no data.
 */
package com.albevia.ds.g;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GoogleSignInActivity extends Activity {

	private static final String TAG = "GoogleSignInActivity";

	private static final String ACCOUNT_TYPE = "com.google";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
		if ("LOGIN".equals(getIntent().getStringExtra("ACTION")) && accounts.length > 0) {
			Account account = accounts[0];
			Intent data = new Intent();
			data.putExtra("id", UUID.nameUUIDFromBytes((account.type + ":" + account.name).getBytes(StandardCharsets.UTF_8)).toString());
			data.putExtra("email", account.name);
			Log.d(TAG, "signed in as " + account.name);
			setResult(0, data);
		} else {
			Log.d(TAG, "no " + ACCOUNT_TYPE + " account to sign in with");
			setResult(RESULT_FIRST_USER);
		}
		finish();
	}
}
