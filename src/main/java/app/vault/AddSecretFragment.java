/*
 * Shows a form for a new vault secret and, on submit, encrypts the secret and stores it on the
 * server. The fields shown depend on the host's secretType: "1" takes a username and password, "2"
 * a note and "3" a password, each along with a name and the vault password. Text watchers re-run
 * updateSubmitState on every edit, so for these types the submit button appears only when the
 * needed fields are filled and the two password entries match. Submitting runs a chain:
 * addSecretToVault fetches the vault's user key, encryptSecret uses it with the vault password to
 * encrypt the secret, and saveSecret posts the result, with one progress dialog covering all three
 * steps. setViewer and setVaultHost must be called before the view is created, because
 * onCreateView and every step read both.
 */
package app.vault;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import codec.Base64Codec;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import resources.StringRes;

import app.http.MspxHttpClient;

import config.ServerConfig;

import logging.Logger;

import sw.viewer.Viewer;
import sw.viewer.utils.SecretVaultCrypto;
import sw.viewer.utils.xml.Vault;

import ui.SnackbarIds;

import app.util.MessageParser;

public class AddSecretFragment extends Fragment {

    /**
     * Hosting activity; supplies the context, login key, request id, region and window that the
     * requests, dialogs and snackbars use.
     */
    private Viewer viewer;
    /**
     * Parent screen that provides the secretType code, the selected vault or item, and the list to
     * return to after a save.
     */
    private VaultsCredentialsFragment vaultHost;

    /**
     * Shown or hidden by updateSubmitState; a click starts addSecretToVault.
     */
    private FloatingActionButton submitButton;

    private EditText vaultPasswordField;
    private EditText secretNameField;
    private EditText usernameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText noteField;

    private LinearLayout nameLayout;
    private LinearLayout usernameLayout;
    private LinearLayout passwordLayout;
    private LinearLayout confirmLayout;
    private LinearLayout noteLayout;

    /**
     * Created at the start of each submit and dismissed by whichever later step ends the chain, so
     * the async callbacks share it through this field.
     */
    private ProgressDialog progressDialog;

    // Save new secret to the Vault
    private void addSecretToVault() {
        Logger.i("[AddSecretToVault] addSecretToVault");

        String vaultUID;

        try {

            // Show a progress dialog while saving the secret
            progressDialog = new ProgressDialog(this.viewer);
            progressDialog.setTitle(StringRes.large_liberating_dialog_title);
            progressDialog.setMessage(getString(StringRes.please_wait_dialog_msg));
            // Not cancelable, so the back key cannot close it; only the success and error branches
            // below dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Get the login preferences
            SharedPreferences globalPreferences = viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);

            // Setup the parameters for the service call
            RequestParams params = new RequestParams();
            // The username comes from the private loginCredentials preferences and is empty when
            // none is stored; the login key and request id come from the viewer.
            params.put("username", globalPreferences.getString("username", ""));
            params.put("loginkey", viewer.loginKey);
            params.put("idrequest", viewer.appConfig.requestId);
            // Check if it's from search or category screen
            Vault oVault = vaultHost.adapter.selectedVault;
            // A selected vault takes priority; when there is none, the vault is taken as the
            // parent of the selected item.
            if( oVault != null ) {
                vaultUID = oVault.uid;
            } else {
                vaultUID = vaultHost.adapter.selectedItem.parent.uid;
            }
            params.put("vaultUID", vaultUID);

            // Request the user key of the vault
            MspxHttpClient mspxHttpClient = new MspxHttpClient(this.viewer);
            // The base URL is built from the viewer's region and the shared server port; the reply
            // is plain text, and MessageParser pulls values out of it by key.
            mspxHttpClient.post(ServerConfig.getBaseUrl(viewer.region, Viewer.serverPort) + "get_mspa_vault_userkey.php", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                    Logger.i("[AddSecretToVault] addSecretToVault - Success");

                    // Prepare the secret content and encrypt it
                    String userkey;
                    String retCode = MessageParser.getValue(responseString, "retcode");
                    // Only a retcode of "1" counts as success; any other value shows the
                    // request-failed snackbar.
                    if (retCode.equals("1")) {
                        userkey = MessageParser.getValue(responseString, "userkey");
                        // An empty user key is treated the same as a failed request.
                        if( !userkey.isEmpty() ) {
                            String secret = "";
                            // Each field is Base64-encoded from its default-charset bytes and then
                            // wrapped in tags, so no character from the user's input appears
                            // between the tags; for example, type "2" with the note "hi" gives
                            // <note>aGk=</note>.
                            switch( vaultHost.secretType ) {
                                case "1":
                                    // Windows credentials
                                    Logger.i("[AddSecretToVault] addSecretToVault - Windows Credentials");
                                    // Build the string to encrypt
                                    secret = "<username>" + Base64Codec.encode(usernameField.getText().toString().getBytes()) + "</username>" +
                                            "<passwd>" + Base64Codec.encode(passwordField.getText().toString().getBytes()) + "</passwd>";
                                    break;
                                case "2":
                                    // Note
                                    Logger.i("[AddSecretToVault] addSecretToVault - Note");
                                    // Build the string to encrypt
                                    secret = "<note>" + Base64Codec.encode(noteField.getText().toString().getBytes()) + "</note>";
                                    break;
                                case "3":
                                    // Master Password
                                    Logger.i("[AddSecretToVault] addSecretToVault - Master Password");
                                    // Build the string to encrypt
                                    secret = "<masterpasswd>" + Base64Codec.encode(passwordField.getText().toString().getBytes()) + "</masterpasswd>";
                                    break;
                                // Any other type code shows the failure snackbar and leaves secret
                                // empty, so nothing is encrypted.
                                default:
                                    Logger.i("[VaultsCredentials] decryptSecretFromVault - Invalid type");
                                    progressDialog.dismiss();
                                    // Show feedback to the user
                                    final Snackbar secretDecryptedFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.request_failed_msg, Snackbar.LENGTH_LONG);
                                    secretDecryptedFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                                    secretDecryptedFeedback.show();
                                    break;
                            }
                            // Only the default branch leaves secret empty; the three known types
                            // always add their tags, even around empty text.
                            if( !secret.isEmpty() ) {
                                // Encrypt and save
                                encryptSecret(secret, userkey, vaultUID);
                            }
                        } else {
                            Logger.i("[AddSecretToVault] addSecretToVault - Invalid user key");
                            progressDialog.dismiss();
                            // Show feedback to the user
                            final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.request_failed_msg, Snackbar.LENGTH_LONG);
                            internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                            ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                            internetFeedback.show();
                        }
                    } else {
                        Logger.i("[AddSecretToVault] addSecretToVault - Invalid return");
                        progressDialog.dismiss();
                        // Show feedback to the user
                        final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.request_failed_msg, Snackbar.LENGTH_LONG);
                        internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                        ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        internetFeedback.show();
                    }

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable error) {
                    // Reached on a connection or HTTP error, and shows the connection-failed
                    // message instead of the request-failed one.
                    Logger.i("[AddSecretToVault] addSecretToVault - onFailure: " + error.getLocalizedMessage());
                    progressDialog.dismiss();
                    // Show feedback to the user
                    final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.connection_failed_msg, Snackbar.LENGTH_LONG);
                    internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                    ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    internetFeedback.show();
                }

                @Override
                public void setCharset(final String charset) {
                    // Any charset passed in is replaced with ISO-8859-15 before it is stored.
                    super.setCharset("ISO-8859-15");
                }

            });

        } catch (Exception exception) {
            // Catches failures while preparing or posting the request, such as a null selected
            // item when no vault is selected, and ends the chain with the request-failed message.
            Logger.i("[AddSecretToVault] addSecretToVault - Exception: " + exception.getLocalizedMessage());
            progressDialog.dismiss();
            // Show feedback to the user
            final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.request_failed_msg, Snackbar.LENGTH_LONG);
            internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
            ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            internetFeedback.show();
        }

    }

    // Update the submit button state dependencies on what is the secret type and conditions
    private void updateSubmitState() {
        switch( vaultHost.secretType ) {
            // Type "1" needs the name, username, both password entries and the vault password.
            case "1":
                // Check if we need to enable the submit button or not
                if( secretNameField.getText().toString().isEmpty() ||
                    usernameField.getText().toString().isEmpty() ||
                    passwordField.getText().toString().isEmpty() ||
                    confirmPasswordField.getText().toString().isEmpty() ||
                    vaultPasswordField.getText().toString().isEmpty() ||
                    !( passwordField.getText().toString().equals(confirmPasswordField.getText().toString()) ) ) {
                    submitButton.hide();
                } else {
                    submitButton.show();
                }
                break;
            // Type "2" needs only the name, the vault password and the note.
            case "2":
                // Check if we need to enable the submit button or not
                if( secretNameField.getText().toString().isEmpty() ||
                    vaultPasswordField.getText().toString().isEmpty() ||
                    noteField.getText().toString().isEmpty() ) {
                    submitButton.hide();
                } else {
                    submitButton.show();
                }
                break;
            // Type "3" is the same check as type "1" without the username.
            case "3":
                // Check if we need to enable the submit button or not
                if( secretNameField.getText().toString().isEmpty() ||
                    passwordField.getText().toString().isEmpty() ||
                    confirmPasswordField.getText().toString().isEmpty() ||
                    vaultPasswordField.getText().toString().isEmpty() ||
                    !( passwordField.getText().toString().equals(confirmPasswordField.getText().toString()) ) ) {
                    submitButton.hide();
                } else {
                    submitButton.show();
                }
                break;
        }
    }

    // Encrypt the secret to the Vault
    private void encryptSecret(String secrettosave, String userkey, final String vaultUID) {
        Logger.i("[AddSecretToVault] encryptSecretToVault");

        try {

            // Decrypt the password using the user key
            Logger.i("[AddSecretToVault] decryptSecretFromVault - Decrypt password");
            // The vault password is turned into bytes with the platform default charset before the
            // call.
            byte[] passwordkey = SecretVaultCrypto.decryptSecret( vaultPasswordField.getText().toString().getBytes(), userkey);
            Logger.i("[AddSecretToVault] decryptSecretFromVault - Decrypt password done");
            if (passwordkey != null) {
                // Encrypt the secret using the password
                String encryptedsecret = SecretVaultCrypto.encryptSecret(passwordkey, secrettosave);
                // Both null and empty results count as failure, so saveSecret is never given an
                // empty ciphertext.
                if (encryptedsecret == null || encryptedsecret.isEmpty()) {
                    progressDialog.dismiss();
                    // Show feedback to the user
                    final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.encryption_failed_msg, Snackbar.LENGTH_LONG);
                    internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                    ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    internetFeedback.show();
                } else {
                    // Save the encrypted secret
                    saveSecret( encryptedsecret, vaultUID );
                }
            } else {
                progressDialog.dismiss();
                // Show feedback to the user
                final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.encryption_failed_msg, Snackbar.LENGTH_LONG);
                internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                internetFeedback.show();
            }

        } catch (Exception exception) {
            // Dismisses the dialog here as well, so an exception from either crypto call still
            // releases the screen.
            Logger.i("[AddSecretToVault] encryptSecretToVault - Exception: " + exception.getLocalizedMessage());
            progressDialog.dismiss();
            // Show feedback to the user
            final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.encryption_failed_msg, Snackbar.LENGTH_LONG);
            internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
            ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            internetFeedback.show();
        }

    }

    // Save the encrypted secret to the Vault
    private void saveSecret( String encryptedsecret, final String vaultUID ) {
        Logger.i("[AddSecretToVault] saveSecretToVault");
        try {
            // Get the login preferences
            SharedPreferences globalPreferences = viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);

            // Setup the parameters for the service call
            RequestParams params = new RequestParams();
            // Sends the same identity fields as the user key request, read again from preferences
            // and the viewer.
            params.put("username", globalPreferences.getString("username", ""));
            params.put("loginkey", viewer.loginKey);
            params.put("idrequest", viewer.appConfig.requestId);
            params.put("vaultUID", vaultUID);
            // The type code and name are sent as typed; only the tagged body is encrypted.
            params.put("secrettype", vaultHost.secretType);
            params.put("secretname", secretNameField.getText().toString());
            params.put("encryptedsecret", encryptedsecret);

            // Send the encrypted secret to the server
            MspxHttpClient mspxHttpClient = new MspxHttpClient(this.viewer);
            mspxHttpClient.post(ServerConfig.getBaseUrl(viewer.region, Viewer.serverPort) + "save_mspa_vault_secret.php", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                    Logger.i("[AddSecretToVault] saveSecretToVault - Success");
                    String retCode = MessageParser.getValue(responseString, "retcode");
                    // Any retcode other than "1" shows the request-failed snackbar and stays on
                    // the form, so the user can submit again.
                    if( retCode.equals("1") ) {
                        Logger.i("[AddSecretToVault] saveSecretToVault - onSuccess - RESPONSE_SUCCESS");
                        // Dismiss the progress dialog
                        progressDialog.dismiss();
                        // Show feedback to the user
                        final Snackbar secretSavedFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.secret_saved_msg, Snackbar.LENGTH_LONG);
                        secretSavedFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.success_color));
                        ((TextView) secretSavedFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        // The secrets list is shown only once the success snackbar is dismissed by
                        // any means, so the message is seen on this screen first.
                        secretSavedFeedback.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                vaultHost.showSecretsList();
                            }
                        });
                        secretSavedFeedback.show();
                    } else {
                        Logger.i("[AddSecretToVault] saveSecretToVault - onSuccess - Response Invalid");
                        progressDialog.dismiss();
                        // Show feedback to the user
                        final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.request_failed_msg, Snackbar.LENGTH_LONG);
                        internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                        ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        internetFeedback.show();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable error) {
                    // A connection or HTTP error shows the connection-failed message and leaves
                    // the form filled in.
                    Logger.i( "[AddSecretToVault] saveSecretToVault - onFailure: " + error.getLocalizedMessage() );
                    progressDialog.dismiss();
                    // Show feedback to the user
                    final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.connection_failed_msg, Snackbar.LENGTH_LONG);
                    internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
                    ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    internetFeedback.show();
                }

                @Override
                public void setCharset(final String charset) {
                    // Any charset passed in is replaced with ISO-8859-15 before it is stored, the
                    // same as for the user key request.
                    super.setCharset("ISO-8859-15");
                }

            });

        } catch (Exception exception) {
            // A failure while building or posting the save request ends the chain with the
            // encryption-failed message.
            Logger.i("[AddSecretToVault] saveSecretToVault - Exception: " + exception.getLocalizedMessage());
            progressDialog.dismiss();
            // Show feedback to the user
            final Snackbar internetFeedback = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), StringRes.encryption_failed_msg, Snackbar.LENGTH_LONG);
            internetFeedback.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.error_color));
            ((TextView) internetFeedback.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            internetFeedback.show();
        }

    }

    /**
     * Inflates the form, attaches a watcher to every input so that each edit re-checks the submit
     * state, and hides the layouts the current type does not use. It reads vaultHost.secretType,
     * so setVaultHost must be called first.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflate the layout for the fragment
        View fragmentView = layoutInflater.inflate(LayoutRes.fragment_add_secret, parent, false);

        // Refer to the submit button
        submitButton = fragmentView.findViewById(ResourceIds.add_secret_button);

        // Refer to the fields
        vaultPasswordField = fragmentView.findViewById(ResourceIds.vault_password_field);
        secretNameField = fragmentView.findViewById(ResourceIds.secret_name_field);
        usernameField = fragmentView.findViewById(ResourceIds.username_field);
        passwordField = fragmentView.findViewById(ResourceIds.password_field);
        confirmPasswordField = fragmentView.findViewById(ResourceIds.confirm_password_field);
        noteField = fragmentView.findViewById(ResourceIds.note_field);

        // Refer to the layouts
        nameLayout = fragmentView.findViewById(ResourceIds.name_layout);
        usernameLayout = fragmentView.findViewById(ResourceIds.username_layout);
        passwordLayout = fragmentView.findViewById(ResourceIds.password_layout);
        confirmLayout = fragmentView.findViewById(ResourceIds.confirm_layout);
        noteLayout = fragmentView.findViewById(ResourceIds.note_layout);

        // Assign the listeners for the edit texts
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the password re-checks the match against the confirmation.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits to the confirmation are checked the same way, so a mismatch hides the
                // button straight away.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });
        usernameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });
        secretNameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });
        vaultPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });
        // The note watcher matters only for type "2"; for the other types the note is not part of
        // the check.
        noteField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged( Editable s) {
            }

        });

        // Add event handlers for when the user press "Enter" on the password
        vaultPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done action, hides the keyboard and clears focus, returning true to
                // consume the event; other actions return false so default handling runs.
                if( actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) viewer.getSystemService( Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((vaultPasswordField.getWindowToken()), 0);
                    vaultPasswordField.clearFocus();
                    return true;
                }
                return false;
            }

        });

        // Assign the listener for the submit button
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Each tap starts a new save chain with a new progress dialog.
                addSecretToVault();
            }

        });

        // Check what type of info to show
        if( vaultHost.secretType.equals("3") ) {
            // Type "3" keeps the password and confirmation but hides the username; type "1" leaves
            // the inflated layout as it is.
            usernameLayout.setVisibility( View.GONE );
        }
        if( vaultHost.secretType.equals("2") ) {
            usernameLayout.setVisibility( View.GONE );
            passwordLayout.setVisibility( View.GONE );
            confirmLayout.setVisibility( View.GONE );
            // Type "2" replaces the credential fields with the note field.
            noteLayout.setVisibility( View.VISIBLE );
        }

        return fragmentView;

    }

    public void setVaultHost(VaultsCredentialsFragment host ){
        // Must be set before onCreateView, which reads secretType from it.
        vaultHost = host;
    }

    public void setViewer( Viewer activity ){
        // Must be set before the view is created; it serves as the context for the dialog,
        // preferences, keyboard service and HTTP clients.
        viewer = activity;
    }

}
