/*
 * Fetches the vault list for one secret type from the server, shows it in a RecyclerView, and lets
 * the user pick a secret, enter a vault password and get the decrypted value. The host must call
 * setViewer, setSecretType and setSecretCallback before the view is created, because onCreateView
 * calls loadVaults, which reads viewer and secretType, and its error paths call callback.cancel.
 * The floating button opens showAddSecretDialog, which hands the typed password to insertSecret.
 * insertSecret fetches the selected secret, and decryptSecret turns it into plaintext for the
 * callback. The progress dialog created in loadVaults is reused by insertSecret and decryptSecret,
 * and showVaultsFragment saves the toolbar state that restoreToolbar puts back.
 */
package app.vault;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.R;

import app.transfer.adapter.VaultAdapter;

import app.http.MspxHttpClient;
import app.util.XmlProcessor;

import codec.Base64Codec;
import config.ServerConfig;

import logging.Logger;

import java.util.ArrayList;

import sw.viewer.Viewer;
import sw.viewer.utils.SecretVaultCrypto;
import sw.viewer.utils.xml.MSPASecretResponse;
import sw.viewer.utils.xml.MSPAVaultResponse;
import sw.viewer.utils.xml.Secret;

import ui.SnackbarIds;

import app.util.MessageParser;

/**
 * Fragment that displays vaults using a {@link RecyclerView}.
 */
public class VaultsCredentialsFragment extends Fragment {

    /**
     * Receives the outcome. onSecretDecrypted gets the plaintext once decryptSecret succeeds.
     * cancel runs when an error snackbar from loadVaults is dismissed, so the caller can leave a
     * screen that has no vault list to show.
     */
    public interface SecretCallback {
        void onSecretDecrypted(String secret);
        void cancel();
    }

    /**
     * Host activity. It must be set before the view is created, since loadVaults and every
     * toolbar, snackbar and fragment-manager call go through it.
     */
    private Viewer viewer;
    private SecretCallback callback;
    private RecyclerView recyclerView;
    private Button actionButton;
    private ImageButton addButton;
    public ViewFlipper viewFlipper;
    /**
     * Compared as a string in updateToolbarTitle and decryptSecret, and sent as typeofsecret to
     * the server. Any other value leaves the toolbar title unchanged and makes decryption end with
     * an error snackbar.
     */
    public String secretType; // 1: Usernames and passwords, 2: Notes, 3: Master password
    /**
     * Captured by showVaultsFragment before it swaps the navigation icon, and written back by
     * restoreToolbar.
     */
    private Drawable savedNavigationIcon;
    private String savedTitle;
    private String savedSubtitle;
    /**
     * Rebuilt on each non-empty vault load and null until then, which addSecret checks. Its
     * selectedSecret is the secret insertSecret requests.
     */
    public VaultAdapter adapter;
    public FloatingActionButton fab;
    /**
     * Always this fragment. It is kept in a field so anonymous listeners and the HTTP handler can
     * pass the outer instance to VaultAdapter, AddSecretFragment and setButtonText.
     */
    private VaultsCredentialsFragment host;
    /**
     * Created and shown in loadVaults, and shown again by insertSecret. Each response branch and
     * each catch block dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private TextView extraView;
    private LinearLayout notesLayout;
    /**
     * Set by addSecret and removed by showSecretsList, so showSecretsList must follow an addSecret
     * call.
     */
    private AddSecretFragment addSecretFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_vaults_credentials, container, false);

        host = this;

        // Initialize views
        addButton = view.findViewById(R.id.addButton);
        actionButton = view.findViewById(R.id.actionButton);
        recyclerView = view.findViewById(R.id.vaultsView);
        fab = view.findViewById(R.id.f_button);
        viewFlipper = view.findViewById(R.id.vaultsFlipper);
        titleView = view.findViewById(R.id.v_title);
        subtitleView = view.findViewById(R.id.v_subtitle);
        extraView = view.findViewById(R.id.v_extra);
        detailView = view.findViewById(R.id.v_detail);
        notesLayout = view.findViewById(R.id.v_notes_layout);

        // Set listeners
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addSecret();
            }
        });

        // Only forwards the press; moving between vault and secret levels is handled by the
        // adapter.
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adapter.navigateUp();
            }
        });

        // Asks for the vault password, then fetches and decrypts the secret currently selected in
        // the adapter.
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddSecretDialog();
            }
        });

        // Load vaults
        loadVaults();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, so a screen that changed the toolbar in between
        // does not leave its title behind.
        updateToolbarTitle();
    }

    private void updateToolbarTitle() {
        // A switch on a String compares with equals and throws on null, so setSecretType must run
        // before the fragment resumes.
        switch(secretType) {
            case "1":
                // Usernames and passwords
                viewer.toolbar.setTitle(R.string.actionUsernamesPasswords);
                viewer.toolbar.setSubtitle("");
                break;
            case "2":
                // Notes
                viewer.toolbar.setTitle(R.string.actionNotes);
                viewer.toolbar.setSubtitle("");
                break;
            case "3":
                // Master Password
                viewer.toolbar.setTitle(R.string.actionMasterPasswords);
                viewer.toolbar.setSubtitle("");
                break;
        }
    }

    /** Opens the add-secret screen if a vault or group is selected. */
    public void addSecret() {
        // && binds tighter than ||, so this reads adapter == null || (vault == null && secrets ==
        // null). Adding is refused before a load, or when the adapter holds neither a vault nor a
        // secret list.
        if (adapter == null || adapter.vault == null && adapter.secrets == null) {
            // Error snackbars use the accent colour and allow up to 10 text lines so long messages
            // are not cut off. Every error path below repeats this pattern.
            Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotAddSecret, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
            ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            snackbar.show();
        } else {
            // Change toolbar
            viewer.toolbar.setTitle(R.string.actionAddSecret);
            viewer.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

            // setVaultHost hands the new screen this fragment. showSecretsList is the method here
            // that later removes it.
            addSecretFragment = new AddSecretFragment();
            addSecretFragment.setViewer(viewer);
            addSecretFragment.setVaultHost(host);

            // The add screen goes on top of the current content and onto the back stack.
            // executePendingTransactions applies it at once, so the options menu is rebuilt for
            // the new screen.
            viewer.getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.fragmentContainer, addSecretFragment, "AddSecretToVault")
                    .commit();
            viewer.getSupportFragmentManager().executePendingTransactions();
            viewer.invalidateOptionsMenu();
        }
    }

    /**
     * Shows one secret's fields on the flipper's second child, and showVaultList switches back to
     * child 0. subtitle must be non-null because isEmpty is called on it. An empty subtitle hides
     * the notes block.
     */
    public void showSecret(String title, String subtitle, String detail, String extra) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);
        extraView.setText(extra);
        notesLayout.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        viewer.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        viewFlipper.setDisplayedChild(1);
        viewer.invalidateOptionsMenu();
    }

    public void showVaultsFragment() {
        // Saved before this method changes the navigation icon. restoreToolbar writes them back
        // and turns null into an empty string.
        savedTitle = (String) viewer.toolbar.getTitle();
        savedSubtitle = (String) viewer.toolbar.getSubtitle();
        savedNavigationIcon = viewer.toolbar.getNavigationIcon();
        viewer.toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        // This fragment adds itself to the activity's container and back stack. restoreToolbar is
        // the matching removal.
        viewer.getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(R.id.fragmentContainer, this, "VaultsCredentials")
                .commit();
        viewer.getSupportFragmentManager().executePendingTransactions();
        viewer.invalidateOptionsMenu();
    }

    /**
     * Return path from the add screen. It re-titles the toolbar for the current type, starts a
     * fresh vault load, then takes the add screen down.
     */
    public void showSecretsList() {
        updateToolbarTitle();
        // The vaults are loaded again, so the new secret is listed.
        loadVaults();
        viewer.toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        // The add fragment is removed and the change is run at once. The entry that addSecret
        // pushed onto the back stack is then popped immediately.
        viewer.getSupportFragmentManager()
                .beginTransaction()
                .remove(addSecretFragment)
                .commit();
        viewer.getSupportFragmentManager().executePendingTransactions();
        viewer.getSupportFragmentManager().popBackStackImmediate();
    }

    public void showVaultList() {
        viewer.toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
        viewFlipper.setDisplayedChild(0);
        viewer.invalidateOptionsMenu();
    }

    /**
     * Undoes showVaultsFragment. It restores the saved title, subtitle and icon, removes this
     * fragment, pops its back-stack entry and rebuilds the options menu.
     */
    public void restoreToolbar() {
        viewer.toolbar.setTitle(savedTitle != null ? savedTitle : "");
        viewer.toolbar.setSubtitle(savedSubtitle != null ? savedSubtitle : "");
        viewer.getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        viewer.toolbar.setNavigationIcon(savedNavigationIcon);
        viewer.getSupportFragmentManager().executePendingTransactions();
        viewer.getSupportFragmentManager().popBackStackImmediate();
        viewer.invalidateOptionsMenu();
    }

    public void setSecretCallback(SecretCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the view is created. loadVaults sends this value, and
     * updateToolbarTitle and decryptSecret branch on it.
     */
    public void setSecretType(String testSecretType) {
        secretType = testSecretType;
    }

    /**
     * The add button is hidden only when the label equals the vault-list string, which loadVaults
     * sets after a successful load. Any other label shows the button. text must be non-null.
     */
    public void setButtonText(String text) {
        if (text.equals(viewer.getString(R.string.labelVaultList)))
            addButton.setVisibility(View.GONE);
        else
            addButton.setVisibility(View.VISIBLE);
        actionButton.setText(text);
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Shows a blocking progress dialog, then posts the user name, login key, request id and secret
     * type to the vault list script. On a non-empty answer it fills the RecyclerView. Each failure
     * path shows a snackbar whose dismissal calls callback.cancel.
     */
    private void loadVaults() {
        Logger.i("[VaultsCredentials] - getCredentials");

        try {
            progressDialog = new ProgressDialog(viewer);
            progressDialog.setTitle(R.string.titleLoadingVaults);
            progressDialog.setMessage(getString(R.string.messagePleaseWait));
            // Not cancelable, so Back cannot close it. Only the response handlers or the catch
            // block dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The user name comes from the private "loginCredentials" preferences. An empty string
            // is sent when none is stored.
            SharedPreferences prefs = viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);

            // Building query
            RequestParams params = new RequestParams();
            params.put("username", prefs.getString("username", ""));
            params.put("loginkey", viewer.loginKey);
            params.put("idrequest", viewer.appConfig.requestId);
            params.put("typeofsecret", secretType);

            MspxHttpClient client = new MspxHttpClient(viewer);
            // The call is asynchronous: post returns at once and the handler runs later. The URL
            // is the region's server base followed by the script name.
            client.post(ServerConfig.getServerUrl(viewer.region) + "get_mspa_vault_key_list.php", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.i("[VaultsCredentials] - getCredentials - onFailure: " + throwable.getLocalizedMessage());
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotConnectToServer, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                    ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Runs for any dismissal, whether by timeout, swipe or a new snackbar,
                            // so the caller is always told the load failed.
                            callback.cancel();
                        }
                    });
                    snackbar.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.i("[VaultsCredentials] - getCredentials - Success");

                    MSPAVaultResponse vaultResponse = XmlProcessor.parseMspaVaultResponse(responseString);

                    // An empty list is treated as "no credentials" rather than an empty screen,
                    // and ends in callback.cancel once the snackbar goes away.
                    if (!vaultResponse.vaults.isEmpty()) {
                        // The parsed vault list is passed through a raw ArrayList cast, and the
                        // adapter also receives this fragment as host.
                        adapter = new VaultAdapter(viewer, (ArrayList) vaultResponse.vaults, host);
                        recyclerView.setHasFixedSize(true);

                        LinearLayoutManager llm = new LinearLayoutManager(viewer);
                        // Reverse layout places items from the end, so the first vault appears at
                        // the bottom of the list.
                        llm.setReverseLayout(true);

                        recyclerView.setLayoutManager(llm);
                        recyclerView.setAdapter(adapter);

                        progressDialog.dismiss();
                        // Sets the top-level label, and through setButtonText this also hides the
                        // add button.
                        host.setButtonText(viewer.getString(R.string.labelVaultList));
                    } else {
                        Logger.i("[VaultsCredentials] - getCredentials - Empty vaults");
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorVaultsNoCredentials, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                        ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        snackbar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                callback.cancel();
                            }
                        });
                        snackbar.show();
                    }
                }

                @Override
                public void setCharset(final String charSet) {
                    // The argument is ignored, so responses are always decoded as ISO-8859-15
                    // whatever charset the server declares.
                    super.setCharset("ISO-8859-15");
                }
            });
        } catch (Exception e) {
            // Catches only errors raised while building or sending the request. Errors inside the
            // handlers happen later and are not caught here.
            Logger.i("[VaultsCredentials] - getCredentials - Exception: " + e.getLocalizedMessage());
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotGetCredentials, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
            ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    callback.cancel();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Builds the vault password dialog. OK passes the entered text and the remember flag to
     * insertSecret.
     */
    private void showAddSecretDialog() {
        // Build add secret dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(viewer);
        // Not cancelable, so tapping outside or pressing Back does not close it. Only OK or Cancel
        // does.
        builder.setCancelable(false);
        final LinearLayout addSecretView = (LinearLayout) viewer.getLayoutInflater().inflate(R.layout.view_add_secret, null);
        final EditText secretValue = (EditText) addSecretView.findViewById(R.id.secretValueEditText);
        final ImageButton revealSecretValueButton = (ImageButton) addSecretView.findViewById(R.id.revealSecretValueButton);
        final CheckBox remember = (CheckBox) addSecretView.findViewById(R.id.rememberPasswordCheckBox);

        // A remembered vault password is prefilled and the checkbox is ticked. decryptSecret later
        // stores or clears it.
        if (viewer.connection.vaultPassword != null && !viewer.connection.vaultPassword.isEmpty()) {
            secretValue.setText(viewer.connection.vaultPassword);
            remember.setChecked(true);
        }

        builder.setView(addSecretView);

        builder.setPositiveButton(R.string.t4DialogOK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        insertSecret(secretValue.getText().toString(), remember.isChecked());
                    }
                });
        builder.setNegativeButton(R.string.t4DialogCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // OK starts enabled only if the field already holds text, such as a prefilled password.
        // The watcher then tracks later edits.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(secretValue.length() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(viewer, secretValue.length() > 0 ? R.color.colorPrimary : R.color.gray));

        secretValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Unused
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(charSequence.length() > 0);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(viewer, charSequence.length() > 0 ? R.color.colorPrimary : R.color.gray));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unused
            }
        });

        // Done hides the keyboard and clears focus but does not submit. Returning true consumes
        // it, and other actions return false for default handling.
        secretValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =
                            (InputMethodManager) viewer.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(secretValue.getWindowToken(), 0);
                    secretValue.clearFocus();
                    return true;
                }
                return false;
            }
        });

        // Add user action for revealing the entered password
        revealSecretValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden means exactly TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD (0x01|0x80 =
                // 0x81). Revealing sets 0x90, which never equals 0x81, so the next click hides
                // again. A field with any other starting type is treated as revealed, so the first
                // click hides it.
                if (secretValue.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    secretValue.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    revealSecretValueButton.setImageDrawable(ContextCompat.getDrawable(viewer, R.drawable.ic_visibility_black_24dp));
                } else {
                    secretValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    revealSecretValueButton.setImageDrawable(ContextCompat.getDrawable(viewer, R.drawable.ic_visibility_off_black_24dp));
                }
                // Puts the cursor after the last character once the input type has changed.
                secretValue.setSelection(secretValue.getText().length());
            }
        });
    }

    /**
     * Decrypts in two steps. The entered password decrypts the user key into a key, and that key
     * decrypts the secret value. A null result at either step, an unknown type, or any exception
     * shows the decrypt error snackbar. Each branch dismisses the progress dialog.
     */
    private void decryptSecret(final MSPASecretResponse secretResponse, final String secretPassword, final boolean rememberPassword) {
        Logger.i("[VaultsCredentials] - decryptSecretFromVault");

        try {
            Logger.i("[VaultsCredentials] - decryptSecretFromVault - Decrypt password");
            // getBytes() uses the platform default charset, so the key bytes depend on the device
            // charset for non-ASCII passwords.
            byte[] password = SecretVaultCrypto.decryptSecret(secretPassword.getBytes(), secretResponse.userkey);
            Logger.i("[VaultsCredentials] - decryptSecretFromVault - Decrypt password done");

            if (password != null) {
                Logger.i("[VaultsCredentials] - decryptSecretFromVault - Decrypt secret");
                byte[] decryptedValue = SecretVaultCrypto.decryptSecret(password, secretResponse.secret.secretValue);
                Logger.i("[VaultsCredentials] - decryptSecretFromVault - Decrypt secret done");

                if (decryptedValue != null) {
                    Logger.i("[VaultsCredentials] - decryptSecretFromVault - Done");
                    // Save vault password or clear it
                    viewer.connection.vaultPassword = rememberPassword ? secretPassword : "";

                    if (secretType.equals("1")) {
                        // Windows Credentials
                        Logger.i("[VaultsCredentials] - decryptSecretFromVault - Windows Credentials");
                        progressDialog.dismiss();
                        // Type 1 passes the decrypted bytes straight through as a string in the
                        // default charset.
                        callback.onSecretDecrypted(new String(decryptedValue));
                    } else if (secretType.equals("2")) {
                        // Notes
                        Logger.i("[VaultsCredentials] - decryptSecretFromVault - Note");
                        progressDialog.dismiss();
                        // Type 2 reads the bytes as Windows-1252, takes the "note" field,
                        // Base64-decodes it and reads the result as Windows-1252 again.
                        callback.onSecretDecrypted(new String(Base64Codec.decode(MessageParser.getValue(new String(decryptedValue, "Windows-1252"), "note")), "Windows-1252"));
                    } else if (secretType.equals("3")) {
                        Logger.i("[VaultsCredentials] - decryptSecretFromVault - Master Password");
                        // Master Password
                        progressDialog.dismiss();
                        // Type 3 follows the same steps with the "masterpasswd" field, but both
                        // conversions use the default charset.
                        callback.onSecretDecrypted(new String(Base64Codec.decode(MessageParser.getValue(new String(decryptedValue), "masterpasswd"))));
                    } else {
                        Logger.i("[VaultsCredentials] - decryptSecretFromVault - Invalid type");
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotDecryptSecret, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                        ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        snackbar.show();
                    }
                } else {
                    Logger.i("[VaultsCredentials] - decryptSecretFromVault - Error decrypt secret");
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotDecryptSecret, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                    ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    snackbar.show();
                }
            } else {
                Logger.i("[VaultsCredentials] - decryptSecretFromVault - Error decrypt password");
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotDecryptSecret, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                snackbar.show();
            }
        } catch (Exception e) {
            Logger.i("[VaultsCredentials] - decryptSecretFromVault - Exception: " + e.getLocalizedMessage());
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotDecryptSecret, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
            ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            snackbar.show();
        }
    }

    /**
     * Requests the adapter's selected secret by its parent vault UID and its own UID. If the reply
     * has retcode 1, a user key and a secret value, it is handed to decryptSecret with the entered
     * password. The progress dialog from loadVaults is shown again for the request.
     */
    private void insertSecret(final String secretPassword, final boolean rememberPassword) {
        Logger.i("[VaultsCredentials] - insertSecret");

        try {
            progressDialog.show();

            final Secret secret = adapter.selectedSecret;
            SharedPreferences prefs = viewer.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);

            // Building query
            RequestParams params = new RequestParams();
            params.put("username", prefs.getString("username", ""));
            params.put("loginkey", viewer.loginKey);
            params.put("idrequest", viewer.appConfig.requestId);
            params.put("vaultUID", secret.parent.uid);
            params.put("secretUID", secret.uid);

            MspxHttpClient client = new MspxHttpClient(viewer);
            client.post(ServerConfig.getServerUrl(viewer.region) + "get_mspa_secret.php", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.i("[VaultsCredentials] - insertSecret - onFailure: " + throwable.getLocalizedMessage());
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotConnectToServer, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                    ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                    snackbar.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The retcode is read from the raw response text for the log, before the XML
                    // is parsed.
                    Logger.i("[VaultsCredentials] - insertSecret - Success - "+MessageParser.getValue(responseString, "retcode"));

                    MSPASecretResponse secretResponse = XmlProcessor.parseMspaSecretResponse(responseString);

                    // Only retcode 1 goes on, and the user key and secret value must both be
                    // non-blank after trimming. Each rejection shows the same no-credentials
                    // message and differs only in the log line.
                    if (secretResponse.retcode == 1) {
                        if (!secretResponse.userkey.trim().isEmpty()) {
                            if (!secretResponse.secret.secretValue.trim().isEmpty()) {
                                decryptSecret(secretResponse, secretPassword, rememberPassword);
                            } else {
                                Logger.i("[VaultsCredentials] - insertSecret - No secrets");
                                progressDialog.dismiss();
                                Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorVaultsNoCredentials, Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                                ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                                snackbar.show();
                            }
                        } else {
                            Logger.i("[VaultsCredentials] - insertSecret - No user key");
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorVaultsNoCredentials, Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                            ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                            snackbar.show();
                        }
                    } else {
                        Logger.i("[VaultsCredentials] - insertSecret - Invalid response");
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorVaultsNoCredentials, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
                        ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
                        snackbar.show();
                    }
                }

                @Override
                public void setCharset(final String charSet) {
                    super.setCharset("ISO-8859-15");
                }
            });
        } catch (Exception e) {
            // Errors while building the request land here, such as a null selected secret failing
            // at secret.parent. They show the decrypt error, not a connection error.
            Logger.i("[VaultsCredentials] - insertSecret - Exception: " + e.getLocalizedMessage());
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(viewer.getWindow().getDecorView().findViewById(android.R.id.content), R.string.errorCannotDecryptSecret, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(viewer, R.color.colorAccent));
            ((TextView) snackbar.getView().findViewById(SnackbarIds.snackbarText)).setMaxLines(10);
            snackbar.show();
        }
    }

}
