package app.reconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import logging.Logger;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.session.ActivityType;
import sw.viewer.Viewer;

/**
 * Fragment collecting a username and password. setViewer must be called before setMode or any
 * click, and setMode needs the view to exist because it writes to the fields.
 */
public class CredentialsView extends Fragment {
	private FloatingActionButton submitButton;
	private EditText usernameField;
	private EditText passwordField;
	private Viewer viewer;
	private int mode;
	private CharSequence title;
	private CharSequence subtitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.CREDENTIALS, container, false);
		usernameField = (EditText) rootView.findViewById(ResourceIds.USERNAME_FIELD);
		passwordField = (EditText) rootView.findViewById(ResourceIds.PASSWORD_FIELD);
		submitButton = (FloatingActionButton) rootView.findViewById(ResourceIds.CREDENTIALS_SUBMIT_BUTTON);
		// set up submit button click listener
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// check if username is not empty
				if (!usernameField.getText().toString().trim().isEmpty()) {
					viewer.connection.loginManager.loginWithCredentials(usernameField.getText().toString(), passwordField.getText().toString());
				} else {
					// empty username: log in with empty credentials for the current mode
					if (mode == ActivityType.OS_LOGIN) {
						viewer.connection.loginManager.loginWithOsAccount("", "");
					} else {
						viewer.connection.loginManager.loginWithSecret("", "");
					}
				}
			}
		});
		return rootView;
	}
	
	public void onCredentialsChecked(int result) {
		Logger.i("[SystemCredentials] - checkUserCredentialsResult - Result: " + result);
		// Only 1 counts as valid; every other result shows the error snackbar.
		if (result == 1) {
			/*if credentials are valid, proceed based on mode*/
			if (mode == ActivityType.OS_LOGIN) {
				// Resends the current field contents through the path chosen by mode, OS account
				// or secret; the secret is followed by the restart that logs that account on (in
				// safe mode for restartSafeModeAutologon).
				viewer.connection.loginManager.loginWithOsAccount(usernameField.getText().toString(), passwordField.getText().toString());
			} else {
				viewer.connection.loginManager.loginWithSecret(usernameField.getText().toString(), passwordField.getText().toString());
				if (mode == ActivityType.restartSafeModeAutologon) {
					viewer.connection.remoteControl.restartSafeModeAutologon(usernameField.getText().toString(), passwordField.getText().toString());
				} else {
					viewer.connection.remoteControl.restartAutologon(usernameField.getText().toString(), passwordField.getText().toString());
				}
			}
			// The info tab is shown only when isAdded() returns true.
			if (isAdded()) {
				viewer.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewer.showInfoTab();
					}
				});
			}
		} else {
			/*if login fails, show error*/
			Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.INVALID_CREDENTIALS, Snackbar.LENGTH_LONG);
			snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.ERROR));
			snackbar.show();
		}
	}
	public CharSequence getSubtitle() {
		return subtitle;
	}
	public CharSequence getTitle() {
		return title;
	}
	/*store the mode, fill the username field from the viewer and clear the password field*/
	public void setMode(int type) {
		this.mode = type;
		usernameField.setText(viewer.hostName);
		passwordField.setText("");
	}
	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
	}
	public void setTitle(CharSequence title) {
		this.title = title;
	}
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}
}
