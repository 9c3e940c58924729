/*
 * Lets a technician sign in to a remote password service, browse its clients, folders and
 * passwords as a tree, and then copy, reveal or hand a chosen credential to an AgentCallback.
 * Sign-in uses email and password, optionally followed by a two-factor code, or SSO through a web
 * view while SsoTokenPollHandler polls; each path ends in saveLoginDetails and then
 * loadClientList. Tokens and the datacenter are kept in SharedPreferences named per technician, so
 * a later onCreateView can resume the session. Requests after sign-in carry the access token in an
 * x-access-token header, and the reveal, password copy, autofill and search actions first compare
 * the stored expiry with the clock and go through refreshToken when it has passed. A failed step
 * shows a snackbar and wipes the session through clearLoginState.
 */
package app.renmezo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.http.MspxHttpClient;
import resources.ArrayRes;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.transfer.adapter.RenmezoAdapter;
import app.transfer.adapter.RecyclerItemClickListener;

import codec.Base64Codec;
import codec.HashCodec;
import config.ServerConfig;
import app.auth.AppUtils;
import logging.Logger;
import app.session.ActivityType;
import app.util.ComponentBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.viewer.Viewer;

public class RenmezoCredentialsFragment extends Fragment {

    private RelativeLayout snackbarContainer;
    private LinearLayout primaryActionsLayout;
    private LinearLayout secondaryActionsLayout;
    /**
     * Screens are children of this flipper: 0 while a request runs, 1 after a wipe or when nothing
     * is saved, 2 the login form, 3 the two-factor code, 4 the tree, 5 one password's details and
     * 6 the SSO web view. Handlers switch children by number in many places, including the submit
     * listener's switch, so a change to the layout order must be matched everywhere. It is public
     * because SsoTokenPollHandler sets child 0 on an SSO success.
     */
    public ViewFlipper viewFlipper;
    private Button showLoginButton;
    private Button showSsoButton;
    private EditText emailField;
    private EditText passwordField;
    private EditText organizationKeyField;
    private ImageButton togglePasswordButton;
    private ImageButton toggleOrganizationKeyButton;
    private AppCompatSpinner datacenterSpinner;
    private TextView mfaPromptView;
    private EditText mfaCodeField;
    public ImageButton expandAllButton;
    public Button collapseAllButton;
    public FloatingActionButton copyUserButton;
    public FloatingActionButton copyPasswordButton;
    public Button twoFaResendButton;
    private RecyclerView passwordList;
    private TextView usernameView;
    private TextView passwordView;
    private ImageButton showPasswordButton;
    private TextView descriptionView;
    private TextView credentialTypeView;
    private TextView dateModifiedView;
    private TextView urlView;
    private TextView notesView;
    private WebView ssoWebView;
    public FloatingActionButton submitButton;

    /**
     * Activity that owns this fragment; supplies toolbar, connection, serverResponse, techName,
     * remoteDesktopFragment and the fragment manager. onCreateView reads it at once, so setHost
     * must be called before the view is created.
     */
    private Viewer host;
    /**
     * Null until the first client list arrives and again after clearLoginState. The expand and
     * collapse buttons check for null; stopSearch dereferences it without a check.
     */
    private RenmezoAdapter treeAdapter;
    /**
     * Type-0 root of the client tree, replaced on each client-list load by addClientsToTree;
     * stopSearch points the adapter back at it after a search.
     */
    private TreeNode clientTreeRoot;
    /**
     * Type-0 root built anew for each set of search results; the adapter shows it until
     * stopSearch.
     */
    private TreeNode searchResultsRoot;
    /**
     * True after showSsoLoginForm, false after showLoginForm. It picks between startSsoLogin and
     * loginWithCredentials when submit is pressed on child 2, and lets the credentials watcher
     * show submit with only an organization key.
     */
    private boolean ssoLoginMode;
    /**
     * Current tokens, mirrored in the per-technician prefs by saveLoginDetails; refreshToken
     * replaces accessToken and keeps refreshToken as it is.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * Expiry as text in the form yyyy-MM-dd HH:mm:ss, read as UTC by isLoginExpired; an empty or
     * unparseable value counts as expired.
     */
    private String expiryTime;
    /**
     * searching is set by fetchSearchCount and cleared by stopSearch; both search handlers test
     * it, so a reply that lands after stopSearch is dropped. credentialsPlain chooses raw or
     * Base64 values for the agent and relaxes the reveal and submit rules.
     */
    public boolean searching, credentialsPlain;
    /**
     * Toolbar state captured by takeOverToolbar and put back by restoreToolbar.
     */
    private String savedTitle, savedSubtitle;
    private Drawable savedNavigationIcon;
    private AgentCallback agentListener;
    /**
     * The two-factor watcher currently attached to mfaCodeField, kept so the next prompt can
     * detach it before adding one with a new code length.
     */
    private TextWatcher mfaCodeWatcher;

    /**
     * Reference to this fragment, set in onCreateView and used from anonymous listeners; it is
     * null before the view is created.
     */
    public RenmezoCredentialsFragment selfFragment;

    /**
     * Binds views and listeners, then chooses the first screen: the SSO form when the server
     * response enables SSO login, otherwise the saved session when login_saved is true, otherwise
     * child 1. The SSO check comes first, so a saved session is not resumed while that flag is
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selfFragment = this;
        View parentView = inflater.inflate(LayoutRes.RENMEZO_CREDENTIALS, container, false);
        snackbarContainer = parentView.findViewById(ResourceIds.snackbarContainer);
        primaryActionsLayout = parentView.findViewById(ResourceIds.primaryActionsLayout);
        secondaryActionsLayout = parentView.findViewById(ResourceIds.secondaryActionsLayout);
        viewFlipper = parentView.findViewById(ResourceIds.viewFlipper);
        showLoginButton = parentView.findViewById(ResourceIds.showLoginButton);
        showSsoButton = parentView.findViewById(ResourceIds.showSsoButton);
        emailField = parentView.findViewById(ResourceIds.emailField);
        passwordField = parentView.findViewById(ResourceIds.passwordField);
        organizationKeyField = parentView.findViewById(ResourceIds.organizationKeyField);
        togglePasswordButton = parentView.findViewById(ResourceIds.togglePasswordButton);
        toggleOrganizationKeyButton = parentView.findViewById(ResourceIds.toggleOrganizationKeyButton);
        datacenterSpinner = parentView.findViewById(ResourceIds.datacenterSpinner);
        mfaPromptView = parentView.findViewById(ResourceIds.mfaPromptView);
        mfaCodeField = parentView.findViewById(ResourceIds.mfaCodeField);
        expandAllButton = parentView.findViewById(ResourceIds.expandAllButton);
        collapseAllButton = parentView.findViewById(ResourceIds.collapseAllButton);
        copyUserButton = parentView.findViewById(ResourceIds.copyUserButton);
        copyPasswordButton = parentView.findViewById(ResourceIds.copyPasswordButton);
        twoFaResendButton = parentView.findViewById(ResourceIds.twoFaResendButton);
        passwordList = parentView.findViewById(ResourceIds.passwordList);
        usernameView = parentView.findViewById(ResourceIds.usernameView);
        passwordView = parentView.findViewById(ResourceIds.passwordView);
        showPasswordButton = parentView.findViewById(ResourceIds.showPasswordButton);
        descriptionView = parentView.findViewById(ResourceIds.descriptionView);
        credentialTypeView = parentView.findViewById(ResourceIds.credentialTypeView);
        dateModifiedView = parentView.findViewById(ResourceIds.dateModifiedView);
        urlView = parentView.findViewById(ResourceIds.urlView);
        notesView = parentView.findViewById(ResourceIds.notesView);
        ssoWebView = parentView.findViewById(ResourceIds.ssoWebView);
        submitButton = parentView.findViewById(ResourceIds.submitButton);
        // Both buttons lead to child 2; they differ only in ssoLoginMode and in whether the two
        // action layouts are shown.
        showLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginForm();
            }
        });
        showSsoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSsoLoginForm();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the screen shown: 2 logs in, 3 sends the two-factor code,
                // 4 fills from the tree selection and 5 fills from the details screen. On any
                // other child the tap does nothing.
                switch (viewFlipper.getDisplayedChild()) {
                    case 2: {
                        // Login
                        if (ssoLoginMode) {
                            startSsoLogin();
                        } else {
                            loginWithCredentials();
                        }
                        break;
                    }
                    case 3: {
                        // 2FA
                        sendTwoFaCode(false);
                        break;
                    }
                    case 4: {
                        // Tree
                        autofillFromList();
                        break;
                    }
                    case 5: {
                        // Info
                        autofillFromInfo();
                        break;
                    }
                }
            }
        });
        copyUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUser();
            }
        });
        copyPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPassword();
            }
        });
        twoFaResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is shown while a request runs, so no resend is sent on top of a pending
                // request. A resend posts the text false as the code instead of the typed digits.
                if (viewFlipper.getDisplayedChild() != 0) {
                    sendTwoFaCode(true);
                }
            }
        });
        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The masked state is recognised only by this exact combination. Revealing sets
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD without TYPE_CLASS_TEXT, so the next tap no
                // longer matches and falls to the else branch, which masks again and swaps the
                // icon back.
                if (passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    togglePasswordButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_VISIBLE));
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    togglePasswordButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_HIDDEN));
                }
            }
        });
        toggleOrganizationKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-state toggle as the password field, applied to the organization key.
                if (organizationKeyField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    organizationKeyField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    toggleOrganizationKeyButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_VISIBLE));
                } else {
                    organizationKeyField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    toggleOrganizationKeyButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_HIDDEN));
                }
            }
        });
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Masked means the view still holds the placeholder from showPasswordInfo, so
                    // revealing needs a request: fetchPassword with showDetail true and the id
                    // stored in the view's tag, after a token refresh when the login has expired.
                    // Masking again is local and sends nothing.
                    if (passwordView.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        if (isLoginExpired()) {
                            refreshToken(new TokenRefreshCallback() {
                                @Override
                                public void onContinue() {
                                    fetchPassword((String) passwordView.getTag(), null, true, false);
                                }
                            });
                        } else {
                            fetchPassword((String) passwordView.getTag(), null, true, false);
                        }
                    } else {
                        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPasswordButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_HIDDEN));
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] Show details password - Exception: " + e.getLocalizedMessage());
                }
            }
        });
        expandAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after a client list has loaded; before that the tap is
                // ignored.
                if (treeAdapter != null) {
                    treeAdapter.showParent();
                }
            }
        });
        collapseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeAdapter != null) {
                    treeAdapter.showParent();
                }
            }
        });
        // Decides whether submit shows on the login form. Example: SSO not enabled by the server,
        // SSO mode off, a valid email, a typed password and an empty organization key: all three
        // tests fail and submit is hidden.
        TextWatcher credentialsFieldWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With SSO login enabled by the server or the SSO form selected, an organization
                // key alone is enough and email and password are ignored. parseBoolean yields true
                // only for the text true, in any letter case, so a null or any other value counts
                // as disabled.
                if (Boolean.parseBoolean(host.serverResponse.enableRenmezoSSOLogin) && organizationKeyField.getText().length() > 0) {
                    submitButton.show();
                } else if (ssoLoginMode && organizationKeyField.getText().length() > 0) {
                    submitButton.show();
                } else if (emailField.getText().length() > 0 && passwordField.getText().length() > 0 && organizationKeyField.getText().length() > 0 && AppUtils.isValidEmail(emailField.getText().toString())) {
                    submitButton.show();
                } else {
                    submitButton.hide();
                }
            }
        };
        // One watcher serves all three fields, so a change to any of them re-evaluates the whole
        // rule.
        emailField.addTextChangedListener(credentialsFieldWatcher);
        passwordField.addTextChangedListener(credentialsFieldWatcher);
        organizationKeyField.addTextChangedListener(credentialsFieldWatcher);
        // Default datacenter is the third spinner entry; loadSavedLogin may move the selection to
        // the saved one. buildApiUrl reads this selection for each request URL.
        datacenterSpinner.setSelection(2);
        // The prefs file name is "renmezo_" plus a hash of the technician name's bytes, so each
        // technician keeps a separate saved session. loadSavedLogin, clearLoginState and
        // saveLoginDetails build the same name and must stay in step with this line.
        SharedPreferences prefs = host.getSharedPreferences("renmezo_" + new HashCodec().hash(host.techName.getBytes()), Context.MODE_PRIVATE);
        // Floating buttons start hidden; later screens and watchers call show() when their
        // conditions hold.
        copyUserButton.hide();
        copyPasswordButton.hide();
        submitButton.hide();
        // Only a duo prompt in loginWithCredentials makes the resend button visible again.
        twoFaResendButton.setVisibility(View.GONE);
        if (Boolean.parseBoolean(host.serverResponse.enableRenmezoSSOLogin)) {
            showSsoLoginForm();
        } else if (prefs.getBoolean("login_saved", false)) {
            loadSavedLogin();
        } else {
            viewFlipper.setDisplayedChild(1);
        }
        return parentView;
    }

    /**
     * Set by the host; read when credentials go to the agent and when reveal and submit
     * permissions are computed.
     */
    public void setCredentialsPlain(boolean credentialsPlain) {
        this.credentialsPlain = credentialsPlain;
    }

    /**
     * Must be set before an autofill or openExternalLink. During autofill a null listener throws
     * inside sendCredentialsToAgent, whose catch shows the login error and wipes the session.
     */
    public void setAgentListener(AgentCallback agentListener) {
        this.agentListener = agentListener;
    }

    /**
     * Search runs only on submit; text changes return false so SearchView keeps its default
     * handling. On submit the token is refreshed first when expired, the two-step search starts
     * and the action view collapses; on the refresh path the collapse waits for the refresh, and a
     * failed refresh leaves the view expanded. Returning true marks the query handled.
     */
    public void setupSearchView(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (isLoginExpired()) {
                    refreshToken(new TokenRefreshCallback() {
                        @Override
                        public void onContinue() {
                            fetchSearchCount(query);
                            searchView.onActionViewCollapsed();
                        }
                    });
                } else {
                    fetchSearchCount(query);
                    searchView.onActionViewCollapsed();
                }
                return true;
            }
        });
    }

    public void setHost(Viewer host) {
        this.host = host;
    }

    /**
     * Saves the toolbar title, subtitle and navigation icon for restoreToolbar, then shows this
     * fragment in fragmentContainer under the tag "RenmezoCredentials". The casts require the
     * title and subtitle to be Strings or null.
     */
    public void takeOverToolbar() {
        savedTitle = (String) host.toolbar.getTitle();
        savedSubtitle = (String) host.toolbar.getSubtitle();
        savedNavigationIcon = host.toolbar.getNavigationIcon();
        host.toolbar.setTitle("Renmezo");
        host.toolbar.setSubtitle("");
        // This back icon is swapped for a cancel icon on the details and search screens and
        // restored by hidePasswordInfo and stopSearch.
        host.toolbar.setNavigationIcon(DrawableRes.ICON_BACK);
        host.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(ResourceIds.fragmentContainer, this, "RenmezoCredentials").commit();
        // Runs the add right away instead of on a later pass of the main loop, so the fragment is
        // attached when invalidateOptionsMenu asks for a menu rebuild.
        host.getSupportFragmentManager().executePendingTransactions();
        host.invalidateOptionsMenu();
    }

    /**
     * Fills the details screen from a password node's JSON. The real password is not loaded here:
     * the view gets fixed placeholder text and the id goes into its tag, which the reveal and
     * unrevealed autofill paths read. A missing key or non-JSON data throws, and the catch returns
     * to the tree instead of the details.
     */
    public void showPasswordInfo(TreeNode node) {
        Logger.info("[RenmezoCredentials] showPasswordInfo");
        try {
            JSONObject jsonObject = (JSONObject) node.data;
            passwordView.setTag(jsonObject.getString("id"));
            usernameView.setText(jsonObject.getString("username"));
            passwordView.setText("password");
            descriptionView.setText(jsonObject.getString("description"));
            credentialTypeView.setText(jsonObject.getString("credentialTypeName"));
            dateModifiedView.setText(jsonObject.getString("dateModified"));
            urlView.setText(jsonObject.getString("url"));
            notesView.setText(jsonObject.getString("notes"));
            JSONObject actions = jsonObject.getJSONObject("actions");
            // Without plain credentials, viewing needs both the server's view permission and a
            // visible action bar in the remote desktop fragment; with plain credentials the
            // permission alone decides. Example: view true and action bar gone give false unless
            // credentialsPlain is true.
            boolean viewAllowed = !credentialsPlain
                    ? actions.getBoolean("view") && host.remoteDesktopFragment.actionsView.getVisibility() == View.VISIBLE
                    : actions.getBoolean("view");
            showPasswordButton.setVisibility(viewAllowed ? View.VISIBLE : View.GONE);
            // Runs after the text views are filled, because updatePasswordActions reads their
            // contents to decide on the copy buttons; it also switches to child 5.
            updatePasswordActions(actions.getBoolean("copyPassword"), actions.getBoolean("copyUsername"));
            // Reached only when no key was missing, since any earlier throw jumps to the catch, so
            // a failed display logs no VIEW_DETAILS activity.
            host.connection.logActivity(ActivityType.VIEW_DETAILS, "", 0, 0, new Date());
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] showPasswordInfo - Exception: " + e.getLocalizedMessage());
            viewFlipper.setDisplayedChild(4);
            host.invalidateOptionsMenu();
        }
    }

    /**
     * Switches to the details screen and sets the copy and submit buttons. A copy button gets hide()
     * only when its text is empty and its permission is false; a value or the permission alone
     * gives show(). Submit gets hide() only when no remote desktop session is active and credentials are
     * not plain.
     */
    private void updatePasswordActions(boolean copyPasswordAllowed, boolean copyUsernameAllowed) {
        try {
            host.toolbar.setNavigationIcon(DrawableRes.ICON_CANCEL);
            viewFlipper.setDisplayedChild(5);
            if (usernameView.getText().toString().isEmpty() && !copyUsernameAllowed) {
                copyUserButton.hide();
            } else {
                copyUserButton.show();
            }
            if (passwordView.getText().toString().isEmpty() && !copyPasswordAllowed) {
                copyPasswordButton.hide();
            } else {
                copyPasswordButton.show();
            }
            if (!host.remoteDesktopFragment.remoteDesktopActive && !selfFragment.credentialsPlain) {
                selfFragment.submitButton.hide();
            } else {
                selfFragment.submitButton.show();
            }
        } catch (Exception e) {
            Logger.info("[RvRenmezoAdapter] showPasswordInfo - Exception: " + e.getLocalizedMessage());
            copyUserButton.hide();
            copyPasswordButton.hide();
            submitButton.hide();
        }
    }

    /**
     * Leaves search mode: clearing searching makes any search reply still in flight drop its
     * results, and the adapter goes back to the client tree. treeAdapter is used without a null
     * check.
     */
    public void stopSearch() {
        Logger.info("[RenmezoCredentials] stopSearch");
        searching = false;
        // Puts the clients title back on the collapse button.
        collapseAllButton.setText(getString(ResourceIds2.clientsTitle));
        treeAdapter.setParentNode(clientTreeRoot);
        treeAdapter.notifyDataSetChanged();
        host.toolbar.setNavigationIcon(DrawableRes.ICON_BACK);
        viewFlipper.setDisplayedChild(4);
        host.invalidateOptionsMenu();
    }

    /**
     * Logs an AUTOFILL activity on every resume, whether or not a fill happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        host.connection.logActivity(ActivityType.AUTOFILL, "", 0, 0, new Date());
    }

    /**
     * Loads the folder tree of a client node that has no children yet. The reply's folders map is
     * keyed by the client id; that entry's children go under the client node. Then the selected
     * folder's count decides the next step: above zero the client-level passwords are fetched and
     * that request expands the node, otherwise the node is expanded here. A missing folders map or
     * client entry shows the login error.
     */
    public void loadFolderList(final TreeNode client, final int clientIndex) {
        Logger.info("[RenmezoCredentials] getFolderList");
        try {
            viewFlipper.setDisplayedChild(0);
            final String clientId = ((JSONObject) client.data).getString("id");
            String url = buildFolderListUrl(clientId);
            AsyncHttpClient asyncClient = new MspxHttpClient(host);
            // Timeouts are 180000 ms, three minutes, for connect, socket and response alike.
            asyncClient.setConnectTimeout(180000);
            asyncClient.setTimeout(180000);
            asyncClient.setResponseTimeout(180000);
            // This path does not check expiry first; any failure reply ends in clearLoginState.
            asyncClient.addHeader("x-access-token", accessToken);
            asyncClient.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject body) {
                    try {
                        Logger.info("[RenmezoCredentials] getFolderList - onSuccess");
                        if (body.has("folders")) {
                            if (((JSONObject) body.get("folders")).has(clientId)) {
                                JSONObject parentFolder = ((JSONObject) body.get("folders")).getJSONObject(clientId);
                                if (parentFolder.has("children") && parentFolder.getJSONArray("children").length() > 0) {
                                    // rootId marks each node of this branch with the client's id;
                                    // addFoldersToTree copies it down from the parent.
                                    client.rootId = client.id;
                                    addFoldersToTree(client, parentFolder.getJSONArray("children"));
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] getFolderList - onSuccess - No folders");
                                showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getFolderList - onSuccess - No data");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                        // selectedFolder.state.count is taken as the client's own password count.
                        // Example: count 3 makes fetchFolderPasswords ask by clientId with limit
                        // 3.
                        if (body.has("selectedFolder")) {
                            if (body.getJSONObject("selectedFolder").has("state")) {
                                if (body.getJSONObject("selectedFolder").getJSONObject("state").has("count")) {
                                    client.count = body.getJSONObject("selectedFolder").getJSONObject("state").getInt("count");
                                    if (client.count > 0) {
                                        fetchFolderPasswords(client, clientIndex, true);
                                    }
                                } else {
                                    Logger.info("[RenmezoCredentials] getFolderList - onSuccess - No count");
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] getFolderList - onSuccess - No state");
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getFolderList - onSuccess - No selected folder");
                        }
                        // With a count of zero, or no count key on a node still at its default 0,
                        // no password request is made, so the node is expanded and the tree shown
                        // here; for a positive count fetchFolderPasswords does both on success.
                        if (client.count == 0) {
                            treeAdapter.expand(clientIndex);
                            viewFlipper.setDisplayedChild(4);
                            host.invalidateOptionsMenu();
                        }
                    } catch (Exception e) {
                        Logger.info("[RenmezoCredentials] getFolderList - onSuccess - Exception: " + e.getLocalizedMessage());
                        showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                    }
                }

                // Each of the three failure overloads logs and wipes the session with the request
                // error text; the reply body goes only to the log.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    Logger.info("[RenmezoCredentials] getFolderList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    Logger.info("[RenmezoCredentials] getFolderList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Logger.info("[RenmezoCredentials] getFolderList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
                }
            });
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getFolderList - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * Undoes takeOverToolbar: restores title, subtitle and navigation icon, removes this fragment
     * and pops the back-stack entry that takeOverToolbar added. A saved null title or subtitle
     * becomes empty text.
     */
    public void restoreToolbar() {
        host.toolbar.setTitle(savedTitle != null ? savedTitle : "");
        host.toolbar.setSubtitle(savedSubtitle != null ? savedSubtitle : "");
        host.getSupportFragmentManager().beginTransaction().remove(this).commit();
        host.toolbar.setNavigationIcon(savedNavigationIcon);
        host.getSupportFragmentManager().beginTransaction().remove(this).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        host.invalidateOptionsMenu();
    }

    /**
     * Returns from the details screen to the tree and masks the password view again. The button
     * states are recomputed from the selected node, and the user copy button needs both a
     * non-empty username and the copyUsername permission, the password copy button the
     * copyPassword permission. With no selection, or on any exception,
     * all three buttons get hide().
     */
    public void hidePasswordInfo() {
        try {
            host.toolbar.setNavigationIcon(DrawableRes.ICON_BACK);
            viewFlipper.setDisplayedChild(4);
            host.invalidateOptionsMenu();
            // Masks the password view again, so the next reveal goes back to the server instead of
            // showing the last fetched value.
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_HIDDEN));
            // Button states come from the node's JSON here, not from the view texts as in
            // updatePasswordActions.
            if (treeAdapter.selectedNode != null) {
                JSONObject jsonObject = (JSONObject) treeAdapter.selectedNode.data;
                JSONObject actions = jsonObject.getJSONObject("actions");
                if (!((JSONObject) treeAdapter.selectedNode.data).getString("username").isEmpty() && actions.getBoolean("copyUsername")) {
                    copyUserButton.show();
                } else {
                    copyUserButton.hide();
                }
                if (actions.getBoolean("copyPassword")) {
                    copyPasswordButton.show();
                } else {
                    copyPasswordButton.hide();
                }
                if (!host.remoteDesktopFragment.remoteDesktopActive && !selfFragment.credentialsPlain) {
                    selfFragment.submitButton.hide();
                } else {
                    selfFragment.submitButton.show();
                }
            } else {
                copyUserButton.hide();
                copyPasswordButton.hide();
                submitButton.hide();
            }
        } catch (Exception e) {
            Logger.info("[RvRenmezoAdapter] hidePasswordInfo - Exception: " + e.getLocalizedMessage());
            copyUserButton.hide();
            copyPasswordButton.hide();
            submitButton.hide();
        }
    }

    /**
     * Wipes only local state: fields, stored prefs and the adapter. No request is sent to the
     * server.
     */
    public void logout() {
        Logger.info("[RenmezoCredentials] logout");
        clearLoginState();
    }

    /**
     * buildApiUrl with an empty path skips ServerConfig.route and gives https plus the datacenter
     * entry, to which the service domain is appended; the agent receives the result to open.
     */
    public void openExternalLink() {
        Logger.info("[RenmezoCredentials] openedExternalLink");
        agentListener.openUrl(buildApiUrl("") + ".passportalmsp.com");
    }

    /**
     * Replaces clientTreeRoot with a type-0 root and one type-1 node per client in reply order;
     * addChild numbers them 0, 1, 2 and so on. If an element is not a JSON object the loop stops
     * and the nodes added so far are kept.
     */
    private void addClientsToTree(JSONArray clients) {
        Logger.info("[RenmezoCredentials] addClientToSecretsTree");
        try {
            clientTreeRoot = new TreeNode(getString(ResourceIds2.clientsTitle), 0);
            for (int i = 0; i < clients.length(); i++) {
                JSONObject client = (JSONObject) clients.get(i);
                TreeNode clientTreeNode = new TreeNode(client, 1);
                clientTreeRoot.addChild(clientTreeNode);
            }
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] addClientToSecretsTree - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Walks the folder JSON depth-first, attaching each folder as a type-2 node with the parent's
     * rootId and its own state.count, default 0, then recursing into its children. Nodes are
     * appended directly, so index stays 0 and the parent's childCounter does not advance. An
     * exception stops only the level where it happens, because each recursive call has its own
     * catch; folders already added stay.
     */
    private void addFoldersToTree(TreeNode parent, JSONArray folders) {
        try {
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = (JSONObject) folders.get(i);
                TreeNode folderTreeNode = new TreeNode(folder, 2);
                folderTreeNode.id = folder.getLong("id");
                folderTreeNode.rootId = parent.rootId;
                folderTreeNode.parent = parent;
                if (folder.has("state")) {
                    folderTreeNode.count = folder.getJSONObject("state").getInt("count");
                }
                parent.children.add(folderTreeNode);
                if (folder.has("children")) {
                    addFoldersToTree(folderTreeNode, folder.getJSONArray("children"));
                }
            }
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] addFoldersToSecretsTree - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Autofill from the tree: the selected node's id and username feed fetchPasswordForFill. With
     * no selection, or a selection without these keys, the exception is only logged and nothing is
     * sent.
     */
    private void autofillFromList() {
        Logger.info("[RenmezoCredentials] autofill");
        try {
            final String id = ((JSONObject) treeAdapter.selectedNode.data).getString("id");
            final String username = ((JSONObject) treeAdapter.selectedNode.data).getString("username");
            fetchPasswordForFill(id, username);
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] autofill - Exception: " + e.getLocalizedMessage());
        }
    }

    /** Fetches a password for the fill, refreshing the login first when it has expired. */
    private void fetchPasswordForFill(final String id, final String username) {
        if (isLoginExpired()) {
            refreshToken(new TokenRefreshCallback() {
                @Override
                public void onContinue() {
                    fetchPassword(id, username, false, false);
                }
            });
            return;
        }
        fetchPassword(id, username, false, false);
    }

    /**
     * Sends what the details screen shows. The password view holds the fetched value only after it
     * was revealed, and otherwise the fixed text set by showPasswordInfo.
     * Unrevealed, the password is fetched by the id in its tag, as autofillFromList fetches it.
     */
    private void autofillFromInfo() {
        Logger.info("[RenmezoCredentials] autofill");
        try {
            // After a reveal the view holds TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, which
            // fails this test, so the shown text is sent without a new request.
            if (passwordView.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                fetchPasswordForFill((String) passwordView.getTag(), usernameView.getText().toString());
                return;
            }
            // No refresh check here: the values are already on screen and only the agent call
            // follows.
            sendCredentialsToAgent(usernameView.getText().toString(), passwordView.getText().toString());
            viewFlipper.setDisplayedChild(4);
            host.invalidateOptionsMenu();
            host.connection.logActivity(ActivityType.AUTOFILL, "", 0, 0, new Date());
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] autoFillInfo - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Parses expiryTime as UTC in the yyyy-MM-dd HH:mm:ss form and reports whether that moment
     * lies before now; a time equal to now is not yet expired. Null, empty or malformed text
     * throws inside parse and yields true, so callers refresh instead of sending a stale token.
     */
    boolean isLoginExpired() {
        Logger.info("[RenmezoCredentials] checkLoginExpired");
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormatter.parse(expiryTime);
            return date != null && date.before(new Date());
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] checkLoginExpired - Exception: " + e.getLocalizedMessage());
            return true;
        }
    }

    /**
     * Reads the selected id, falling back to the empty string when nothing usable is selected,
     * then fetches the password with copyPassword true; the clipboard is set only in
     * fetchPassword's success handler.
     */
    private void copyPassword() {
        Logger.info("[RenmezoCredentials] copyPassword");
        String id = "";
        try {
            id = ((JSONObject) treeAdapter.selectedNode.data).getString("id");
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] copyPassword - Exception: " + e.getLocalizedMessage());
        }
        final String finalId = id;
        if (isLoginExpired()) {
            refreshToken(new TokenRefreshCallback() {
                @Override
                public void onContinue() {
                    fetchPassword(finalId, null, false, true);
                }
            });
            return;
        }
        fetchPassword(id, null, false, true);
    }

    /**
     * Copies the username straight from the selected node's JSON; unlike the password it needs no
     * request. A missing selection or key is logged and nothing is copied.
     */
    private void copyUser() {
        Logger.info("[RenmezoCredentials] copyUser");
        try {
            ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("username", ((JSONObject) treeAdapter.selectedNode.data).getString("username"));
            clipboard.setPrimaryClip(clip);
            ComponentBinder.showSnackbar(host, snackbarContainer, getString(ResourceIds2.usernameCopied), Snackbar.LENGTH_LONG, ColorRes.INFO);
            host.connection.logActivity(ActivityType.COPY_USER, "", 0, 0, new Date());
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] copyUser - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Requests all clients, ordered by name ascending. The first success builds the adapter, the
     * item click listener and the layout manager; later loads reuse the adapter and call notifyDataSetChanged() on
     * it. clearLoginState nulls the adapter, so the first load after that builds them again.
     */
    void loadClientList() {
        Logger.info("[RenmezoCredentials] getClientList");
        try {
            // Child 0 during the load; success switches to the tree, and a failure leads to child
            // 1 through clearLoginState.
            viewFlipper.setDisplayedChild(0);
            String url = buildApiUrl(".passportalmsp.com/api/v2/clients");
            Logger.info("[RenmezoCredentials] getClientList");
            AsyncHttpClient asyncClient = new MspxHttpClient(host);
            asyncClient.setConnectTimeout(180000);
            asyncClient.setTimeout(180000);
            asyncClient.setResponseTimeout(180000);
            asyncClient.addHeader("x-access-token", accessToken);
            RequestParams clientListRequestParams = new RequestParams();
            // orderBy name with ascending 1 asks the server for name order; the tree keeps the
            // order of the reply.
            clientListRequestParams.put("orderBy", "name");
            clientListRequestParams.put("ascending", "1");
            asyncClient.get(url, clientListRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONArray body) {
                    try {
                        Logger.info("[RenmezoCredentials] getClientList - onSuccess");
                        addClientsToTree(body);
                        if (treeAdapter == null) {
                            treeAdapter = new RenmezoAdapter(host, selfFragment, clientTreeRoot);
                            passwordList.setHasFixedSize(true);
                            passwordList.addOnItemTouchListener(new RecyclerItemClickListener(host, passwordList, new RecyclerItemClickListener.ItemClickCallback() {
                                @Override
                                public void onItemSwiped(RecyclerView.ViewHolder vh, int index) {
                                }

                                @Override
                                public int getSwipeDirections(RecyclerView.ViewHolder vh, int index) {
                                    return 0;
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                }

                                @Override
                                public boolean onItemClick(View view, int position) {
                                    TreeNode node = treeAdapter.getNode(position);
                                    // Node types: 0 root, 1 client, 2 folder, 3 password. A client
                                    // with loaded children only expands; without them its folders
                                    // are fetched. A folder with children and a positive count is
                                    // cleared and reloaded, with children and zero count it only
                                    // expands, and without children it loads only when its count
                                    // is above zero. Password taps return false; the other paths
                                    // return true.
                                    switch (node.type) {
                                        case 0:
                                            break;
                                        case 1:
                                            if (node.children.size() > 0) {
                                                treeAdapter.expand(position);
                                            } else {
                                                selfFragment.loadFolderList(node, position);
                                            }
                                            break;
                                        case 2:
                                            if (node.children.size() > 0) {
                                                if (node.count > 0) {
                                                    // clearChildren runs first because
                                                    // fetchFolderPasswords appends to folder.children;
                                                    // the reload then rebuilds the node's password list
                                                    // from the reply.
                                                    treeAdapter.clearChildren(position);
                                                    fetchFolderPasswords(node, position, false);
                                                } else {
                                                    treeAdapter.expand(position);
                                                }
                                            } else {
                                                if (node.count > 0) {
                                                    selfFragment.fetchFolderPasswords(node, position, false);
                                                }
                                            }
                                            break;
                                        case 3:
                                            return false;
                                    }
                                    return true;
                                }
                            }));
                            LinearLayoutManager llm = new LinearLayoutManager(host);
                            // Reverse layout places adapter position 0 at the bottom of the list.
                            llm.setReverseLayout(true);
                            passwordList.setLayoutManager(llm);
                            passwordList.setAdapter(treeAdapter);
                        } else {
                            treeAdapter.notifyDataSetChanged();
                        }
                        viewFlipper.setDisplayedChild(4);
                        host.invalidateOptionsMenu();
                    } catch (Exception e) {
                        Logger.info("[RenmezoCredentials] getClientList - onSuccess - Exception: " + e.getLocalizedMessage());
                        showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    Logger.info("[RenmezoCredentials] getClientList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    Logger.info("[RenmezoCredentials] getClientList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Logger.info("[RenmezoCredentials] getClientList - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
                }
            });
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getClientList - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * Example: clientId 42 gives the routed clients URL followed by /42/passwords/folders; the
     * suffix is added after routing.
     */
    private String buildFolderListUrl(String clientId) {
        return buildApiUrl(".passportalmsp.com/api/v2/clients") + "/" + clientId + "/passwords/folders";
    }

    private String buildApiUrl(String path) {
        // The host is the datacenters array entry at the spinner's selected position, so the array
        // and the spinner must list datacenters in the same order.
        String url = "https://" + getResources().getStringArray(ArrayRes.datacenters)[datacenterSpinner.getSelectedItemPosition()] + path;
        // An empty path returns the bare https form unrouted; saveLoginDetails stores that form
        // and loadSavedLogin strips its scheme to find the entry again. Any other path passes
        // through ServerConfig.route.
        return path.isEmpty() ? url : ServerConfig.route(url);
    }

    /**
     * Fetches one password by id and uses it in one of three ways chosen by the flags,
     * copyPassword checked first: copy to the clipboard, reveal on the details screen, or send to
     * the agent with the given username. Example: showDetail true and copyPassword false reveals;
     * both false autofills. A reply without success true, or one that throws while being read,
     * shows the login error and wipes the session.
     */
    private void fetchPassword(String id, final String username, final boolean showDetail, final boolean copyPassword) {
        Logger.info("[RenmezoCredentials] getPassword");
        viewFlipper.setDisplayedChild(0);
        String url = buildApiUrl(".passportalmsp.com/api/v2/passwords") + "/" + id;
        AsyncHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.setConnectTimeout(180000);
        asyncClient.setTimeout(180000);
        asyncClient.setResponseTimeout(180000);
        asyncClient.addHeader("x-access-token", accessToken);
        RequestParams passwordRequestParams = new RequestParams();
        // decrypt is sent as true; the handler reads the value from the reply's password key.
        passwordRequestParams.put("decrypt", Boolean.TRUE);
        asyncClient.get(url, passwordRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject body) {
                try {
                    Logger.info("[RenmezoCredentials] getPassword - onSuccess");
                    if (body.has("success")) {
                        if (body.getBoolean("success")) {
                            String password = body.getString("password");
                            if (copyPassword) {
                                ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("password", password);
                                clipboard.setPrimaryClip(clip);
                                ComponentBinder.showSnackbar(host, snackbarContainer, getString(ResourceIds2.passwordCopied), Snackbar.LENGTH_LONG, ColorRes.INFO);
                                viewFlipper.setDisplayedChild(4);
                                host.invalidateOptionsMenu();
                                host.connection.logActivity(ActivityType.COPY_PASSWORD, "", 0, 0, new Date());
                            } else if (showDetail) {
                                passwordView.setText(password);
                                // The visible variation is the state the reveal toggle treats as
                                // revealed, so the next tap on showPasswordButton masks the view
                                // again.
                                passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                showPasswordButton.setImageDrawable(ContextCompat.getDrawable(host, DrawableRes.ICON_VISIBLE));
                                viewFlipper.setDisplayedChild(5);
                                host.invalidateOptionsMenu();
                            } else {
                                sendCredentialsToAgent(username, password);
                                viewFlipper.setDisplayedChild(4);
                                host.invalidateOptionsMenu();
                                host.connection.logActivity(ActivityType.AUTOFILL, "", 0, 0, new Date());
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getPassword - onSuccess - Unsuccessful");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } else {
                        Logger.info("[RenmezoCredentials] getPassword - onSuccess - No success");
                        showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] getPassword - onSuccess - Exception: " + e.getLocalizedMessage());
                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Logger.info("[RenmezoCredentials] getPassword - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Logger.info("[RenmezoCredentials] getPassword - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Logger.info("[RenmezoCredentials] getPassword - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
            }
        });
    }

    /**
     * Loads a client's or folder's passwords into the tree. newFolder true queries by the client's
     * JSON id, false by folder.id; limit is folder.count so the whole set comes in one reply. Each
     * result becomes a type-3 child with the folder's rootId, then the node at index is expanded.
     * Callers in this class request only when the count is above zero.
     */
    private void fetchFolderPasswords(final TreeNode folder, final int index, final boolean newFolder) {
        Logger.info("[RenmezoCredentials] getPasswords");
        try {
            String url = buildApiUrl(".passportalmsp.com/api/v2/passwords");
            AsyncHttpClient asyncClient = new AsyncHttpClient();
            asyncClient.setConnectTimeout(180000);
            asyncClient.setTimeout(180000);
            asyncClient.setResponseTimeout(180000);
            asyncClient.addHeader("x-access-token", accessToken);
            RequestParams passwordRequestParams = new RequestParams();
            passwordRequestParams.put("orderBy", "description");
            passwordRequestParams.put("ascending", "1");
            if (newFolder) {
                passwordRequestParams.put("clientId", ((JSONObject) folder.data).getString("id"));
            } else {
                passwordRequestParams.put("folderId", folder.id);
            }
            passwordRequestParams.put("limit", folder.count);
            asyncClient.get(url, passwordRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject body) {
                    try {
                        Logger.info("[RenmezoCredentials] getPasswords - onSuccess");
                        if (body.has("success")) {
                            if (body.getBoolean("success")) {
                                if (body.has("data")) {
                                    JSONArray passwords = body.getJSONArray("data");
                                    for (int i = 0; i < passwords.length(); i++) {
                                        JSONObject password = passwords.getJSONObject(i);
                                        TreeNode passwordTreeNode = new TreeNode(password, 3);
                                        passwordTreeNode.rootId = folder.rootId;
                                        passwordTreeNode.parent = folder;
                                        folder.children.add(passwordTreeNode);
                                    }
                                    // index is the adapter position the caller passed when the
                                    // request started.
                                    treeAdapter.expand(index);
                                    viewFlipper.setDisplayedChild(4);
                                    host.invalidateOptionsMenu();
                                } else {
                                    Logger.info("[RenmezoCredentials] getPasswords - onSuccess - Unsuccess");
                                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] getPasswords - onSuccess - No data");
                                showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getPasswords - onSuccess - No success");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } catch (Exception e) {
                        Logger.info("[RenmezoCredentials] getPasswords - onSuccess - Exception: " + e.getLocalizedMessage());
                        showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    Logger.info("[RenmezoCredentials] getPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    Logger.info("[RenmezoCredentials] getPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Logger.info("[RenmezoCredentials] getPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
                }
            });
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getPasswords - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * First of two search requests: it asks only for the number of matches and hands that number
     * to fetchSearchResults as the limit. searching and the cancel icon are set before sending,
     * and the chain goes on only if searching is still true when the reply arrives.
     */
    private void fetchSearchCount(final String query) {
        Logger.info("[RenmezoCredentials] getSearchPasswordCount");
        try {
            searching = true;
            host.toolbar.setNavigationIcon(DrawableRes.ICON_CANCEL);
            host.invalidateOptionsMenu();
            viewFlipper.setDisplayedChild(0);
            String url = buildApiUrl(".passportalmsp.com/api/v2/passwords");
            AsyncHttpClient asyncClient = new AsyncHttpClient();
            asyncClient.setConnectTimeout(180000);
            asyncClient.setTimeout(180000);
            asyncClient.setResponseTimeout(180000);
            asyncClient.addHeader("x-access-token", accessToken);
            RequestParams passwordRequestParams = new RequestParams();
            // get count first
            passwordRequestParams.put("limit", 0);
            passwordRequestParams.put("requestType", "search");
            passwordRequestParams.put("query", query);
            asyncClient.get(url, passwordRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject body) {
                    try {
                        Logger.info("[RenmezoCredentials] getSearchPasswordCount - onSuccess");
                        if (body.has("success")) {
                            if (body.getBoolean("success")) {
                                if (body.has("count")) {
                                    if (searching) {
                                        fetchSearchResults(body.getInt("count"), query);
                                    }
                                } else {
                                    Logger.info("[RenmezoCredentials] getSearchPasswordCount - onSuccess - No count");
                                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] getSearchPasswordCount - onSuccess - Unsuccessful");
                                showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getSearchPasswordCount - onSuccess - No success");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } catch (Exception e) {
                        Logger.info("[RenmezoCredentials] getSearchPasswordCount - onSuccess - Exception: " + e.getLocalizedMessage());
                        showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    Logger.info("[RenmezoCredentials] getSearchPasswordCount - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    Logger.info("[RenmezoCredentials] getSearchPasswordCount - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Logger.info("[RenmezoCredentials] getSearchPasswordCount - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
                }
            });
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getSearchPasswordCount - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * Second search request: fetches count matches and regroups them into a fresh tree under
     * searchResultsRoot by client, folder and password. Nodes are merged only where
     * addChildIfAbsent can match them by JSON id. At the end the adapter is pointed at the new
     * root.
     */
    private void fetchSearchResults(int count, String query) {
        Logger.info("[RenmezoCredentials] getSearchPasswords");
        try {
            viewFlipper.setDisplayedChild(0);
            String url = buildApiUrl(".passportalmsp.com/api/v2/passwords");
            AsyncHttpClient asyncClient = new AsyncHttpClient();
            asyncClient.setConnectTimeout(180000);
            asyncClient.setTimeout(180000);
            asyncClient.setResponseTimeout(180000);
            asyncClient.addHeader("x-access-token", accessToken);
            RequestParams passwordRequestParams = new RequestParams();
            // then the results
            passwordRequestParams.put("requestType", "search");
            passwordRequestParams.put("query", query);
            passwordRequestParams.put("limit", count);
            asyncClient.get(url, passwordRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, JSONObject body) {
                    try {
                        Logger.info("[RenmezoCredentials] getSearchPasswords - onSuccess");
                        // Dropped when stopSearch ran while the request was in flight, so
                        // cancelled results never replace the client tree.
                        if (!searching) {
                            return;
                        }
                        if (body.has("success")) {
                            if (body.getBoolean("success")) {
                                if (body.has("data")) {
                                    searchResultsRoot = new TreeNode(getString(ResourceIds2.searchResultsTitle), 0);
                                    JSONArray passwords = body.getJSONArray("data");
                                    for (int i = 0; i < passwords.length(); i++) {
                                        JSONObject password = passwords.getJSONObject(i);
                                        TreeNode clientTreeNode = null;
                                        TreeNode folderTreeNode = null;
                                        TreeNode passwordTreeNode;
                                        if (password.has("client")) {
                                            JSONObject client = password.getJSONObject("client");
                                            // isInMyVault is copied from the password into its
                                            // client object before the node is built, so the
                                            // client node carries it too.
                                            client.put("isInMyVault", password.getBoolean("isInMyVault"));
                                            clientTreeNode = new TreeNode(client, 1);
                                            clientTreeNode.parent = clientTreeRoot;
                                            // Client nodes are matched by id: a second password
                                            // from client 7 gets back the node made for the first,
                                            // and the new node is discarded.
                                            clientTreeNode = searchResultsRoot.addChildIfAbsent(clientTreeNode);
                                        }
                                        // A folderId above zero adds a folder node whose data is
                                        // the folder name text rather than JSON.
                                        if (password.getInt("folderId") > 0) {
                                            folderTreeNode = new TreeNode();
                                            folderTreeNode.type = 2;
                                            folderTreeNode.id = password.getInt("folderId");
                                            folderTreeNode.data = password.getString("folderName");
                                            folderTreeNode.parent = clientTreeNode;
                                            if (clientTreeNode != null) {
                                                folderTreeNode = clientTreeNode.addChildIfAbsent(folderTreeNode);
                                            } else {
                                                folderTreeNode = searchResultsRoot.addChildIfAbsent(folderTreeNode);
                                            }
                                        }
                                        passwordTreeNode = new TreeNode(password, 3);
                                        // The password goes under its client node when there is
                                        // one, else under its folder node, else under the root.
                                        if (clientTreeNode != null) {
                                            passwordTreeNode.rootId = clientTreeNode.rootId;
                                            passwordTreeNode.parent = clientTreeNode;
                                            clientTreeNode.children.add(passwordTreeNode);
                                        } else if (folderTreeNode != null) {
                                            passwordTreeNode.rootId = folderTreeNode.rootId;
                                            passwordTreeNode.parent = folderTreeNode;
                                            folderTreeNode.children.add(passwordTreeNode);
                                        } else {
                                            passwordTreeNode.rootId = searchResultsRoot.rootId;
                                            passwordTreeNode.parent = searchResultsRoot;
                                            searchResultsRoot.children.add(passwordTreeNode);
                                        }
                                    }
                                    // Only the adapter's parent node changes; clientTreeRoot is
                                    // untouched, so stopSearch can restore it.
                                    treeAdapter.setParentNode(searchResultsRoot);
                                    treeAdapter.notifyDataSetChanged();
                                    viewFlipper.setDisplayedChild(4);
                                    host.invalidateOptionsMenu();
                                } else {
                                    Logger.info("[RenmezoCredentials] getSearchPasswords - onSuccess - Unsuccess");
                                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] getSearchPasswords - onSuccess - No data");
                                showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] getSearchPasswords - onSuccess - No success");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } catch (Exception e) {
                        Logger.info("[RenmezoCredentials] getSearchPasswords - onSuccess - Exception: " + e.getLocalizedMessage());
                        showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    Logger.info("[RenmezoCredentials] getSearchPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    Logger.info("[RenmezoCredentials] getSearchPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Logger.info("[RenmezoCredentials] getSearchPasswords - onFailure");
                    showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
                }
            });
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getSearchPasswords - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * Posts the initiate token to the get_token endpoint; SsoTokenPollHandler handles the reply
     * and calls this again after each waiting reply, with the same token and interval.
     * Package-private and final so the handler can call it.
     */
    final void pollForToken(String token, long interval) {
        Logger.info("[RenmezoCredentials] getToken");
        RequestParams ssoTokenRequestParams = new RequestParams();
        ssoTokenRequestParams.put("sso_initiate_token", token);
        String url = buildApiUrl(".passportalmsp.com/api/v2/sso/get_token");
        MspxHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.post(url, ssoTokenRequestParams, new SsoTokenPollHandler(RenmezoCredentialsFragment.this, token, interval));
    }

    /**
     * Starts SSO. The server returns an initiate token and a polling interval in ms. The web view
     * loads the datacenter site with the token as a query parameter, and polling starts at once,
     * alongside the page. Submit gets hide() before child 6 is shown.
     */
    private void startSsoLogin() {
        Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate");
        viewFlipper.setDisplayedChild(0);
        RequestParams ssoInfoRequestParams = new RequestParams();
        ssoInfoRequestParams.put("app_token", "YOUR_RENMEZO_APP_TOKEN");
        ssoInfoRequestParams.put("identifier", "1.0.1");
        String url = buildApiUrl(".passportalmsp.com/api/v2/sso/initiate");
        AsyncHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.post(url, ssoInfoRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject body) {
                try {
                    Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess");
                    if (body.getBoolean("success")) {
                        if (body.has("data")) {
                            JSONObject data = (JSONObject) body.get("data");
                            if (data.has("sso_initiate_token")) {
                                String token = data.getString("sso_initiate_token");
                                long interval = data.getLong("polling_time_interval_milliseconds");
                                // An empty token ends SSO at once with the default error.
                                if (!token.isEmpty()) {
                                    submitButton.hide();
                                    viewFlipper.setDisplayedChild(6);
                                    ssoWebView.getSettings().setJavaScriptEnabled(true);
                                    // Setting a WebViewClient keeps navigation inside the web
                                    // view; both overrides only defer to the base class.
                                    ssoWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return super.shouldOverrideUrlLoading(view, url);
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                        }
                                    });
                                    // Routing applies to the base URL ending in the query key, and
                                    // the token is appended after routing.
                                    String url = buildApiUrl(".passportalmsp.com?sso_initiate_token=") + token;
                                    ssoWebView.loadUrl(url);
                                    // Polling starts right after loadUrl, without waiting for the
                                    // page to finish.
                                    pollForToken(token, interval);
                                } else {
                                    Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess - Empty initiate token");
                                    showDefaultErrorAndReturnToLogin();
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess - No initiate token");
                                showDefaultErrorAndReturnToLogin();
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess - No data");
                            showDefaultErrorAndReturnToLogin();
                        }
                    } else {
                        Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess - Invalid success");
                        showDefaultErrorAndReturnToLogin();
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onSuccess - Exception: " + e.getLocalizedMessage());
                    showDefaultErrorAndReturnToLogin();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onFailure");
                showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onFailure");
                showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Logger.info("[RenmezoCredentials] handleRenmezoSSOInitiate - onFailure");
                showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null);
            }
        });
    }

    /**
     * Resumes a stored session: reads tokens, expiry and datacenter from the per-technician prefs,
     * selects the matching spinner entry, then loads the client list, through a refresh when
     * expired. If any of the three stored token values is empty no request is made and child 0
     * stays shown.
     */
    private void loadSavedLogin() {
        try {
            Logger.info("[RenmezoCredentials] loadLoginData: " + host.techName);
            viewFlipper.setDisplayedChild(0);
            String prefsIdentifier = "renmezo_" + new HashCodec().hash(host.techName.getBytes());
            SharedPreferences prefs = host.getSharedPreferences(prefsIdentifier, Context.MODE_PRIVATE);
            String dataCenter = prefs.getString("datacenter", "");
            accessToken = prefs.getString("access_token", "");
            refreshToken = prefs.getString("refresh_token", "");
            expiryTime = prefs.getString("expiry_time", "");
            // The stored datacenter is https plus an entry, as written by saveLoginDetails;
            // stripping the scheme and comparing with each entry finds its position. No match
            // leaves the default selection.
            for (int i = 0; i < datacenterSpinner.getCount(); i++) {
                if (getResources().getStringArray(ArrayRes.datacenters)[i].equals(dataCenter.replace("https://", ""))) {
                    datacenterSpinner.setSelection(i);
                    break;
                }
            }
            if (!accessToken.isEmpty() && !refreshToken.isEmpty() && !expiryTime.isEmpty()) {
                if (isLoginExpired()) {
                    refreshToken(new TokenRefreshCallback() {
                        @Override
                        public void onContinue() {
                            loadClientList();
                        }
                    });
                } else {
                    loadClientList();
                }
            }
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] loadLoginData - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
        }
    }

    /**
     * Posts email, password and organization key. A reply with the full token set is stored and
     * leads to the client list, through a refresh when the expiry has already passed; a reply with
     * mfa_key and mfa_type opens the two-factor screen; anything else shows the login error and
     * wipes the session.
     */
    private void loginWithCredentials() {
        Logger.info("[RenmezoCredentials] login");
        viewFlipper.setDisplayedChild(0);
        RequestParams loginRequestParams = new RequestParams();
        loginRequestParams.put("email", emailField.getText().toString());
        loginRequestParams.put("password", passwordField.getText().toString());
        loginRequestParams.put("organization_key", organizationKeyField.getText().toString());
        loginRequestParams.put("scope", "everything");
        loginRequestParams.put("app_token", "YOUR_RENMEZO_APP_TOKEN");
        loginRequestParams.put("identifier", "1.9.7");
        String url = buildApiUrl(".passportalmsp.com/api/v2/auth/consolidated_user_token");
        AsyncHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.post(url, loginRequestParams, new JsonHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, JSONObject body) {
                try {
                    Logger.info("[RenmezoCredentials] login - onSuccess");
                    if (body.getBoolean("success")) {
                        // All five keys must be present although only three are read; a reply
                        // lacking encrypted_passphrase or legacy_token falls through to the
                        // two-factor test.
                        if (body.has("encrypted_passphrase") && body.has("legacy_token") && body.has("access_token") && body.has("refresh_token") && body.has("expiry_time")) {
                            saveLoginDetails(body.getString("access_token"), body.getString("refresh_token"), body.getString("expiry_time"));
                            if (isLoginExpired()) {
                                refreshToken(new TokenRefreshCallback() {
                                    @Override
                                    public void onContinue() {
                                        loadClientList();
                                    }
                                });
                            } else {
                                loadClientList();
                            }
                        } else if (body.has("mfa_key") && body.has("mfa_type")) {
                            // The prompt's #2FA_METHOD# marker is replaced by the method in upper
                            // case, so sms shows as SMS.
                            mfaPromptView.setText(getString(ResourceIds2.twoFaPrompt).replace("#2FA_METHOD#", body.getString("mfa_type").toUpperCase()));
                            // The mfa key rides on the code field's tag until sendTwoFaCode posts
                            // it.
                            mfaCodeField.setTag(body.getString("mfa_key"));
                            final int MFA_TYPE_UNKNOWN = -1;
                            final int MFA_TYPE_GOOGLE = 0;
                            final int MFA_TYPE_DUO = 1;
                            final int MFA_TYPE_EMAIL = 2;
                            final int MFA_TYPE_PHONE = 3;
                            final int MFA_TYPE_SMS = 4;
                            int mfaType = MFA_TYPE_UNKNOWN;
                            // Matching ignores case because the type is lowercased first, so
                            // Google and google both give MFA_TYPE_GOOGLE; any other text stays
                            // MFA_TYPE_UNKNOWN.
                            final String type = body.getString("mfa_type").toLowerCase();
                            switch (type) {
                                case "google": {
                                    mfaType = MFA_TYPE_GOOGLE;
                                    break;
                                }
                                case "duo": {
                                    mfaType = MFA_TYPE_DUO;
                                    break;
                                }
                                case "email": {
                                    mfaType = MFA_TYPE_EMAIL;
                                    break;
                                }
                                case "phone": {
                                    mfaType = MFA_TYPE_PHONE;
                                    break;
                                }
                                case "sms": {
                                    mfaType = MFA_TYPE_SMS;
                                    break;
                                }
                            }
                            // Code length by method: google and duo 6; email, phone and sms 8. The
                            // same number feeds the input filter and the watcher's exact-length
                            // test. An unknown method gets a filter of 0, so nothing can be typed.
                            int codeLength = 0;
                            switch (mfaType) {
                                case MFA_TYPE_GOOGLE:
                                case MFA_TYPE_DUO:
                                    codeLength = 6;
                                    mfaCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                                    break;
                                case MFA_TYPE_EMAIL:
                                case MFA_TYPE_PHONE:
                                case MFA_TYPE_SMS:
                                    codeLength = 8;
                                    mfaCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                    break;
                                case MFA_TYPE_UNKNOWN:
                                    mfaCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(0)});
                                    break;
                            }
                            final int finalCodeLength = codeLength;
                            // A login that reaches this prompt again would otherwise keep the old
                            // watcher, which tests the old length and could hide submit for a
                            // valid code.
                            if (mfaCodeWatcher != null) {
                                mfaCodeField.removeTextChangedListener(mfaCodeWatcher);
                            }
                            mfaCodeWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Only an exact length match calls show(). With 6 required, 5
                                    // characters get hide(). The length filter already stops input
                                    // past the limit.
                                    if (mfaCodeField.getText().toString().length() == finalCodeLength) {
                                        submitButton.show();
                                    } else {
                                        submitButton.hide();
                                    }
                                }
                            };
                            mfaCodeField.addTextChangedListener(mfaCodeWatcher);
                            // Only a duo prompt shows resend; sendTwoFaCode hides it again after
                            // an accepted code.
                            if (type.equals("duo")) {
                                twoFaResendButton.setVisibility(View.VISIBLE);
                            }
                            // Child 3 with focus on the code field; submit stays hidden until the
                            // watcher sees the full length.
                            viewFlipper.setDisplayedChild(3);
                            mfaCodeField.requestFocus();
                        } else {
                            Logger.info("[RenmezoCredentials] login - onSuccess - Invalid results - 2FA");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } else {
                        Logger.info("[RenmezoCredentials] login - onSuccess - Unsuccess");
                        showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] login - onSuccess - Exception: " + e.getLocalizedMessage());
                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Logger.info("[RenmezoCredentials] login - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.loginError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Logger.info("[RenmezoCredentials] login - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.loginError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Logger.info("[RenmezoCredentials] login - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.loginError));
            }
        });
    }

    /**
     * Email form: clears SSO mode and shows both action layouts.
     */
    private void showLoginForm() {
        ssoLoginMode = false;
        primaryActionsLayout.setVisibility(View.VISIBLE);
        secondaryActionsLayout.setVisibility(View.VISIBLE);
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * SSO form: the same child 2 with both action layouts hidden; submit then calls startSsoLogin.
     */
    private void showSsoLoginForm() {
        ssoLoginMode = true;
        primaryActionsLayout.setVisibility(View.GONE);
        secondaryActionsLayout.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * Package-private and final so SsoTokenPollHandler can end SSO with the default error text.
     */
    final void showDefaultErrorAndReturnToLogin() {
        Logger.info("[RenmezoCredentials] printDefaultErrorAndReturnToLogin");
        ComponentBinder.showSnackbar(host, snackbarContainer, getString(ResourceIds2.defaultError), Snackbar.LENGTH_LONG, ColorRes.ERROR);
        clearLoginState();
    }

    /**
     * Same ending as showDefaultErrorAndReturnToLogin, with the status and reply body logged
     * first.
     */
    final void showDefaultStatusErrorAndReturnToLogin(int statusCode, String errorResponse) {
        Logger.info("[RenmezoCredentials] printDefaultErrorAndReturnToLogin");
        showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.defaultError));
    }

    /**
     * Shows the given text in the fragment's snackbar container and returns to child 1 through
     * clearLoginState.
     */
    void showErrorAndReturnToLogin(final String error) {
        Logger.info("[RenmezoCredentials] printErrorAndReturnToLogin - Error: " + error);
        ComponentBinder.showSnackbar(host, snackbarContainer, error, Snackbar.LENGTH_LONG, ColorRes.ERROR);
        clearLoginState();
    }

    /**
     * The status code and raw reply go only to the log; the user sees the error text.
     */
    private void showStatusErrorAndReturnToLogin(final int statusCode, final String errorResponse, final String error) {
        Logger.info("[RenmezoCredentials] printErrorAndReturnToLogin");
        Logger.info("[RenmezoCredentials] printErrorAndReturnToLogin - Status Code: " + statusCode);
        Logger.info("[RenmezoCredentials] printErrorAndReturnToLogin - Error: " + errorResponse);
        ComponentBinder.showSnackbar(host, snackbarContainer, error, Snackbar.LENGTH_LONG, ColorRes.ERROR);
        clearLoginState();
    }

    /**
     * Posts the refresh and access tokens. On a success reply with a new access token and expiry,
     * stores them, keeping the refresh token, and then runs callback.onContinue. Every other
     * outcome wipes the session and the callback does not run, so the deferred action is dropped.
     */
    void refreshToken(final TokenRefreshCallback callback) {
        Logger.info("[RenmezoCredentials] refreshToken");
        String url = buildApiUrl(".passportalmsp.com/api/v2/auth/refresh");
        AsyncHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.setConnectTimeout(180000);
        asyncClient.setTimeout(180000);
        asyncClient.setResponseTimeout(180000);
        RequestParams refreshRequestParams = new RequestParams();
        // Tokens travel as form parameters here, not in the x-access-token header.
        refreshRequestParams.put("refresh_token", refreshToken);
        refreshRequestParams.put("access_token", accessToken);
        asyncClient.post(url, refreshRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject body) {
                try {
                    Logger.info("[RenmezoCredentials] refreshToken - onSuccess");
                    if (body != null) {
                        if (body.has("success")) {
                            if (body.getBoolean("success")) {
                                if (body.has("access_token") && body.has("expiry_time")) {
                                    accessToken = body.getString("access_token");
                                    expiryTime = body.getString("expiry_time");
                                    // Saving before onContinue means the continued request reads
                                    // the new accessToken field.
                                    saveLoginDetails(accessToken, refreshToken, expiryTime);
                                    callback.onContinue();
                                } else {
                                    Logger.info("[RenmezoCredentials] refreshToken - onSuccess - Missing parameters");
                                    showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                                }
                            } else {
                                Logger.info("[RenmezoCredentials] refreshToken - onSuccess - Unsuccessful");
                                showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] refreshToken - onSuccess - No success");
                            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                        }
                    } else {
                        Logger.info("[RenmezoCredentials] refreshToken - onSuccess - Invalid response");
                        showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] refreshToken - onSuccess - Exception: " + e.getLocalizedMessage());
                    showErrorAndReturnToLogin(getString(ResourceIds2.requestError));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Logger.info("[RenmezoCredentials] refreshToken - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.requestError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Logger.info("[RenmezoCredentials] refreshToken - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.requestError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Logger.info("[RenmezoCredentials] refreshToken - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.requestError));
            }
        });
    }

    /**
     * Wipes the login: empties the four input fields, clears every key in this technician's prefs,
     * drops the adapter and shows child 1. Emptying the fields fires their watchers, which
     * recompute submit visibility. With login_saved gone, the next onCreateView no longer resumes
     * a session.
     */
    private void clearLoginState() {
        emailField.setText("");
        passwordField.setText("");
        organizationKeyField.setText("");
        mfaCodeField.setText("");
        String prefsIdentifier = "renmezo_" + new HashCodec().hash(host.techName.getBytes());
        SharedPreferences prefs = host.getSharedPreferences(prefsIdentifier, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        // Nulled so the next loadClientList builds a new adapter for the new tree, together with a
        // click listener and layout manager.
        treeAdapter = null;
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Updates the three token fields and writes them together with the current datacenter and
     * login_saved true. Callers are the password, two-factor and SSO logins and refreshToken,
     * which passes the unchanged refresh token. apply() writes in the background; the in-memory
     * fields are already set when it returns.
     */
    void saveLoginDetails(String access, String refresh, String expiry) {
        Logger.info("[RenmezoCredentials] saveLoginDetails");
        try {
            String prefsIdentifier = "renmezo_" + new HashCodec().hash(host.techName.getBytes());
            SharedPreferences prefs = host.getSharedPreferences(prefsIdentifier, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            accessToken = access;
            refreshToken = refresh;
            expiryTime = expiry;
            editor.putString("access_token", access);
            editor.putString("refresh_token", refresh);
            editor.putString("expiry_time", expiry);
            editor.putString("datacenter", buildApiUrl(""));
            editor.putBoolean("login_saved", true);
            editor.apply();
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] saveLoginDetails - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Plain mode passes the values unchanged. Otherwise each is Base64 encoded from its
     * default-charset bytes and every = becomes -, so an encoding ending in == is sent ending in
     * --. A throw, such as from a null listener, shows the login error and wipes the session.
     */
    private void sendCredentialsToAgent(String username, String password) {
        Logger.info("[RenmezoCredentials] sendCredentialsToAgent");
        try {
            if (credentialsPlain) {
                agentListener.sendCredentials(username, password);
            } else {
                agentListener.sendCredentials(Base64Codec.encode(username.getBytes()).replace("=", "-"),
                        Base64Codec.encode(password.getBytes()).replace("=", "-"));
            }
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] sendCredentialsToAgent - Exception: " + e.getLocalizedMessage());
            showErrorAndReturnToLogin(getString(ResourceIds2.loginError));
        }
    }

    /**
     * Posts the mfa key with the typed code, or with the text false when resend is true. A success
     * reply with the full token set is stored and leads to the client list; any other reply,
     * including success false, ends in clearLoginState with a message chosen by the reply's code.
     */
    private void sendTwoFaCode(boolean resend) {
        Logger.info("[RenmezoCredentials] sendTwoFaCode");
        viewFlipper.setDisplayedChild(0);
        if (resend) {
            // The resend notice goes to the activity's content view rather than snackbarContainer.
            ComponentBinder.showSnackbar(host, host.getWindow().getDecorView().findViewById(android.R.id.content), getString(ResourceIds2.twoFaCodeResent), Snackbar.LENGTH_LONG, ColorRes.INFO);
        }
        RequestParams mfaRequestParams = new RequestParams();
        String url = buildApiUrl(".passportalmsp.com/api/v2/auth/consolidated_mfa");
        mfaRequestParams.put("mfa_key", (String) mfaCodeField.getTag());
        mfaRequestParams.put("app_token", "YOUR_RENMEZO_APP_TOKEN");
        mfaRequestParams.put("mfa_code", resend ? "false" : mfaCodeField.getText().toString());
        mfaRequestParams.put("identifier", "1.2.9");
        AsyncHttpClient asyncClient = new MspxHttpClient(host);
        asyncClient.post(url, mfaRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject body) {
                try {
                    Logger.info("[RenmezoCredentials] sendTwoFaCode - onSuccess");
                    if (body.getBoolean("success")) {
                        if (body.has("encrypted_passphrase") && body.has("legacy_token") && body.has("access_token") && body.has("refresh_token") && body.has("expiry_time")) {
                            // Resend is hidden once the code is accepted, before the session is
                            // stored.
                            twoFaResendButton.setVisibility(View.GONE);
                            saveLoginDetails(body.getString("access_token"), body.getString("refresh_token"), body.getString("expiry_time"));
                            if (isLoginExpired()) {
                                refreshToken(new TokenRefreshCallback() {
                                    @Override
                                    public void onContinue() {
                                        loadClientList();
                                    }
                                });
                            } else {
                                loadClientList();
                            }
                        } else {
                            Logger.info("[RenmezoCredentials] sendTwoFaCode - onSuccess - Invalid results");
                            showErrorAndReturnToLogin(getString(ResourceIds2.twoFaError));
                        }
                    } else {
                        if (body.has("code")) {
                            int errorCode = body.getInt("code");
                            String errorMessage = body.has("message") ? body.getString("message") : "Unknown";
                            Logger.info("[RenmezoCredentials] sendTwoFaCode - onSuccess - Error code: " + errorCode + " Error message: " + errorMessage);
                            String displayMessage = getString(ResourceIds2.twoFaError);
                            // Code 2005 picks the twoFaCodeRejected text and 2001
                            // twoFaRequestRejected; 4001 and any other code keep twoFaError.
                            switch (errorCode) {
                                case 4001: {
                                    displayMessage = getString(ResourceIds2.twoFaError);
                                    break;
                                }
                                case 2005: {
                                    displayMessage = getString(ResourceIds2.twoFaCodeRejected);
                                    break;
                                }
                                case 2001: {
                                    displayMessage = getString(ResourceIds2.twoFaRequestRejected);
                                    break;
                                }
                            }
                            showErrorAndReturnToLogin(displayMessage);
                        } else {
                            Logger.info("[RenmezoCredentials] sendTwoFaCode - onSuccess - Invalid response - No code");
                            showErrorAndReturnToLogin(getString(ResourceIds2.twoFaError));
                        }
                    }
                } catch (Exception e) {
                    Logger.info("[RenmezoCredentials] sendTwoFaCode - onSuccess - Exception: " + e.getLocalizedMessage());
                    showErrorAndReturnToLogin(getString(ResourceIds2.twoFaError));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                Logger.info("[RenmezoCredentials] sendTwoFaCode - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse.toString(), getString(ResourceIds2.twoFaError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                super.onFailure(statusCode, headers, errorResponse, e);
                Logger.info("[RenmezoCredentials] sendTwoFaCode - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse, getString(ResourceIds2.twoFaError));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Logger.info("[RenmezoCredentials] sendTwoFaCode - onFailure");
                showStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null, getString(ResourceIds2.twoFaError));
            }
        });
    }

    /**
     * Implemented on the host side. sendCredentials gets raw or encoded values depending on
     * credentialsPlain; openUrl receives the address built by openExternalLink.
     */
    public interface AgentCallback {
        void sendCredentials(String username, String password);

        void openUrl(String url);
    }

    /**
     * Runs after refreshToken has stored a new access token; it does not run when the refresh
     * fails.
     */
    interface TokenRefreshCallback {
        void onContinue();
    }

    /**
     * Node of the tree shown by RenmezoAdapter. type is 0 for a root, 1 client, 2 folder and 3
     * password; data is the server JSON for client and password nodes and for loaded folders, and
     * a title or folder name string elsewhere. rootId carries the client id down a loaded client
     * branch, and count is the password total used as a request limit.
     */
    public static class TreeNode {
        public Object data;
        /**
         * index is the position assigned by addChild or addChildIfAbsent; childCounter is the next
         * one to hand out.
         */
        public int type, index, count, childCounter;
        public long id, rootId;
        public ArrayList<TreeNode> children;
        public TreeNode parent;
        /**
         * Set true by the data constructor; the no-argument constructor leaves it false.
         */
        public boolean enabled;

        /**
         * Only children is set; the caller fills in type, id and data, as fetchSearchResults does
         * for folder nodes.
         */
        public TreeNode() {
            this.children = new ArrayList<>();
        }

        /**
         * data must not be null, as getClass is called on it. For data of exactly class JSONObject
         * the id comes from its id key; a missing or non-numeric id leaves 0 and is logged. count
         * starts at 0.
         */
        public TreeNode(Object data, int type) {
            if (data.getClass().equals(JSONObject.class)) {
                try {
                    this.id = ((JSONObject) data).getInt("id");
                } catch (JSONException e) {
                    this.id = 0;
                    Logger.info("[RvRenmezoAdapter] TreeNode - Exception: " + e.getLocalizedMessage());
                }
            }
            this.data = data;
            this.type = type;
            this.children = new ArrayList<>();
            this.count = 0;
            this.enabled = true;
        }

        /**
         * Returns the existing child whose id equals the new node's JSON id, or attaches and
         * returns the new node. Matching is tried only when the new node's data is a JSONObject;
         * other data is appended each time. Example: adding client 7 twice returns the first node
         * and childCounter stays 1. On a JSONException the container's own id is set to 0 and null
         * is returned.
         */
        public TreeNode addChildIfAbsent(TreeNode node) {
            try {
                boolean exists = false;
                for (TreeNode existingNode : children) {
                    if (node.data.getClass().equals(JSONObject.class) && existingNode.id == ((JSONObject) node.data).getInt("id")) {
                        exists = true;
                        node = existingNode;
                        break;
                    }
                }
                if (!exists) {
                    node.index = childCounter++;
                    node.parent = this;
                    children.add(node);
                }
                return node;
            } catch (JSONException e) {
                this.id = 0;
                Logger.info("[RvRenmezoAdapter] TreeNode - addChildIfDoesntExist - Exception: " + e.getLocalizedMessage());
                return null;
            }
        }

        /**
         * Numbers children in insertion order: the first gets index 0, the next 1.
         */
        public void addChild(TreeNode node) {
            node.index = childCounter++;
            node.parent = this;
            children.add(node);
        }

        /**
         * True for a node with no parent, such as a root built by addClientsToTree or
         * fetchSearchResults.
         */
        public boolean isRoot() {
            return parent == null;
        }
    }
}
