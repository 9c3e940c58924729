/*
 * Shows the app's settings screen and keeps it in step with the "settingsPreferences" store. On
 * each resume it runs three steps in order: it reads the stored values into fields, seeding any
 * missing key with the field's default; it builds one shared change listener; and it pushes the
 * fields into the preference widgets and attaches that listener. The listener writes each change
 * back, and for some keys it also starts a dialog, a permission request or another activity, whose
 * results arrive later in callbacks that reload and reapply everything. Password changes are
 * checked locally against the stored digest and then posted to the regional server. Fingerprint
 * entries are shown, counted and deleted using per-user keys in two other preference files.
 */
package app.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import app.auth.AuthDatabaseHelper;
import app.renmezo.FingerprintDialogFragment;
import app.http.MspxHttpClient;
import app.parser.XmlProcessor;
import app.server.ServerUrls;
import app.transfer.adapter.FingerprintCallback;
import app.auth.AppUtils;
import logging.Logger;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.QRCodeReader;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.TakeControlAuthenticator;
import sw.viewer.utils.xml.RetcodeResponse;

/**
 * setConsole must be called before the fragment resumes. The console activity is the context for
 * dialogs, shared preferences, system services and the HTTP client, and it also supplies the
 * region and the connection start/stop calls. The load and save helpers do nothing when it is
 * null, but most other paths use it directly.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Host activity, set from outside through setConsole rather than taken from getActivity.
     */
    private Console console;
    /**
     * In-memory copies of the stored switches. The initial values are the defaults that
     * loadSettingsFromPreferences writes the first time a key is missing, for example sound=true
     * on a fresh install.
     */
    private Boolean alwaysOn = false,
            permanentConnection = true,
            sound = true,
            vibration = true,
            light = true;
    /**
     * One-based tab number. The list preference is indexed from zero, so a stored 3 selects index
     * 2 through defaultTab-1.
     */
    private int defaultTab = 1;
    /**
     * Keys in the "settingsPreferences" file. Several differ from the widget keys used in the Xml,
     * for example widget "alwaysOn" saves to "wifiAlwaysOn", "light" to "lightNotify" and
     * "defaultTab" to "defaultActiveTab", so the listener maps one to the other.
     */
    public static String wifiAlwaysOnKey = "wifiAlwaysOn",
            permanentConnectionKey = "permanentConnection",
            soundKey = "sound",
            vibrationKey = "vibration",
            lightNotifyKey = "lightNotify",
            defaultActiveTabKey = "defaultActiveTab",
            rdIsActiveKey = "rd_is_active",
            siIsActiveKey ="si_is_active",
            clIsActiveKey = "cl_is_active",
            ftpIsActiveKey = "ftp_is_active",
            rrIsActiveKey = "rr_is_active",
            fingerprintKey = "fingerprint",
            deleteAllFingerprintsKey = "delete_all_fingerprints";

    /**
     * One listener instance serves every preference and dispatches on the key. It is created in
     * setupPreferenceListeners, so applyValuesToPreferences must run after that call, or it
     * attaches null.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener;
    /**
     * Kept so the listener can set the selected index itself after saving a new default tab.
     */
    private ListPreference defaultTabPreference;
    /**
     * Held across calls because findPreference returns null once the entry has been removed from
     * its category. This reference is what lets the entry be added back when fingerprint keys
     * reappear.
     */
    private Preference fingerprintDeletePreference;

    private Boolean initialFlag = false;
    /**
     * Session-only tab flags that all start false. Each tab branch of the listener clears some of
     * them when its own box is switched on, then saves all five to settingsPreferences.
     */
    private boolean rdActive = false,
            siActive = false,
            clActive = false,
            ftpActive = false,
            rrActive = false;

    /**
     * Stores the host that every other method uses as its context.
     */
    public void setConsole(Console c){
        console = c;
    }

    /**
     * Builds a four-field dialog and validates input on each OK press without closing the dialog.
     * Only input that passes every check reaches changePassword, which receives the new digest and
     * never the plain text. md5Password is the stored digest of the current password.
     */
    private void showChangePasswordDialog(String username, String md5Password){
        Logger.info("[Settings] changePassowrd");
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(console);
        dlgAlert.setTitle(R.string.forgot_password);
        dlgAlert.setMessage(R.string.please_enter_the_email_adress_associated);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final LinearLayout changePasswordLayout = (LinearLayout) console.getLayoutInflater().inflate(R.layout.change_password, null);
        final EditText etUsername, etCurrentPassword, etNewPassword, etConfirmPassword;
        etUsername = (EditText) changePasswordLayout.findViewById(R.id.etUsername);
        etCurrentPassword = (EditText) changePasswordLayout.findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) changePasswordLayout.findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) changePasswordLayout.findViewById(R.id.etConfirmPassword);

        // Username is prefilled from stored credentials. The three password fields start empty
        // each time the dialog opens.
        etUsername.setText(username);
        etUsername.setSingleLine(true);
        etCurrentPassword.setText("");
        etCurrentPassword.setSingleLine(true);
        // Password input type masks the characters. The same flags are set on all three password
        // fields.
        etCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword.setText("");
        etNewPassword.setSingleLine(true);
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPassword.setText("");
        etConfirmPassword.setSingleLine(true);
        // The DONE action on the last field is handled by the listener below, which hides the
        // keyboard instead of moving focus elsewhere.
        etConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes DONE. Any other action returns false, so the default
                // editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)console.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
                    etConfirmPassword.clearFocus();
                    // Focus moves to the layout so that no field keeps the cursor after the
                    // keyboard closes.
                    changePasswordLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });

        dlgAlert.setView(changePasswordLayout);

        // Placeholder handler. AlertDialog needs a positive button to exist before getButton can
        // return it; the real validation handler replaces this one after show.
        dlgAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                arg0.dismiss();

            }

        });
        dlgAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                // Hides the keyboard before dismissing, since the soft input mode below keeps it
                // visible while the dialog is open.
                InputMethodManager imm = (InputMethodManager)console.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);

                arg0.dismiss();

            }
        });
        AlertDialog dialog = dlgAlert.create();
        dialog.show();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the dialog. The window
        // is only needed after show, which is why this call comes after it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // the positive button is rebound so that the dialog stays open while the input is invalid
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton only returns the button once show has run, so this rebinding must stay below
        // dialog.show().
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Inputs are trimmed before hashing. " Secret1x " and "Secret1x" therefore produce
                // the same digest, and spaces around a password are never part of it.
                String currentPassword = etCurrentPassword.getText().toString().trim();
                String newPassword = etNewPassword.getText().toString().trim();
                String confirmPassword = etConfirmPassword.getText().toString().trim();

                // All three values go through AppUtils.computeDigest. The confirmation is compared
                // by digest, so identical text always matches.
                String currentPasswordHash = AppUtils.computeDigest(currentPassword);
                String newPasswordHash = AppUtils.computeDigest(newPassword);
                String confirmPasswordHash = AppUtils.computeDigest(confirmPassword);

                // Checks run in a fixed order: current password, length, character rules,
                // confirmation. The first one that fails shows its own red snackbar and leaves the
                // dialog open for another try. The comparison is a case-sensitive string match, so
                // the stored digest must use the same format computeDigest returns.
                if(md5Password.equals(currentPasswordHash)){
                    // Kept apart from the pattern below so that a short password gets the specific
                    // eight-character message rather than the generic rules message.
                    if(newPassword.length() >= 8){
                        // The pattern needs a lowercase letter, an uppercase letter and any
                        // non-letter, with at least 8 characters in total. "Abcdefg1" passes,
                        // "abcdefg1" fails for lack of an uppercase letter, and "Abcdefgh" fails
                        // for lack of a non-letter. AppUtils.isValidPassword must also return
                        // true.
                        if(newPassword.matches("(?=.*?[a-z])(?=.*?[A-Z])(?=.*?[^a-zA-Z]).{8,}") && AppUtils.isValidPassword(newPassword)){
                            if(newPasswordHash.equals(confirmPasswordHash)){
                                // The dialog closes before the request is sent, so the server
                                // result is reported later on the activity's content view.
                                dialog.dismiss();
                                changePassword(newPasswordHash);
                            } else {
                                Snackbar snackbar = Snackbar.make(dialog.getWindow().getDecorView(), R.string.change_password_worng_confirmation, Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                                snackbar.show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(dialog.getWindow().getDecorView(), R.string.change_password_wrong_security_params, Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                            // Raises the snackbar's line limit to 10 so the longer security-rules
                            // message is not cut off.
                            final TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setMaxLines(10);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(dialog.getWindow().getDecorView(), R.string.change_password_8_chars, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(dialog.getWindow().getDecorView(), R.string.change_password_wrong_current, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    snackbar.show();
                }
            }
        });
        etCurrentPassword.requestFocus();
    }

    /**
     * Posts the new digest as form parameters to the region's server URL and parses the XML reply
     * for its retcode. The username and login key come from Console's static preference objects,
     * and a missing value is sent as an empty string.
     */
    private void changePassword(String newPasswordHash){
        RequestParams params = new RequestParams();
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("version", AppUtils.getVersion(console));
        params.put("console_type", "android");
        // The action is sent exactly as the literal string shown, not as a number.
        params.put("action", "0x00000090");
        params.put("new_password", newPasswordHash);

        MspxHttpClient client = new MspxHttpClient(console);
        // The URL depends on console.region, so the region must be set before a password change is
        // attempted.
        client.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the same generic error as an unrecognised retcode.
                Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_changing_password, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                snackbar.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // retcode is compared as a long. A value of 1 counts as success, two specific
                // codes carry a server-defined error dialog, and any other value falls to the
                // generic error.
                RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                if(response.retcode == 1L){
                    Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.change_password_success, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                    snackbar.show();
                } else if ((int) response.retcode == -1879048195) {
                    final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                    dlgAlert.setTitle(getResources().getString(R.string.error_));
                    dlgAlert.setMessage(response.customError.errorMsg);
                    // errorType "2" gives a Yes/No pair of buttons, each with its own optional
                    // URL. Any other type gives a single OK button with errorOkUrl.
                    if(response.customError.errorType.equals("2")){
                        dlgAlert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null URL means the button only closes the dialog. A URL that
                                // is present is trimmed before it is opened.
                                if(response.customError.errorYesUrl!=null){
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        dlgAlert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(response.customError.errorNoUrl!=null){
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dlgAlert.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(response.customError.errorOkUrl!=null){
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dlgAlert.show();
                } else if (response.retcode == -1879048194L) {
                    final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(SettingsFragment.this.getActivity());
                    dlgAlert.setTitle(getResources().getString(R.string.error_));
                    dlgAlert.setMessage(response.customError.errorMsg);
                    if(response.customError.errorType.equals("2")){
                        dlgAlert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(response.customError.errorYesUrl!=null){
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        dlgAlert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(response.customError.errorNoUrl!=null){
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dlgAlert.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(response.customError.errorOkUrl!=null){
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), SettingsFragment.this.getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dlgAlert.show();
                } else {
                    // Any other retcode, including zero, is reported as a generic password-change
                    // failure.
                    Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_changing_password, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    snackbar.show();
                }
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Copies the fields into the widgets and attaches the shared listener. Each section has its
     * own try, so a failure in one section is logged and the next still runs. It is called from
     * onResume, after fingerprint changes, after tab toggles, after deleting fingerprints and
     * after activity results, so it must be able to run again on a screen that is already set up.
     */
    private void applyValuesToPreferences(){
        // The authentication box only gets the listener here. Its checked state is set in
        // onActivityResult, not from a field.
        final CheckBoxPreference authenticationPref = (CheckBoxPreference) findPreference("authentication");
        if (authenticationPref != null) {
            authenticationPref.setOnPreferenceChangeListener(preferenceChangeListener);
        }
        try {
            final CheckBoxPreference wifiAlwaysOnPref = (CheckBoxPreference) findPreference("alwaysOn");
            if (wifiAlwaysOnPref != null) {
                // Setting the state from code does not invoke the change listener, so reapplying
                // values does not write them back or restart any connection.
                wifiAlwaysOnPref.setChecked(alwaysOn);
                wifiAlwaysOnPref.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading wifi key preference: " + e.getMessage());
        }
        try {
            final CheckBoxPreference permanentConnectionPref = (CheckBoxPreference) findPreference("permanentConnection");
            if (permanentConnectionPref != null) {
                permanentConnectionPref.setChecked(permanentConnection);
                permanentConnectionPref.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading wifi key preference: " + e.getMessage());
        }
        try {
            final CheckBoxPreference soundPref = (CheckBoxPreference) findPreference("sound");
            if (soundPref != null) {
                soundPref.setChecked(sound);
                soundPref.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading sound key preference: " + e.getMessage());
        }
        try {
            final CheckBoxPreference vibrationPref = (CheckBoxPreference) findPreference("vibration");
            if (vibrationPref != null) {
                vibrationPref.setChecked(vibration);
                vibrationPref.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading vibration key preference: " + e.getMessage());
        }
        try {
            final CheckBoxPreference lightPref = (CheckBoxPreference) findPreference("light");
            if (lightPref != null) {
                lightPref.setChecked(light);
                lightPref.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading wifi key preference: " + e.getMessage());
        }
        try {
            // The fingerprint entries stay only on API 23+ with the permission granted, a non-null
            // manager and detected hardware. Every other path removes both entries from the
            // "password" category.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = console.getSystemService(FingerprintManager.class);
                if(ContextCompat.checkSelfPermission(console, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                    CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference(fingerprintKey);
                    ((PreferenceCategory)findPreference("password")).removePreference(fingerprintPref);
                    Preference fingerprintDeletePref = findPreference(deleteAllFingerprintsKey);
                    ((PreferenceCategory)findPreference("password")).removePreference(fingerprintDeletePref);
                    // This return leaves the whole method, so on this path the default tab block
                    // at the end is not reached.
                    return;
                } else {
                    if (fingerprintManager != null) {
                        if (fingerprintManager.isHardwareDetected()) {
                            final CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference(fingerprintKey);
                            // Captured only the first time, while the entry is still attached, so
                            // later calls can add it back after it has been removed.
                            if (fingerprintDeletePreference == null)
                                fingerprintDeletePreference = findPreference(deleteAllFingerprintsKey);
                            if (fingerprintPref != null) {
                                // The summary shows the logged-in username taken from
                                // "loginCredentials".
                                fingerprintPref.setSummary(console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", ""));
                                // Fingerprint login is stored as an int under
                                // "fingerprint"+username, for example "fingerprintalice". Only 1
                                // counts as checked; 0 is written on disable or failure, and the
                                // missing-key default of 2 also reads as unchecked.
                                fingerprintPref.setChecked(console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE)
                                        .getInt("fingerprint"+console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE)
                                                .getString("username", ""), 2) == 1);
                                fingerprintPref.setOnPreferenceChangeListener(preferenceChangeListener);
                            }

                            if (fingerprintDeletePreference != null) {
                                // Counts keys in both the "fingerprint" and "fingerprint_os" files
                                // whose name contains the username. The match is a substring test,
                                // so for user "al" a key containing "alice" is counted as well.
                                Map<String, ?> preferencesMap = console.getSharedPreferences("fingerprint", Context.MODE_PRIVATE).getAll();
                                String userName = console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "");
                                int keysCount = 0;
                                for (String key : preferencesMap.keySet()) {
                                    if(key.contains(userName)){
                                        keysCount++;
                                    }
                                }
                                Map<String, ?> preferencesMap2 = console.getSharedPreferences("fingerprint_os", Context.MODE_PRIVATE).getAll();
                                for (String key : preferencesMap2.keySet()) {
                                    if(key.contains(userName)){
                                        keysCount++;
                                    }
                                }
                                // With at least one key, the summary shows the count and a click
                                // opens the delete confirmation. The entry is added back if an
                                // earlier call had removed it; with no keys the entry is removed.
                                if (keysCount > 0) {
                                    fingerprintDeletePreference.setSummary(console.getString(R.string.fingerprint_delete, keysCount));
                                    fingerprintDeletePreference.setOnPreferenceChangeListener(preferenceChangeListener);
                                    fingerprintDeletePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                        @Override
                                        public boolean onPreferenceClick(Preference preference) {
                                            deleteAllFingerprints();
                                            return true;
                                        }
                                    });
                                    if(findPreference(deleteAllFingerprintsKey)==null){
                                        ((PreferenceCategory)findPreference("password")).addPreference(fingerprintDeletePreference);
                                    }
                                } else {
                                    ((PreferenceCategory)findPreference("password")).removePreference(fingerprintDeletePreference);
                                }
                            }
                        } else {
                            // A manager exists but no sensor is detected, so both fingerprint
                            // entries are hidden.
                            CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference(fingerprintKey);
                            ((PreferenceCategory)findPreference("password")).removePreference(fingerprintPref);
                            Preference fingerprintDeletePref = findPreference(deleteAllFingerprintsKey);
                            ((PreferenceCategory)findPreference("password")).removePreference(fingerprintDeletePref);
                        }
                    } else{
                        CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference(fingerprintKey);
                        ((PreferenceCategory)findPreference("password")).removePreference(fingerprintPref);
                        Preference fingerprintDeletePref = findPreference(deleteAllFingerprintsKey);
                        ((PreferenceCategory)findPreference("password")).removePreference(fingerprintDeletePref);
                    }
                }
            } else {
                CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference(fingerprintKey);
                ((PreferenceCategory)findPreference("password")).removePreference(fingerprintPref);
                Preference fingerprintDeletePref = findPreference(deleteAllFingerprintsKey);
                ((PreferenceCategory)findPreference("password")).removePreference(fingerprintDeletePref);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading fingerprint key preference: " + e.getMessage());
        }
        try {
            // Reached on every path except a missing fingerprint permission.
            defaultTabPreference = (ListPreference) findPreference("defaultTab");
            if (defaultTabPreference != null) {
                // defaultTab-1 turns the stored 1-based tab into a list index. A stored value of 0
                // would give index -1 and throw, which the catch below logs.
                defaultTabPreference.setValueIndex(defaultTab-1);
                defaultTabPreference.setOnPreferenceChangeListener(preferenceChangeListener);
            }
        } catch (Exception e){
            Logger.info("[Settings::ApplyValuesToPreferences] - Error Loading wifi key preference: " + e.getMessage());
        }
    }

    /**
     * Asks for confirmation before removing every fingerprint key for the current user. Because
     * the dialog cannot be cancelled, the user has to pick Yes or No.
     */
    private void deleteAllFingerprints(){
        Logger.info("[Settings] deleteAllFingerprints");
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(console);
        dlgAlert.setTitle(R.string.fingerprint_delete_title_popup);

        dlgAlert.setMessage(R.string.fingerprint_delete_popup);
        dlgAlert.setCancelable(false);

        dlgAlert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes keys whose name contains the username, using the same substring test
                // that produced the count shown in the summary.
                SharedPreferences sharedPrefs = console.getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
                Map<String, ?> preferencesMap = sharedPrefs.getAll();
                String userName = console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "");
                SharedPreferences.Editor editor = sharedPrefs.edit();
                for (String key : preferencesMap.keySet()) {
                    if(key.contains(userName)){
                        editor.remove(key);
                    }
                }
                // apply updates the in-memory copy at once and writes to disk later, so the
                // recount in applyValuesToPreferences below already sees the keys as gone.
                editor.apply();

                SharedPreferences sharedPrefs2 = console.getSharedPreferences("fingerprint_os", Context.MODE_PRIVATE);
                Map<String, ?> preferencesMap2 = sharedPrefs2.getAll();
                SharedPreferences.Editor editor2 = sharedPrefs2.edit();
                for (String key : preferencesMap2.keySet()) {
                    if(key.contains(userName)){
                        editor2.remove(key);
                    }
                }
                editor2.apply();

                // Refreshes the screen; with no keys left the delete entry is removed from the
                // category.
                applyValuesToPreferences();

                dialog.dismiss();
            }
        });
        dlgAlert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = dlgAlert.create();
        dialog.show();
    }

    /**
     * Attaches the change-password click handler and creates a new shared change listener. Because
     * this runs on every onResume before applyValuesToPreferences, the widgets always receive the
     * listener created in the same resume.
     */
    private void setupPreferenceListeners(){
        // Despite the variable name, this is the "change_password" entry.
        Preference libraries = (Preference) findPreference("change_password");
        libraries.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // If the login response stored a change-password URL, it is opened in a viewer.
                // Otherwise the in-app dialog needs both a stored username and a stored
                // md5password, and shows an error if either is empty.
                if(Console.loginPrefs.getString("changepasswdurl", "").isEmpty()){
                    if(Console.credentialsPrefs.getString("username", "").isEmpty() || Console.credentialsPrefs.getString("md5password", "").isEmpty()){
                        Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_changing_password, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                        snackbar.show();
                    } else {
                        showChangePasswordDialog(Console.credentialsPrefs.getString("username", ""), Console.credentialsPrefs.getString("md5password", ""));
                    }
                } else{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Console.loginPrefs.getString("changepasswdurl", "")));
                    startActivity(i);
                }
                return true;
            }
        });
        // Returning true lets the widget take newValue. Returning false leaves it as it was, which
        // the dialog-driven and activity-driven keys rely on so that their real state can be set
        // later.
        preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(preference.getKey().equals("alwaysOn")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Wifi value has changed: " + value);
                    saveBooleanPreference(wifiAlwaysOnKey, value);
                    return true;
                } else if(preference.getKey().equals("permanentConnection")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Connection value has changed: " + value);
                    saveBooleanPreference(permanentConnectionKey, value);
                    // Besides being saved, this switch takes effect at once by starting or
                    // stopping the console's pubnub connection.
                    if(value){
                        SettingsFragment.this.console.startPubnub();
                    } else{
                        SettingsFragment.this.console.stopPubnub();
                    }
                    return true;
                } else if (preference.getKey().equals("sound")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Sound value has changed: " + value);
                    saveBooleanPreference(soundKey, value);
                    return true;
                } else if (preference.getKey().equals("vibration")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Vibration value has changed: " + value);
                    saveBooleanPreference(vibrationKey, value);
                    return true;
                } else  if(preference.getKey().equals("light")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Light value has changed: " + value);
                    saveBooleanPreference(lightNotifyKey, value);
                    return true;
                } else if(preference.getKey().equals("fingerprint")) {
                    try {
                        Boolean value = (Boolean) newValue;
                        Logger.info("[Settings::onPreferenceChange] - Fingerprint value has changed: " + value);
                        final String username = console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "");
                        if (value) {
                            // A one-element array so the anonymous callback can change the result
                            // it later saves.
                            final boolean[] status = {false};
                            final FingerprintDialogFragment dialog = new FingerprintDialogFragment();
                            dialog.setContext(console);
                            dialog.setCancelable(true);
                            dialog.setAddTexts(console.getString(R.string.fingerprint_login_ask), console.getString(R.string.fingerprint_add));
                            dialog.setCheckTexts(console.getString(R.string.fingerprint_login_ask), console.getString(R.string.fingerprint_check));
                            dialog.setCallback(new FingerprintCallback() {
                                @Override
                                public void onResult(int result) {
                                    switch (result) {
                                        // On success the user's flag becomes 1 and the dialog is
                                        // told to start listening. Failure and cancel both write
                                        // 0, and any other result leaves the flag untouched while
                                        // still saving false.
                                        case FingerprintDialogFragment.RESULT_OK:
                                            console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putInt("fingerprint" + username, 1).apply();
                                            status[0] = true;
                                            dialog.startListening();
                                            break;
                                        case FingerprintDialogFragment.RESULT_FAILED:
                                            console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putInt("fingerprint" + username, 0).apply();
                                            status[0] = false;
                                            break;
                                        case FingerprintDialogFragment.RESULT_CANCELLED:
                                            console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putInt("fingerprint" + username, 0).apply();
                                            status[0] = false;
                                            break;
                                    }
                                    // After every result the flag is saved, the fields are
                                    // reloaded and the widgets reapplied, so the checkbox follows
                                    // the "fingerprint"+username int read in
                                    // applyValuesToPreferences.
                                    saveBooleanPreference(fingerprintKey, status[0]);
                                    loadSettingsFromPreferences();
                                    applyValuesToPreferences();
                                }
                            });
                            dialog.show(console.getSupportFragmentManager(), "FingerprintAuthenticationDialogFragment");
                            // the checkbox is updated from the dialog callback
                            return false;
                        } else {
                            console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putInt("fingerprint" + username, 0).apply();
                            saveBooleanPreference(fingerprintKey, false);
                            return true;
                        }
                    } catch (Exception ignored){}
                } else if(preference.getKey().equals("defaultTab")) {
                    // Entry values are numeric strings, for example "3", which is saved as 3 and
                    // selected as index 2. This branch has no return and ends at the final return
                    // false, so the widget shows the new choice only because setValueIndex is
                    // called here.
                    int value = Integer.parseInt((String) newValue);
                    Logger.info("[Settings::onPreferenceChange] - Default tab value has changed: " + value);
                    saveIntPreference(defaultActiveTabKey, value);
                    defaultTabPreference.setValueIndex(value-1);
                } else if (preference.getKey().equals(rdIsActiveKey)) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Remote Desktop tab value has changed: " + value);
                    // Switching this tab on clears the other four flags. Switching it off leaves
                    // them as they were. All five are then saved and the screen is reapplied.
                    if(value){
                        siActive = false;
                        clActive = false;
                        ftpActive = false;
                        rrActive = false;
                    }
                    saveBooleanPreference(rdIsActiveKey, value);
                    saveBooleanPreference(siIsActiveKey, siActive);
                    saveBooleanPreference(clIsActiveKey, clActive);
                    saveBooleanPreference(ftpIsActiveKey, ftpActive);
                    saveBooleanPreference(rrIsActiveKey, rrActive);
                    applyValuesToPreferences();
                    return true;
                } else if (preference.getKey().equals(siIsActiveKey)) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - System Info tab value has changed: " + value);
                    // Same pattern for this tab: when switched on, the other four flags are
                    // cleared before all five are saved.
                    if(value){
                        rdActive = false;
                        clActive = false;
                        ftpActive = false;
                        rrActive = false;
                    }
                    saveBooleanPreference(siIsActiveKey, value);
                    saveBooleanPreference(rdIsActiveKey, rdActive);
                    saveBooleanPreference(clIsActiveKey, clActive);
                    saveBooleanPreference(ftpIsActiveKey, ftpActive);
                    saveBooleanPreference(rrIsActiveKey, rrActive);
                    applyValuesToPreferences();
                    return true;
                } else if (preference.getKey().equals(clIsActiveKey)) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Command Line tab value has changed: " + value);
                    // Same pattern: switching on clears the other four flags, then all five are
                    // saved.
                    if(value){
                        rdActive = false;
                        siActive = false;
                        ftpActive = false;
                        rrActive = false;
                    }
                    saveBooleanPreference(siIsActiveKey, siActive);
                    saveBooleanPreference(rdIsActiveKey, rdActive);
                    saveBooleanPreference(clIsActiveKey, value);
                    saveBooleanPreference(ftpIsActiveKey, ftpActive);
                    saveBooleanPreference(rrIsActiveKey, rrActive);
                    applyValuesToPreferences();
                    return true;
                } else if (preference.getKey().equals(ftpIsActiveKey)) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - File Transfer tab value has changed: " + value);
                    // Same pattern: switching on clears the other four flags, then all five are
                    // saved.
                    if(value){
                        rdActive = false;
                        siActive = false;
                        clActive = false;
                        rrActive = false;
                    }
                    saveBooleanPreference(siIsActiveKey, siActive);
                    saveBooleanPreference(rdIsActiveKey, rdActive);
                    saveBooleanPreference(clIsActiveKey, clActive);
                    saveBooleanPreference(ftpIsActiveKey, value);
                    saveBooleanPreference(rrIsActiveKey, rrActive);
                    applyValuesToPreferences();
                    return true;
                } else if (preference.getKey().equals(rrIsActiveKey)) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Remote registry tab value has changed: " + value);
                    // When switched on, this branch clears rdActive, siActive, clActive and
                    // rrActive. ftpActive keeps its current value and is saved as it stands.
                    if(value){
                        rdActive = false;
                        siActive = false;
                        clActive = false;
                        rrActive = false;
                    }
                    saveBooleanPreference(siIsActiveKey, siActive);
                    saveBooleanPreference(rdIsActiveKey, rdActive);
                    saveBooleanPreference(clIsActiveKey, clActive);
                    saveBooleanPreference(ftpIsActiveKey, ftpActive);
                    saveBooleanPreference(rrIsActiveKey, value);
                    applyValuesToPreferences();
                    return true;
                } else if (preference.getKey().equals("authentication")) {
                    Boolean value = (Boolean) newValue;
                    Logger.info("[Settings::onPreferenceChange] - Authentication value has changed: " + value);
                    // Switching on asks for the camera permission with request code 1, and
                    // onRequestPermissionsResult then opens the QR reader. Switching off opens
                    // TakeControlAuthenticator with request code 2. Both outcomes set the box in
                    // onActivityResult.
                    if (value) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        startActivityForResult(new Intent(console, TakeControlAuthenticator.class), 2);
                    }
                    // the checkbox is updated from onActivityResult
                    return false;
                }
                // Keys not named above are rejected, so their widgets do not change.
                return false;
            }
        };
    }

    @Override
    public void onResume(){
        super.onResume();
        loadSettingsFromPreferences();
        setupPreferenceListeners();
        applyValuesToPreferences();
        // Passing null removes the dividers between preference rows.
        setDivider(null);
    }

    /**
     * For each of the six stored settings, reads the value if the key exists, or writes the
     * field's current default if it does not. This seeding is what later lets the save helpers
     * update these keys. A stored value of the wrong type makes the getter throw, which the catch
     * logs, and the keys after it in the order are then skipped.
     */
    private void loadSettingsFromPreferences(){
        if(console!=null){
            try {
                SharedPreferences sharedPrefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
                if (sharedPrefs.contains(wifiAlwaysOnKey)) { // check if value exists on shared preferences
                    // The false fallback is not used, since the contains check runs first.
                    alwaysOn = sharedPrefs.getBoolean(wifiAlwaysOnKey, false);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Wifi always on setting was loaded: " + alwaysOn);
                } else {
                    sharedPrefs.edit().putBoolean(wifiAlwaysOnKey, alwaysOn).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Wifi always on setting doesn't exist...Creating on preferences with default: " + alwaysOn);
                }
                if (sharedPrefs.contains(permanentConnectionKey)) { // check if value exists on shared preferences
                    permanentConnection = sharedPrefs.getBoolean(permanentConnectionKey, true);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Permanent connection setting was loaded: " + permanentConnection);
                } else {
                    sharedPrefs.edit().putBoolean(permanentConnectionKey, permanentConnection).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Permanent connection setting doesn't exist...Creating on preferences with default: " + permanentConnection);
                }
                if (sharedPrefs.contains(soundKey)) { // check if value exists on shared preferences
                    sound = sharedPrefs.getBoolean(soundKey, false);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Sound setting was loaded: " + sound);
                } else {
                    sharedPrefs.edit().putBoolean(soundKey, sound).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Sound setting doesn't exist...Creating on preferences with default: " + sound);
                }
                if (sharedPrefs.contains(vibrationKey)) { // check if value exists on shared preferences
                    vibration = sharedPrefs.getBoolean(vibrationKey, false);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Vibration setting was loaded: " + vibration);
                } else {
                    sharedPrefs.edit().putBoolean(vibrationKey, vibration).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Vibration setting doesn't exist...Creating on preferences with default: " + vibration);
                }
                if (sharedPrefs.contains(lightNotifyKey)) { // check if value exists on shared preferences
                    light = sharedPrefs.getBoolean(lightNotifyKey, false);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Notification Light setting was loaded: " + light);
                } else {
                    sharedPrefs.edit().putBoolean(lightNotifyKey, light).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Notification Light setting doesn't exist...Creating on preferences with default: " + light);
                }
                if (sharedPrefs.contains(defaultActiveTabKey)) { // check if value exists on shared preferences
                    // Same pattern for the int tab setting; the fallback of 1 matches the field's
                    // initial value.
                    defaultTab = sharedPrefs.getInt(defaultActiveTabKey, 1);
                    Logger.info("[Settings::loadSettingsFromPreferences] - Default tab setting was loaded: " + defaultTab);
                } else {
                    sharedPrefs.edit().putInt(defaultActiveTabKey, defaultTab).apply(); // if it doesn't exist save it with default value
                    Logger.info("[Settings::loadSettingsFromPreferences] - Default tab setting doesn't exist...Creating on preferences with default: " + defaultTab);
                }
            } catch (Exception e) {
                Logger.info("[Settings::loadSettingsFromPreferences] - Error getting preferences: " + e.getMessage());
            }
        } else {
            Logger.info("[Settings::loadSettingsFromPreferences] - Error, context is null!");
        }
    }

    /**
     * Only overwrites a key that already exists. A missing key is logged and not created, so
     * loadSettingsFromPreferences must have seeded it first.
     */
    private void saveIntPreference(String key, int value){
        if(console!=null){
            try {
                SharedPreferences sharedPrefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
                if (sharedPrefs.contains(key)) { // check if value exists on shared preferences
                    sharedPrefs.edit().putInt(key, value).apply();
                    Logger.info("[Settings::saveNewValueOnPreferences1] - Value for key: " + key + " saved successfully");
                } else {
                    Logger.info("[Settings::saveNewValueOnPreferences1] - Key: " + key + " not found!");
                }
            } catch (Exception e) {
                Logger.info("[Settings::saveNewValueOnPreferences1] - Error saving key: " + key + " with error message: " + e.getMessage());
            }
        }
    }

    /**
     * Like saveIntPreference, this only overwrites existing keys and skips a null value. The load
     * method seeds just its six keys, so other keys such as the tab flags or "fingerprint" are
     * written here only if already present in the file.
     */
    private void saveBooleanPreference(String key, Boolean value){
        if(console!=null){
            try {
                SharedPreferences sharedPrefs = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
                if (sharedPrefs.contains(key)) { // check if value exists on shared preferences
                    if(value!=null){
                        sharedPrefs.edit().putBoolean(key, value).apply();
                        Logger.info("[Settings::saveNewValueOnPreferences] - Value for key: " + key + " saved successfully");
                    } else{
                        Logger.info("[Settings::saveNewValueOnPreferences] - Error saving key: " + key + " on preferences...Value is null!");
                    }
                } else {
                    Logger.info("[Settings::saveNewValueOnPreferences] - Key: " + key + " not found!");
                }
            } catch (Exception e) {
                Logger.info("[Settings::saveNewValueOnPreferences] - Error saving key: " + key + " with error message: " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.info("[Settings] - onActivityResult - Request: " + requestCode + " Result: " + resultCode);
        CheckBoxPreference fingerprintPref = (CheckBoxPreference) findPreference("authentication");
        // Request 1 is the QR reader. The box ends checked only on RESULT_OK, with a green or a
        // red snackbar to match.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Snackbar snackbar = Snackbar.make(
                        console.getWindow().getDecorView()
                                .findViewById(android.R.id.content),
                        "Take Control Authentication Enabled",
                        Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                snackbar.show();
            } else {
                Snackbar snackbar = Snackbar.make(
                        console.getWindow().getDecorView()
                                .findViewById(android.R.id.content),
                        "Take Control Authentication failed to enable",
                        Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                snackbar.show();
            }
            fingerprintPref.setChecked(resultCode == Activity.RESULT_OK);
        } else if(requestCode == 2){
                // Request 2 is the authenticator, used when switching off. On success the user's
                // row is deleted and the box is unchecked only if deleteUser returned true; a
                // cancelled authentication leaves it checked.
                if(resultCode == Activity.RESULT_OK){
                    AuthDatabaseHelper mAuth = new AuthDatabaseHelper(console);
                    String username = console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "");
                    // The database is opened for writing and the helper is closed right after the
                    // delete.
                    SQLiteDatabase db = mAuth.getWritableDatabase();
                    boolean result = mAuth.deleteUser(db, username);
                    mAuth.close();
                    fingerprintPref.setChecked(!result);
                } else {
                    fingerprintPref.setChecked(true);
                }
        }
        loadSettingsFromPreferences();
        applyValuesToPreferences();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == 0) {
            Intent qrReaderIntent = new Intent(console, QRCodeReader.class);
            qrReaderIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(qrReaderIntent, 1);
        } else {
            // When the permission is denied, nothing is started and the authentication box stays
            // unchanged, because the listener returned false.
            Logger.info("[Settings] - onRequestPermissionsResult - User decline camera access");
        }
    }
}
