package sw.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.R;
import app.reconnect.CredentialsView;
import app.session.ActivityType;
import app.reconnect.ReconnectView;
import app.renmezo.RenmezoCredentialsFragment;
import app.vault.VaultsCredentialsFragment;
import config.ServerConfig;
import sw.viewer.connection.Protocol;
import stubs.remote.RemoteComputer;
import stubs.webapi.PasswordManagerApi;
import stubs.webapi.VaultApi;
import stubs.webapi.WebApiServer;

/**
 * The viewer's log-in jobs against the stand-ins: the reconnect countdown, the remote log-in prompt
 * in its three modes, credentials from the secret vault and from the password manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerCredentialsTest {
    private ViewerSessions sessions;
    private WebApiServer api;
    private RemoteComputer remote;
    private Viewer viewer;
    private ReconnectView reconnect;
    /** What the prompt handed on: "password:p", "credentials:u/p" or "cancel". */
    private final List<String> submitted = new ArrayList<>();
    private final ReconnectView.ReconnectCallback callback = new ReconnectView.ReconnectCallback() {
        public void loginWithPassword(String password) {
            submitted.add("password:" + password);
        }

        public void loginWithCredentials(String username, String password) {
            submitted.add("credentials:" + username + "/" + password);
        }

        public void cancel() {
            submitted.add("cancel");
        }
    };

    @Before
    public void openViewer() throws Exception {
        // the material library's snackbar queue is a static that outlives each test's main looper
        java.lang.reflect.Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
        sessions = new ViewerSessions();
        api = sessions.api;
        remote = sessions.remote;
        Context c = RuntimeEnvironment.getApplication();
        // no session waits for this request: the viewer offers the reconnect screen, where the
        // log-in prompts live
        Intent intent = new Intent(c, Viewer.class).putExtra("requestid", "9001").putExtra("requestkey", "k")
                .putExtra("ServerID", "S1").putExtra("server_uid", "U1");
        viewer = sessions.viewer = Robolectric.buildActivity(Viewer.class, intent).setup().get();
        reconnect = viewer.reconnectView;
        await(() -> reconnect.isAdded() && reconnect.canRetry);
    }

    @After
    public void stop() throws Exception {
        sessions.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private int sessionCalls() {
        int n = 0;
        for (WebApiServer.Call call : api.calls) {
            n += String.format("0x%08X", Protocol.SESSION_ACTION).equals(call.params().get("action")) ? 1 : 0;
        }
        return n;
    }

    private String snackbar() {
        TextView text = viewer.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) viewer.findViewById(id)).setText(text);
    }

    /** Lays the list out and taps its row at position, as a finger would. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays the list out; the row at position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void countdownReconnectsAndOfflineWaitsForTheNetwork() throws Exception {
        int calls = sessionCalls();
        TextView status = viewer.findViewById(R.id.STATUS_TEXT);
        reconnect.tryReconnect(true, "", false, false, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(status.getText().toString(), status.getText().toString().matches(".* [345]s"));
        await(() -> sessionCalls() == calls + 1);

        ConnectivityManager cm = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        reconnect.retryConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.NO_NETWORK), snackbar());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(calls + 1, sessionCalls());
    }

    @Test
    public void leavingTheViewerCallsOffTheCountdown() throws Exception {
        int calls = sessionCalls();
        TextView status = viewer.findViewById(R.id.STATUS_TEXT);
        reconnect.tryReconnect(true, "", false, false, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        viewer.onBackPressed(); // hides the reconnect screen: the countdown goes on
        viewer.onBackPressed(); // leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(viewer.isFinishing() && status.getText().toString().matches(".* [345]s"));

        reconnect.tryReconnect(true, "", false, false, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        viewer.showHome(); // as Home and Disconnect leave
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(300);
        assertTrue(status.getText().toString().matches(".* [345]s"));
        assertEquals(calls, sessionCalls());
    }

    @Test
    public void loginPromptSubmitsByMode() {
        EditText user = viewer.findViewById(R.id.USERNAME_FIELD);
        EditText password = viewer.findViewById(R.id.PASSWORD_FIELD);
        View submit = viewer.findViewById(R.id.SUBMIT_BUTTON);

        reconnect.configureLogin(0, callback);
        assertEquals(View.GONE, viewer.findViewById(R.id.USER_ROW).getVisibility());
        password.setText("pw0");
        submit.performClick();
        reconnect.configureLogin(1, callback);
        assertEquals("", password.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.USER_ROW).getVisibility());
        user.setText("ACME\\administrator");
        password.setText("pw1");
        submit.performClick();
        reconnect.configureLogin(2, callback);
        assertEquals(null, password.getTransformationMethod());
        password.setText("123456");
        submit.performClick();
        assertEquals(List.of("password:pw0", "credentials:ACME\\administrator/pw1", "password:123456"), submitted);
        assertEquals(0, ((ViewFlipper) viewer.findViewById(R.id.FLIPPER)).getDisplayedChild());
    }

    /** Opens the vault fragment for the prompt's mode and picks secret of vault, as the user taps them. */
    private VaultsCredentialsFragment pickSecret(int vault, int secret) throws Exception {
        reconnect.startVault();
        VaultsCredentialsFragment vaults = reconnect.vaultFragment;
        await(() -> vaults.adapter != null);
        RecyclerView list = viewer.findViewById(R.id.vaultsView);
        row(list, vault).performClick();
        row(list, secret).performClick();
        assertEquals(1, vaults.viewFlipper.getDisplayedChild());
        vaults.fab.performClick();
        return vaults;
    }

    private void unlock(String vaultPassword) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.secretValueEditText)).setText(vaultPassword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void vaultSecretsAreDecryptedIntoTheLogin() throws Exception {
        reconnect.configureLogin(1, callback);
        pickSecret(0, 0);
        unlock("not the password");
        await(() -> snackbar().equals(viewer.getString(R.string.errorCannotDecryptSecret)));
        assertEquals(List.of(), submitted);
        VaultsCredentialsFragment vaults = reconnect.vaultFragment;
        vaults.fab.performClick();
        unlock(VaultApi.VAULT_PASSWORD);
        await(() -> !submitted.isEmpty());
        assertEquals("credentials:ACME\\administrator/Adm1n!pass", submitted.get(0));
        assertEquals("", viewer.connection.vaultPassword);

        // a master password (prompt mode 0) comes out of its tags as the password alone
        reconnect.configureLogin(0, callback);
        pickSecret(1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.rememberPasswordCheckBox)).setChecked(true);
        unlock(VaultApi.VAULT_PASSWORD);
        await(() -> submitted.size() == 2);
        assertEquals("password:Bios#2024", submitted.get(1));
        assertEquals(VaultApi.VAULT_PASSWORD, viewer.connection.vaultPassword);
        // the remembered password fills the next prompt, whose OK takes it as it is
        pickSecret(1, 0);
        View ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.isEnabled());
        ok.performClick();
        await(() -> submitted.size() == 3);
    }

    @Test
    public void aSecretAddedToAVaultIsStoredEncryptedUnderTheVaultKey() throws Exception {
        reconnect.configureLogin(1, callback);
        assertFalse(viewer.toolbar.getMenu().findItem(R.id.menuAddSecret).isVisible());
        reconnect.startVault();
        VaultsCredentialsFragment vaults = reconnect.vaultFragment;
        await(() -> vaults.adapter != null && viewer.toolbar.getMenu().findItem(R.id.menuAddSecret).isVisible());
        RecyclerView list = viewer.findViewById(R.id.vaultsView);
        row(list, 1).performClick();
        // the vault's own add button opens the same screen as the menu
        viewer.findViewById(R.id.addButton).performClick();
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("AddSecretToVault") != null);
        viewer.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(viewer).clickMenuItem(R.id.menuAddSecret);
        type(R.id.username_field, "kiosk");
        type(R.id.password_field, "K1osk-pw");
        type(R.id.confirm_password_field, "K1osk-pw");
        type(R.id.vault_password_field, VaultApi.VAULT_PASSWORD);
        type(R.id.secret_name_field, "Kiosk");
        FloatingActionButton save = viewer.findViewById(R.id.add_secret_button);
        assertTrue(save.isOrWillBeShown());
        save.performClick();
        VaultApi.Vault desktops = VaultApi.of(api).vaults.get(1);
        await(() -> desktops.secrets.size() == 3);
        VaultApi.Secret saved = desktops.secrets.get(2);
        assertEquals("Kiosk", saved.name);
        byte[] key = VaultApi.decrypt(VaultApi.VAULT_PASSWORD.getBytes(StandardCharsets.UTF_8), desktops.userKey);
        assertEquals("<username>a2lvc2s=</username><passwd>SzFvc2stcHc=</passwd>",
                new String(VaultApi.decrypt(key, saved.value), StandardCharsets.UTF_8));
        await(() -> snackbar().equals(viewer.getString(R.string.secret_saved_msg)));
        // once the message has gone, the vaults are loaded again and list the new secret
        Object before = vaults.adapter;
        await(() -> vaults.adapter != before);
        row(list, 1).performClick();
        assertEquals("Kiosk", ((TextView) row(list, 1).findViewById(R.id.vaultItemTitle)).getText().toString());
    }

    @Test
    public void passwordManagerLogsInBrowsesAndSendsTheCredential() throws Exception {
        reconnect.configureLogin(1, callback);
        reconnect.startRenmezo();
        RenmezoCredentialsFragment pm = reconnect.renmezoFragment;
        await(pm::isAdded);
        assertEquals(1, pm.viewFlipper.getDisplayedChild());
        // anna's passwords are kept in the third datacentre, the one chosen at first
        Spinner datacentre = viewer.findViewById(R.id.datacenterSpinner);
        for (int choice : new int[]{1, 2}) {
            datacentre.setSelection(choice);
            viewer.findViewById(R.id.showLoginButton).performClick();
            type(R.id.emailField, "anna@acme.example");
            type(R.id.passwordField, "Pm-secret-1");
            type(R.id.organizationKeyField, "ACME-ORG");
            pm.submitButton.performClick();
            await(() -> pm.viewFlipper.getDisplayedChild() == (choice == 1 ? 1 : 4));
        }

        RecyclerView list = viewer.findViewById(R.id.passwordList);
        tap(list, 1);   // Contoso Ltd: its folders, then its own passwords
        await(() -> pm.viewFlipper.getDisplayedChild() == 4 && list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.nodeTitle).performClick();   // Contoso reception PC
        // a folder opened drops the selection with both copy buttons; a row offers the copies its actions allow
        tap(list, 0);
        await(() -> pm.collapseAllButton.getText().toString().equals("Servers"));
        assertFalse(pm.copyUserButton.isOrWillBeShown() || pm.copyPasswordButton.isOrWillBeShown());
        tap(list, 0);
        await(() -> pm.collapseAllButton.getText().toString().equals("Domain controllers"));
        row(list, 0).findViewById(R.id.nodeTitle).performClick();   // DC01 admin: its user name only
        assertTrue(pm.copyUserButton.isOrWillBeShown() && !pm.copyPasswordButton.isOrWillBeShown());
        pm.collapseAllButton.performClick();
        pm.collapseAllButton.performClick();   // back at Contoso
        row(list, 1).findViewById(R.id.nodeTitle).performClick();
        pm.submitButton.performClick();
        await(() -> !submitted.isEmpty());
        assertEquals("credentials:reception/Recept-2024", submitted.get(0));

        // again on the saved login: the toolbar's search, closed; the details page, left and filled from
        RenmezoCredentialsFragment again = reopenPasswordManager();
        RecyclerView tree = viewer.findViewById(R.id.passwordList);
        SearchView search = (SearchView) viewer.toolbar.getMenu().findItem(R.id.menuSearch).getActionView();
        search.setQuery("reception", true);
        await(() -> again.viewFlipper.getDisplayedChild() == 4 && tree.getAdapter().getItemCount() == 1);
        search.setIconified(true);
        assertEquals(2, tree.getAdapter().getItemCount());
        // a search with no hits lists nothing, and the navigation icon ends it
        search.setQuery("no-such-entry", true);
        await(() -> again.viewFlipper.getDisplayedChild() == 4 && tree.getAdapter().getItemCount() == 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertFalse(again.searching);
        assertEquals(2, tree.getAdapter().getItemCount());
        assertEquals(viewer.getString(R.string.clientsTitle), again.collapseAllButton.getText().toString());
        tap(tree, 1);
        await(() -> again.viewFlipper.getDisplayedChild() == 4 && tree.getAdapter().getItemCount() == 2);
        row(tree, 1).findViewById(R.id.nodeCopy).performClick();
        assertEquals(5, again.viewFlipper.getDisplayedChild());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(4, again.viewFlipper.getDisplayedChild());
        row(tree, 1).findViewById(R.id.nodeCopy).performClick();
        again.submitButton.performClick();
        await(() -> submitted.size() == 2);
        assertEquals("credentials:reception/Recept-2024", submitted.get(1));

        // back from the tree leaves the password manager with the toolbar as it was; its site opens
        CharSequence title = viewer.toolbar.getTitle();
        RenmezoCredentialsFragment third = reopenPasswordManager();
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertFalse(third.isAdded());
        assertEquals(title, viewer.toolbar.getTitle());
        reopenPasswordManager();
        shadowOf(viewer).clickMenuItem(R.id.menuExternalLink);
        assertTrue(shadowOf(viewer).getNextStartedActivity().getDataString().startsWith("https://us."));

        // a search that fails (another datacentre refuses the token) ends at the log-in page,
        // where the navigation icon leaves the password manager
        RenmezoCredentialsFragment fourth = reopenPasswordManager();
        ((Spinner) fourth.getView().findViewById(R.id.datacenterSpinner)).setSelection(1);
        ((SearchView) viewer.toolbar.getMenu().findItem(R.id.menuSearch).getActionView()).setQuery("reception", true);
        await(() -> fourth.viewFlipper.getDisplayedChild() == 1);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertFalse(fourth.isAdded());
    }

    /** Opens the password manager again, on its saved login, at its tree with the search offered. */
    private RenmezoCredentialsFragment reopenPasswordManager() throws Exception {
        reconnect.startRenmezo();
        RenmezoCredentialsFragment pm = reconnect.renmezoFragment;
        await(() -> pm.isVisible() && pm.viewFlipper.getDisplayedChild() == 4
                && viewer.toolbar.getMenu().findItem(R.id.menuSearch).isVisible());
        return pm;
    }

    @Test
    public void passwordManagerSecondFactorAndSingleSignOn() throws Exception {
        reconnect.configureLogin(1, callback);
        reconnect.startRenmezo();
        RenmezoCredentialsFragment pm = reconnect.renmezoFragment;
        await(pm::isAdded);
        viewer.findViewById(R.id.showLoginButton).performClick();
        type(R.id.emailField, "ben@acme.example");
        type(R.id.passwordField, "Pm-secret-2");
        type(R.id.organizationKeyField, "ACME-ORG");
        pm.submitButton.performClick();
        await(() -> pm.viewFlipper.getDisplayedChild() == 3);
        type(R.id.mfaCodeField, "40417720");
        pm.submitButton.performClick();
        await(() -> pm.viewFlipper.getDisplayedChild() == 1);
        assertEquals(viewer.getString(R.string.twoFaCodeRejected), snackbar());

        PasswordManagerApi server = PasswordManagerApi.of(api);
        viewer.findViewById(R.id.showSsoButton).performClick();
        type(R.id.organizationKeyField, "ACME-ORG");
        pm.submitButton.performClick();
        await(() -> pm.viewFlipper.getDisplayedChild() == 6 && server.pendingSsoLogins().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.ssoSignIn(server.pendingSsoLogins().get(0), "anna@acme.example"));
        await(() -> pm.viewFlipper.getDisplayedChild() == 4);
        assertEquals(2, ((RecyclerView) viewer.findViewById(R.id.passwordList)).getAdapter().getItemCount());
    }

    @Test
    public void aSingleSignOnPollThatGetsNoReplyEndsAtTheLogInPage() throws Exception {
        reconnect.configureLogin(1, callback);
        reconnect.startRenmezo();
        RenmezoCredentialsFragment pm = reconnect.renmezoFragment;
        await(pm::isAdded);
        viewer.findViewById(R.id.showSsoButton).performClick();
        type(R.id.organizationKeyField, "ACME-ORG");
        pm.submitButton.performClick();
        await(() -> pm.viewFlipper.getDisplayedChild() == 6);
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:1/{region}/");   // nothing listens there
        await(() -> pm.viewFlipper.getDisplayedChild() == 1);
        assertEquals(viewer.getString(R.string.defaultError), snackbar());
    }

    /** A session to a remote computer that is online: Connect (0x10D), then the viewer as PcDetails opens it. */
    private Viewer connect() throws Exception {
        viewer.connection.close();
        viewer = sessions.connect();
        return viewer;
    }

    @Test
    public void theRemoteLoginPromptLogsOnThroughTheSessionAndOffersVaultAndPasswordManager() throws Exception {
        reconnect = connect().reconnectView;
        remote.credentials.loggedOn = "frontdesk";
        remote.credentials.showLoginPrompt(Protocol.LOGIN_PROMPT_PASSWORD);
        await(() -> reconnect.isVisible() && reconnect.flipper.getDisplayedChild() == 1);
        assertTrue(viewer.toolbar.getMenu().findItem(R.id.menuVault).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.menuVault);
        assertTrue(reconnect.vaultFragment.isAdded());
        reconnect.showVaultFragment();
        shadowOf(viewer).clickMenuItem(R.id.menuPasswordManager);
        assertTrue(reconnect.renmezoFragment.isAdded());
        reconnect.showRenmezoFragment();

        // a wrong password brings the prompt back; the right one opens the screen
        type(R.id.PASSWORD_FIELD, "wrong");
        viewer.findViewById(R.id.SUBMIT_BUTTON).performClick();
        await(() -> remote.credentials.logins.size() == 1 && reconnect.flipper.getDisplayedChild() == 1);
        type(R.id.PASSWORD_FIELD, "Desk-123");
        viewer.findViewById(R.id.SUBMIT_BUTTON).performClick();
        await(() -> !reconnect.isVisible());
        assertEquals(-1, remote.credentials.loginPrompt);

        remote.credentials.showLoginPrompt(Protocol.LOGIN_PROMPT_CREDENTIALS);
        await(() -> reconnect.isVisible() && reconnect.flipper.getDisplayedChild() == 1);
        type(R.id.USERNAME_FIELD, "reception");
        type(R.id.PASSWORD_FIELD, "Recept-2024");
        viewer.findViewById(R.id.SUBMIT_BUTTON).performClick();
        await(() -> !reconnect.isVisible());
        assertEquals("reception", remote.credentials.loggedOn);
        assertEquals(List.of("3||wrong", "3||Desk-123", "2|reception|Recept-2024"), remote.credentials.logins);
    }

    @Test
    public void systemCredentialsAreCheckedByTheRemoteComputerThenLogItOn() throws Exception {
        connect().showDetailFragment(ActivityType.OS_LOGIN);
        CredentialsView form = viewer.credentialsView;
        EditText user = form.getView().findViewById(R.id.USERNAME_FIELD);
        EditText password = form.getView().findViewById(R.id.PASSWORD_FIELD);
        assertEquals(viewer.hostName, user.getText().toString());
        user.setText("frontdesk");
        password.setText("desk-123");
        form.getView().findViewById(R.id.CREDENTIALS_SUBMIT_BUTTON).performClick();
        await(() -> snackbar().equals(viewer.getString(R.string.INVALID_CREDENTIALS)));
        assertEquals(null, remote.credentials.loggedOn);

        password.setText("Desk-123");
        form.getView().findViewById(R.id.CREDENTIALS_SUBMIT_BUTTON).performClick();
        await(() -> "frontdesk".equals(remote.credentials.loggedOn));
        await(() -> viewer.dashboardFragment.isVisible());
        assertEquals(List.of("1|frontdesk|desk-123", "1|frontdesk|Desk-123", "2|frontdesk|Desk-123"), remote.credentials.logins);

        // the password manager writes to the session's activity log as it opens
        viewer.reconnectView.startRenmezo();
        await(() -> remote.credentials.activities.size() == 1);
        assertTrue(remote.credentials.activities.get(0).startsWith(ActivityType.AUTOFILL + "||0|0|"));
    }
}
