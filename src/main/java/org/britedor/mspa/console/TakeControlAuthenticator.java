/*
 * Asks the user to confirm the device credential through the keyguard and reports the outcome as
 * this activity's result. A snackbar then shows the outcome, and the activity finishes when that
 * snackbar is dismissed. When confirmation can't be started, the result is RESULT_CANCELED with a
 * red message. That happens below Android M, without a secure lock, without the keyguard service
 * or on an exception.
 */
package org.britedor.mspa.console;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.auth.AppUtils;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

public class TakeControlAuthenticator extends AppCompatActivity
{

	/**
	 * The result is set before the snackbar shows, so the caller receives it when onDismissed
	 * calls finish.
	 */
	private void showResultSnackbar(String result, int color, int resultCode) {
		TakeControlAuthenticator.this.setResult(resultCode);

		Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), result, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(ContextCompat.getColor(TakeControlAuthenticator.this, color));
		snackbar.addCallback(new Snackbar.Callback() {
			@Override
			public void onDismissed(Snackbar snackbar, int event) {
				super.onDismissed(snackbar, event);
				TakeControlAuthenticator.this.finish();
			}
		});

		snackbar.show();
	} // showResultSnackbar

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	    Logger.i("[TakeControlAuthenticator] - onActivityResult - Request: " + requestCode + " | Result: " + resultCode);

	    // Only request code 0, the credential prompt, is handled.
	    if(requestCode != 0) return;

		// Any result code other than OK or CANCELED is still reported to the caller as
		// RESULT_CANCELED.
		if(resultCode == Activity.RESULT_OK)
			showResultSnackbar("RESULT_OK", R.color.Green, Activity.RESULT_OK);
		else
			if(resultCode == Activity.RESULT_CANCELED)
				showResultSnackbar("RESULT_CANCELED", R.color.Red, Activity.RESULT_CANCELED);
			else
				showResultSnackbar("Error", R.color.Red, Activity.RESULT_CANCELED);

	} // onActivityResult

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_control_authenticator);

		try {
			// createConfirmDeviceCredentialIntent needs API 23, so older versions go straight to
			// the "Not Supported" result.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(AppUtils.checkPhoneLockSecurity(this)) {
					KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					if(keyguardManager != null) {
						Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent("Title", "Description");
						// Request code 0 matches the check in onActivityResult.
						startActivityForResult(authIntent, 0);
					} // if keyguardManager isn't null
					else
						showResultSnackbar("Error Service", R.color.Red, Activity.RESULT_CANCELED);
				} // if checkPhoneLockSecurity
				else
					showResultSnackbar("No Lock Security", R.color.Red, Activity.RESULT_CANCELED);
			} // if version >= M
			else
				showResultSnackbar("Not Supported", R.color.Red, Activity.RESULT_CANCELED);
		} // try
		catch(Exception e) {
			showResultSnackbar("Exception", R.color.Red, Activity.RESULT_CANCELED);
		} // catch

	} // onCreate

} // class TakeControlAuthenticator
