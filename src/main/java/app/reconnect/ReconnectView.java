package app.reconnect;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import codec.Base64Codec;
import app.auth.AppUtils;
import logging.Logger;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.renmezo.RenmezoCredentialsFragment;
import app.util.MessageParser;
import app.vault.VaultsCredentialsFragment;
import sw.viewer.Viewer;

/**
 * Fragment holding the reconnect status screen and the credential form. setViewer must be called
 * before the view is created, because most handlers dereference viewer.
 */
public class ReconnectView extends Fragment {
	/*reconnect fragment's elements*/
	private TextView statusText;
	private ProgressBar progressBar;
	public ViewFlipper flipper;
	private TextView headerText;
	private LinearLayout userRow;
	private EditText usernameField;
	private EditText passwordField;
	private TextView descriptionText;
	private CountDownTimer reconnectTimer;
	private ImageButton toggleVisibilityButton;
	private Switch fingerprintSwitch;
	private View fingerprintDivider;
	private FloatingActionButton submitButton;
	/**
	 * Defaults to 0, so a first configureLogin(0, ...) does not clear the fields. 0 and 2 submit
	 * only the password field; 1 submits username and password.
	 */
	private int loginMode;
	private Viewer viewer;
	/*state data*/
	public boolean isLoading;
	public boolean isClosed;
	public boolean isTransferring;
	public boolean canRetry;
	private String title;
	private String subtitle;
	private String pendingMessage;
	/*embedded fragments*/
	public RenmezoCredentialsFragment renmezoFragment;
	public VaultsCredentialsFragment vaultFragment;
	public ReconnectCallback callback;
	/**
	 * callback interface for submitting the entered credentials
	 * or cancelling the reconnect process.
	 */
	public interface ReconnectCallback {
		void loginWithPassword(String password);
		void loginWithCredentials(String username, String password);
		void cancel();
	}
	/**
	 * inflates reconnect layout and initializes ui components.
	 * sets up text watchers and listeners for credential input.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.RECONNECT, container, false);
		
		/*cache view references for later use*/
		statusText = (TextView) rootView.findViewById(ResourceIds.STATUS_TEXT);
		progressBar = (ProgressBar) rootView.findViewById(ResourceIds.PROGRESS_BAR);
		flipper = (ViewFlipper) rootView.findViewById(ResourceIds.FLIPPER);
		headerText = (TextView) rootView.findViewById(ResourceIds.HEADER_TEXT);
		userRow = (LinearLayout) rootView.findViewById(ResourceIds.USER_ROW);
		usernameField = (EditText) rootView.findViewById(ResourceIds.USERNAME_FIELD);
		passwordField = (EditText) rootView.findViewById(ResourceIds.PASSWORD_FIELD);
		descriptionText = (TextView) rootView.findViewById(ResourceIds.DESCRIPTION_TEXT);
		toggleVisibilityButton = (ImageButton) rootView.findViewById(ResourceIds.TOGGLE_VISIBILITY_BUTTON);
		fingerprintSwitch = (Switch) rootView.findViewById(ResourceIds.FINGERPRINT_SWITCH);
		fingerprintDivider = rootView.findViewById(ResourceIds.FINGERPRINT_DIVIDER);
		submitButton = (FloatingActionButton) rootView.findViewById(ResourceIds.SUBMIT_BUTTON);
		
		/*add text watcher to username field to show/hide submit button*/
		usernameField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && passwordField.getText().length() > 0) {
					submitButton.show();
				} else {
					submitButton.hide();
				}
			}
		});
		/*add text watcher to password field to show/hide submit button*/
		passwordField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && usernameField.getText().length() > 0) {
					submitButton.show();
				} else {
					submitButton.hide();
				}
			}
		});
		/*handle keyboard action to hide keyboard and submit form*/
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning true consumes the Done action. Submit is clicked only when a password
				// was typed; the username is not checked here.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) viewer.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
					if (passwordField.getText().length() > 0) {
						submitButton.performClick();
					}
					return true;
				}
				return false;
			}
		});
		/*password visibility button: update input type and icon*/
		toggleVisibilityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int inputType = passwordField.getInputType();
				if ((inputType & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
					passwordField.setInputType((inputType & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					toggleVisibilityButton.setImageDrawable(ContextCompat.getDrawable(viewer, DrawableRes.EYE_OFF));
				} else {
					passwordField.setInputType((inputType & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					toggleVisibilityButton.setImageDrawable(ContextCompat.getDrawable(viewer, DrawableRes.EYE_ON));
				}
				/*move cursor to end of text*/
				passwordField.setSelection(passwordField.getText().length());
			}
		});
		/*submit button click handler to process login credentials*/
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*hide button while processing*/
				submitButton.hide();
				// Child 0 is the non-form page and child 1 the form, which configureLogin shows.
				// Switching before the callback keeps a second submit from the same form out of
				// reach.
				flipper.setDisplayedChild(0);
				/*update options menu*/
				viewer.invalidateOptionsMenu();
				// A mode other than 0, 1 or 2 calls no callback, leaving the form hidden on child
				// 0.
				switch (loginMode) {
					case 0:
					case 2:
						/*password-only login*/
						callback.loginWithPassword(passwordField.getText().toString());
						break;
					case 1:
						/*username/password login*/
						callback.loginWithCredentials(usernameField.getText().toString(), passwordField.getText().toString());
						break;
				}
			}
		});
		/*set pending status message if one was set before view created*/
		if (pendingMessage != null) {
			statusText.setText(pendingMessage);
		}
		return rootView;
	}
	/**
	 * attempts to reconnect to the remote server.
	 * if online, updates ui and triggers reconnection.
	 * if offline, shows error and schedules retry.
	 */
	public void retryConnection() {
		Logger.i("[ReconnectView] - callServer");
		if (AppUtils.isNetworkAvailable(viewer)) {
			/*device has network - attempt to reconnect*/
			statusText.setText(getString(StringRes.CONNECTING));
			// Cleared before invalidateOptionsMenu so the rebuilt menu already reflects the new
			// state.
			canRetry = false;
			/*update options menu*/
			viewer.invalidateOptionsMenu();
			/*notify viewer to reconnect*/
			viewer.reconnect();
		} else {
			/*device offline - show error and schedule retry*/
			Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.NO_NETWORK, Snackbar.LENGTH_LONG);
			snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.ERROR));
			snackbar.show();
			/*schedule automatic retry*/
			tryReconnect(true, "", false, false, false, false);
		}
	}
	/**
	 * cancels any scheduled automatic reconnection attempts.
	 * stops countdown timer and clears timer reference.
	 */
	public void cancelAutoRetry() {
		Logger.i("[ReconnectView] - cancelTryReconnect");
		// Posted to the UI thread, the same thread that creates the timer, so a cancel cannot
		// overlap timer creation.
		viewer.runOnUiThread(new Runnable() {
			public void run() {
				if (reconnectTimer != null) {
					/*stop timer*/
					reconnectTimer.cancel();
					reconnectTimer = null;
				}
			}
		});
	}
	/**
	 * restores the saved toolbar title and subtitle and runs a
	 * fragment transaction on the renmezo credentials fragment.
	 */
	public void showRenmezoFragment() {
		// Restores the title saved by configureLogin before the mode switch replaced it; a null
		// saved value becomes an empty string.
		viewer.toolbar.setTitle(title != null ? title : "");
		viewer.toolbar.setSubtitle(subtitle != null ? subtitle : "");
		viewer.getSupportFragmentManager().beginTransaction().remove(renmezoFragment).commit();
		viewer.getSupportFragmentManager().executePendingTransactions();
		viewer.getSupportFragmentManager().popBackStackImmediate();
		viewer.invalidateOptionsMenu();
	}
	/**
	 * restores the saved toolbar title and subtitle and runs a
	 * fragment transaction on the vault credentials fragment.
	 */
	public void showVaultFragment() {
		viewer.toolbar.setTitle(title != null ? title : "");
		viewer.toolbar.setSubtitle(subtitle != null ? subtitle : "");
		viewer.getSupportFragmentManager().beginTransaction().remove(vaultFragment).commit();
		viewer.getSupportFragmentManager().executePendingTransactions();
		viewer.getSupportFragmentManager().popBackStackImmediate();
		viewer.invalidateOptionsMenu();
	}
	/**
	 * configures the reconnect view for a specific login mode.
	 * sets up ui elements, hints, and fingerprint visibility based on mode.
	 */
	public void configureLogin(int type, ReconnectCallback callback) {
		/*check if mode is changing*/
		if (loginMode != type) {
			passwordField.setText("");
			usernameField.setText("");
		}
		/*store callback and mode*/
		this.callback = callback;
		loginMode = type;
		// Captured before the switch below overwrites the toolbar. The casts require the title and
		// subtitle to be String or null; any other CharSequence throws ClassCastException.
		title = (String) viewer.toolbar.getTitle();
		subtitle = (String) viewer.toolbar.getSubtitle();
		/*show form*/
		flipper.setDisplayedChild(1);
		/*check if a fingerprint entry is stored for the current user*/
		if (!viewer.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).getString(viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "") + ":" + viewer.currentHost.hostKey, "").equals("")) {
			/*show fingerprint option*/
			fingerprintSwitch.setVisibility(View.VISIBLE);
			fingerprintDivider.setVisibility(View.VISIBLE);
			/*checked unless the stored entry is empty or "0"*/
			fingerprintSwitch.setChecked(!viewer.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).getString(viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "") + ":" + viewer.currentHost.hostKey, "").equals("") && !viewer.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).getString(viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "") + ":" + viewer.currentHost.hostKey, "").equals("0"));
		} else {
			/*hide fingerprint option*/
			fingerprintSwitch.setVisibility(View.GONE);
			fingerprintDivider.setVisibility(View.GONE);
		}
		/*configure ui based on login mode*/
		InputMethodManager imm = (InputMethodManager) viewer.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (type) {
			case 0:
				/*password-only login*/
				usernameField.setText("username");
				userRow.setVisibility(View.GONE);
				headerText.setText(getString(StringRes.PASSWORD_LOGIN_HEADER).toUpperCase());
				viewer.toolbar.setTitle(StringRes.PASSWORD_LOGIN_TITLE);
				viewer.toolbar.setSubtitle("");
				descriptionText.setText(getString(StringRes.PASSWORD_LABEL));
				passwordField.requestFocus();
				passwordField.setTransformationMethod(new PasswordTransformationMethod());
				passwordField.setHint(getString(StringRes.PASSWORD_HINT));
				toggleVisibilityButton.setVisibility(View.VISIBLE);
				/*show keyboard*/
				imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
				break;
			case 1:
				/*username/password login*/
				userRow.setVisibility(View.VISIBLE);
				usernameField.setHint(getString(StringRes.USERNAME_HINT));
				headerText.setText(getString(StringRes.CREDENTIALS_LOGIN_HEADER).toUpperCase());
				viewer.toolbar.setTitle(StringRes.CREDENTIALS_LOGIN_TITLE);
				viewer.toolbar.setSubtitle("");
				usernameField.requestFocus();
				descriptionText.setText(getString(StringRes.PASSWORD_LABEL));
				passwordField.setTransformationMethod(new PasswordTransformationMethod());
				passwordField.setHint(getString(StringRes.PASSWORD_HINT));
				toggleVisibilityButton.setVisibility(View.VISIBLE);
				/*show keyboard*/
				imm.showSoftInput(usernameField, InputMethodManager.SHOW_IMPLICIT);
				break;
			case 2:
				/*single entry shown as plain text*/
				usernameField.setText("username");
				userRow.setVisibility(View.GONE);
				headerText.setText(getString(StringRes.PLAIN_ENTRY_HEADER).toUpperCase());
				viewer.toolbar.setTitle(StringRes.PLAIN_ENTRY_TITLE);
				viewer.toolbar.setSubtitle("");
				descriptionText.setText(getString(StringRes.PLAIN_ENTRY_TITLE));
				passwordField.requestFocus();
				passwordField.setTransformationMethod(null);
				passwordField.setHint(getString(StringRes.PLAIN_ENTRY_HINT));
				toggleVisibilityButton.setVisibility(View.GONE);
				/*show keyboard*/
				imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
				break;
		}
		/*update options menu*/
		viewer.invalidateOptionsMenu();
	}
	/**
	 * updates the status message displayed on the reconnect screen.
	 * stores the message for when the view is created.
	 */
	public void setMessage(String message) {
		/*store message for later if view not ready*/
		pendingMessage = message;
		// A non-null statusText means onCreateView has run at least once.
		if (statusText != null) {
			/*update display on ui thread*/
			viewer.runOnUiThread(new Runnable() {
				public void run() {
					statusText.setText(message);
				}
			});
		}
	}
	/**
	 * sets the viewer instance for this fragment.
	 */
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}
	/**
	 * launches the renmezo credentials fragment.
	 * configures agent listener to handle url opening and credential submission.
	 */
	public void startRenmezo() {
		renmezoFragment = new RenmezoCredentialsFragment();
		renmezoFragment.setHost(viewer);
		renmezoFragment.setCredentialsPlain(true);
		/*set listener for renmezo agent callbacks*/
		renmezoFragment.setAgentListener(new RenmezoCredentialsFragment.AgentCallback() {
			public void openUrl(String text) {
				flipper.setDisplayedChild(0);
				showRenmezoFragment();
				AppUtils.openUrl(text, viewer);
			}
			/*called when renmezo returns credentials*/
			public void sendCredentials(String name, String password) {
				flipper.setDisplayedChild(0);
				showRenmezoFragment();
				/*handle password-only mode differently*/
				if (loginMode == 0) {
					callback.loginWithPassword(password);
				} else {
					try {
						/*attempt username/password login*/
						callback.loginWithCredentials(name, password);
					}
					catch (Exception e) {
						Logger.i("[ReconnectView] - showRenmezo - OS login - Renmezo - Exception: " + e.getLocalizedMessage());
						callback.loginWithCredentials("", "");
					}
				}
			}
		});
		renmezoFragment.takeOverToolbar();
	}
	/**
	 * launches the vault credentials fragment.
	 * configures secret type and callback to handle the selected secret or cancellation.
	 */
	public void startVault() {
		/*create and configure vault credentials fragment*/
		vaultFragment = new VaultsCredentialsFragment();
		vaultFragment.setViewer(viewer);
		/*set secret type based on login mode: password-only or username/password*/
		String type = loginMode == 0 ? "3" : "1";
		vaultFragment.setSecretType(type);
		/*set callback to handle returned secrets*/
		vaultFragment.setSecretCallback(new VaultsCredentialsFragment.SecretCallback() {
			/*called with the returned secret*/
			public void onSecretDecrypted(String decryptedSecret) {
				flipper.setDisplayedChild(0);
				showVaultFragment();
				/*handle password-only mode differently*/
				if (loginMode == 0) {
					callback.loginWithPassword(decryptedSecret);
				} else {
					try {
						/*extract and decode username and password from the secret*/
						callback.loginWithCredentials(new String(Base64Codec.decode(MessageParser.extractField(decryptedSecret, "username"))), new String(Base64Codec.decode(MessageParser.extractField(decryptedSecret, "passwd"))));
					}
					catch (Exception e) {
						Logger.i("[ReconnectView] - showVaults - OS login - Secret Vault - Exception: " + e.getLocalizedMessage());
						callback.loginWithCredentials("", "");
					}
				}
			}
			/*called when user cancels the vault selection*/
			public void cancel() {
				// Cancelling still restores the toolbar and runs the transaction before telling
				// the callback.
				showVaultFragment();
				callback.cancel();
			}
		});
		vaultFragment.showVaultsFragment();
	}
	/**
	 * manages reconnection attempts with automatic retry or manual retry.
	 * sets up countdown timer for auto-retry, otherwise shows the given
	 * message and updates the ui state.
	 */
	public void tryReconnect(final boolean autoTry, final String message, final boolean isClose, final boolean isLoading, final boolean isTransfer, final boolean isPause) {
		Logger.i("[ReconnectView] - tryReconnect" + " - AutoTry: " + autoTry + " Message: " + message + " isClose: " + isClose + " isLoading: " + isLoading + " isTransfer: " + isTransfer + " isPause: " + isPause);
		// Stored before the UI-thread work runs. The runnables use the parameters, which shadow
		// these fields.
		this.isLoading = isLoading;
		this.isClosed = isClose;
		if (autoTry) {
			/*auto-retry mode - countdown then retry*/
			viewer.runOnUiThread(new Runnable() {
				public void run() {
					/*countdown timer: 5 seconds, ticks every 500ms*/
					reconnectTimer = new CountDownTimer((long) 5000, (long) 500) {
						/*called when countdown finishes*/
						public void onFinish() {
							// The status text is touched only when isAdded() returns true.
							if (isAdded()) {
								/*update status and retry connection*/
								statusText.setText(getString(StringRes.CONNECTING));
								retryConnection();
							}
						}
						/*called every 500ms with remaining time*/
						public void onTick(long millisLeft) {
							if (isAdded()) {
								/*calculate seconds remaining and display*/
								int remainingSeconds = Math.round(millisLeft / 1000L) + 1;
								statusText.setText(getString(StringRes.RETRY_COUNTDOWN) + " " + remainingSeconds + "s");
							}
						}
					}.start();
				}
			});
		} else {
			/*manual retry mode - show message and update state*/
			viewer.runOnUiThread(new Runnable() {
				public void run() {
					/*update status message if provided*/
					if (!message.isEmpty()) {
						statusText.setText(message);
					}
					/*if in loading/transfer/pause/close state, reset ui*/
					if (isLoading || isTransfer || isPause || isClose) {
						/*if still loading, attempt reconnect*/
						if (isLoading) {
							// A loading state starts an immediate reconnect instead of waiting for
							// the user.
							retryConnection();
						}
						/*if closed, hide progress and clear fields*/
						if (isClose) {
							progressBar.setVisibility(View.GONE);
							usernameField.setText("");
							passwordField.setText("");
							/*hide submit button*/
							submitButton.hide();
						}
					}
					/*if in stable state, allow manual retry*/
					if (!isClose && !isLoading && !isPause && !isTransfer) {
						canRetry = true;
						/*update options menu*/
						viewer.invalidateOptionsMenu();
					}
				}
			});
		}
	}
}
