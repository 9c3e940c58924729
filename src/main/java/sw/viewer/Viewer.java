package sw.viewer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URI;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

import org.britedor.mspa.console.R;

import app.auth.AppUtils;
import app.http.MspxHttpClient;
import app.reconnect.CredentialsView;
import app.reconnect.ReconnectView;
import app.renmezo.RenmezoCredentialsFragment;
import app.server.ServerUrls;
import app.session.ChatFragment;
import app.session.DashboardFragment;
import app.session.DetailsFragment;
import app.transfer.FtpFragment;
import app.transfer.adapter.NetworkInfoAdapter;
import app.ui.viewer.ConnectionSettingsSheet;
import app.ui.viewer.PositionButtonsFragment;
import app.ui.viewer.TutorialFragment;
import app.util.XmlProcessor;
import config.ServerConfig;
import logging.Logger;
import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;
import sw.viewer.fragments.RemoteDesktopFragment;

/**
 * The remote session screen. Opened by Connect (PcDetails) and Accept (RequestDetails) with the
 * request's id and key and the ServerID; asks the web API where the session's remote computer is,
 * connects and shows its screen. The session's panels (chat, files, details, information,
 * credentials, settings, tutorial) open over the screen in fragmentContainer.
 */
public class Viewer extends AppCompatActivity {
    /** Broadcast of ClipboardFileTransfer: a shared file (extra "uri", a ClipData) goes to the remote clipboard. */
    public static final String ACTION_SEND_CLIPBOARD_FILE = "sw.viewer.connection.modules.sendClipboardFile";

    /** The request for the microphone, asked for before voice starts. */
    public static final int MICROPHONE_REQUEST = 1;

    /** The web API's port. */
    public static int serverPort = 443;

    /** The details of the session the web API gave. */
    public static class ServerResponse {
        public String customerName = "";
        public String customerEmail = "";
        public String customerNumber = "";
        public String computerName = "";
        public String computerDomain = "";
        public String problemDescription = "";
        public String notes = "";
        public String allowSessionReportEmail = "";
        public String disableEmergencyRebootAccess = "";
        public String enableRenmezoSSOLogin = "";
        public String host = "";
        public int port;

        void read(String reply) {
            customerName = Message.value(reply, "customername");
            customerEmail = Message.value(reply, "customeremail");
            customerNumber = Message.value(reply, "customernumber");
            computerName = Message.value(reply, "computername");
            computerDomain = Message.value(reply, "computerdomain");
            problemDescription = Message.value(reply, "problemdescription");
            notes = Message.value(reply, "notes");
            allowSessionReportEmail = Message.value(reply, "allow_session_report_email");
            disableEmergencyRebootAccess = Message.value(reply, "disable_emergency_reboot_access");
            enableRenmezoSSOLogin = Message.value(reply, "enable_renmezo_sso_login");
            host = Message.value(reply, "host");
            port = Integer.parseInt(Message.value(reply, "port"));
        }
    }

    public static class AppConfig {
        public String username = "";
        public String requestId = "";
    }

    public static class Host {
        /** Names the remote computer among the technician's stored logins. */
        public String hostKey = "";
    }

    public Connection connection;
    public RemoteDesktopFragment remoteDesktopFragment;
    public FtpFragment ftpFragment;
    public ChatFragment chatFragment;
    public DashboardFragment dashboardFragment;
    /** The remote computer's network adapters, shown under the dashboard. */
    public NetworkInfoAdapter networkInfoAdapter;
    public DetailsFragment detailsFragment;
    public ReconnectView reconnectView;
    public CredentialsView credentialsView;
    public ServerResponse serverResponse = new ServerResponse();
    public AppConfig appConfig = new AppConfig();
    public Host currentHost = new Host();
    public Toolbar toolbar;
    public AlertDialog alertDialog;

    /** A session is live. */
    public boolean active;
    public boolean isSessionLocked;
    public boolean hasSessionData;
    public boolean cameraEnabled;
    public boolean viewOptionsHidden;
    public boolean privacyModeHidden;
    public boolean fullScreenMode;
    public String loginKey = "";
    public String region = "";
    public String techName = "";
    public String hostName = "";
    /** How long the session has run, "h:mm:ss". */
    public CharSequence elapsedTime = "";
    public String lastSessionKey = "";
    /** The remote computer's log-in prompt is open (onLoginPrompt) and not yet answered with success. */
    public boolean loginPromptShown;
    /** Frames shown since the last (re)connect. */
    public volatile int framesShown;

    private String requestKey = "";
    private String serverId = "";
    private Fragment overlay;
    private TutorialFragment tutorialFragment;
    private PositionButtonsFragment positionsFragment;
    private RecyclerView networkAdapterList;
    private long sessionStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - sessionStart) / 1000;
            elapsedTime = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            if (detailsFragment.isVisible()) {
                detailsFragment.refreshSessionId();
            }
            handler.postDelayed(this, 1000);
        }
    };
    private final BroadcastReceiver clipboardFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClipData clip = intent.getParcelableExtra("uri");
            if (clip != null && connection.connected) {
                ftpFragment.sendClipboardFiles(clip);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        appConfig.requestId = valueOf(intent.getStringExtra("requestid"));
        requestKey = valueOf(intent.getStringExtra("requestkey"));
        serverId = valueOf(intent.getStringExtra("ServerID"));
        String serverUid = intent.getStringExtra("server_uid");
        currentHost.hostKey = serverUid != null ? serverUid : serverId;

        SharedPreferences loginData = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        loginKey = loginData.getString("loginkey", "");
        techName = loginData.getString("techname", "");
        region = loginData.getString("region", "");
        appConfig.username = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", "");
        int port = URI.create(ServerConfig.getServerUrl(region)).getPort();
        if (port > 0) {
            serverPort = port;
        }

        connection = new Connection(this);
        remoteDesktopFragment = new RemoteDesktopFragment();
        remoteDesktopFragment.setViewer(this);
        ftpFragment = new FtpFragment();
        ftpFragment.setViewer(this);
        chatFragment = new ChatFragment();
        chatFragment.setViewer(this);
        dashboardFragment = new DashboardFragment();
        dashboardFragment.setViewer(this);
        networkInfoAdapter = new NetworkInfoAdapter(this);
        networkAdapterList = findViewById(R.id.networkAdapterList);
        networkAdapterList.setLayoutManager(new LinearLayoutManager(this));
        networkAdapterList.setAdapter(networkInfoAdapter);
        detailsFragment = new DetailsFragment();
        detailsFragment.setViewer(this);
        reconnectView = new ReconnectView();
        reconnectView.setViewer(this);
        credentialsView = new CredentialsView();
        credentialsView.setViewer(this);
        // The chat is there from the start, hidden, so that no message is lost before it is opened.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.remoteDesktopContainer, remoteDesktopFragment)
                .add(R.id.fragmentContainer, chatFragment)
                .hide(chatFragment)
                .commitNow();

        ContextCompat.registerReceiver(this, clipboardFileReceiver, new IntentFilter(ACTION_SEND_CLIPBOARD_FILE), ContextCompat.RECEIVER_NOT_EXPORTED);
        reconnect();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(clipboardFileReceiver);
        handler.removeCallbacks(clock);
        connection.close();
        super.onDestroy();
    }

    private static String valueOf(String text) {
        return text != null ? text : "";
    }

    // ---- the session ----

    /** Asks the web API for the session again and opens it on a new connection. */
    public void reconnect() {
        connection.close();
        connection = new Connection(this);
        framesShown = 0;
        toolbar.setSubtitle(getString(R.string.CONNECTING));

        RequestParams params = new RequestParams();
        params.put("username", appConfig.username);
        params.put("loginkey", loginKey);
        params.put("action", String.format(Locale.US, "0x%08X", Protocol.SESSION_ACTION));
        params.put("requestid", appConfig.requestId);
        params.put("requestkey", requestKey);
        params.put("serverid", serverId);
        params.put("server_uid", currentHost.hostKey);
        final Connection opening = connection;
        new MspxHttpClient(this).post(ServerUrls.getUrl(region), params, new TextHttpResponseHandler() {
            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (opening != connection) {
                    return;
                }
                if (!"1".equals(Message.value(response, "retcode"))) {
                    Logger.i("[Viewer] - session call - refused");
                    String message = Message.value(response, "errormsg");
                    showReconnect(message.isEmpty() ? getString(R.string.viewer_session_refused) : message, false);
                    return;
                }
                try {
                    serverResponse.read(response);
                } catch (NumberFormatException ex) {
                    showReconnect(getString(R.string.viewer_session_refused), false);
                    return;
                }
                hostName = serverResponse.computerName;
                toolbar.setTitle(hostName);
                chatFragment.setTitle(serverResponse.customerName);
                opening.open(serverResponse.host, serverResponse.port, appConfig.requestId, requestKey, serverId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                Logger.i("[Viewer] - session call - onFailure");
                if (opening == connection) {
                    showReconnect(getString(R.string.NO_NETWORK), true);
                }
            }
        });
    }

    /** Called by the connection once the remote computer has let the session in. */
    public void onConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                active = true;
                remoteDesktopFragment.remoteDesktopActive = true;
                remoteDesktopFragment.credentialSubmitEnabled = true;
                toolbar.setSubtitle("");
                sessionStart = System.currentTimeMillis();
                // Read by App.clearSessionData into a crash report.
                getSharedPreferences("crashCrusher", Context.MODE_PRIVATE).edit().putString("sessionid", appConfig.requestId)
                        .putString("serverid", serverId).apply();
                handler.removeCallbacks(clock);
                handler.post(clock);
                if (overlay == reconnectView) {
                    showDefaultFragment();
                }
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Called by a connection when it has closed: left here (byUser), ended by the remote computer
     * or lost, in which case a reconnect is offered.
     */
    public void onDisconnected(final Connection closed, final String reason, final boolean byUser, final boolean byRemote) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closed != connection) {
                    return;
                }
                active = false;
                remoteDesktopFragment.remoteDesktopActive = false;
                remoteDesktopFragment.credentialSubmitEnabled = false;
                handler.removeCallbacks(clock);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (byUser) {
                    toolbar.setSubtitle(getString(R.string.viewer_session_ended));
                    invalidateOptionsMenu();
                } else {
                    showReconnect(byRemote ? getString(R.string.viewer_session_ended_remote)
                            : reason.isEmpty() ? getString(R.string.viewer_connection_lost) : reason, !byRemote);
                }
            }
        });
    }

    /** Called on the connection's thread for each frame drawn. */
    public void onFrameShown() {
        framesShown++;
    }

    /** Voice starts on the chosen audio output, with the microphone once it is granted. */
    public void startVoice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            connection.audioDevices.startVoice();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MICROPHONE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MICROPHONE_REQUEST) {
            // Refused, voice starts all the same, without the microphone.
            connection.audioDevices.startVoice();
        }
    }

    private void showReconnect(String message, boolean autoRetry) {
        showOverlay(reconnectView);
        toolbar.setSubtitle(message);
        reconnectView.tryReconnect(autoRetry, message, false, false, false, false);
    }

    // ---- messages for the panels ----

    public void onChatMessage(final String name, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (name.isEmpty()) {
                    chatFragment.addPeerMessage(text);
                } else {
                    chatFragment.addPeerMessageOfTech(name, text);
                }
            }
        });
    }

    public void onChatTyping(final boolean typing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (typing) {
                    chatFragment.showTypingIndicator();
                } else {
                    chatFragment.hideTypingIndicator();
                }
            }
        });
    }

    public void onChatInfo(final String title, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFragment.addChatInfo(title, text);
            }
        });
    }

    public void onDashboard(final String xml) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashboardFragment.loadDashboard(xml);
                invalidateOptionsMenu();
            }
        });
    }

    public void onNetworkAdapters(final String xml) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                networkInfoAdapter.setAdapters(XmlProcessor.parseSystemInfoNetworkAdapters(xml).getAdapters());
            }
        });
    }

    /**
     * The remote computer checked a login: account checks go back to the credentials form; a
     * log-in accepted at the remote log-in prompt closes the prompt (a rejected one brings the
     * prompt again).
     */
    public void onLoginResult(final int kind, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (kind == Protocol.LOGIN_CREDENTIALS) {
                    credentialsView.onCredentialsChecked(result);
                } else if (result == 1 && loginPromptShown) {
                    loginPromptShown = false;
                    if (overlay == reconnectView) {
                        showDefaultFragment();
                    }
                }
            }
        });
    }

    /**
     * The remote computer's screen asks for a log-in (Protocol.LOGIN_PROMPT_*): the prompt form
     * takes it and sends it through the login manager.
     */
    public void onLoginPrompt(final int mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOverlay(reconnectView);
                loginPromptShown = true;
                reconnectView.configureLogin(mode, new ReconnectView.ReconnectCallback() {
                    @Override
                    public void loginWithPassword(String password) {
                        connection.loginManager.loginWithSecret("", password);
                    }

                    @Override
                    public void loginWithCredentials(String username, String password) {
                        connection.loginManager.loginWithOsAccount(username, password);
                    }

                    @Override
                    public void cancel() {
                        // Back from a vault without a secret: the prompt stays for another entry.
                        Logger.i("[Viewer] - login prompt - vault cancelled");
                    }
                });
            }
        });
    }

    /** The remote log-in prompt's form is shown, so the vault and the password manager can fill it. */
    private boolean loginFormShown() {
        return loginPromptShown && overlay == reconnectView && reconnectView.flipper != null
                && reconnectView.flipper.getDisplayedChild() == 1;
    }

    /** The password manager (ReconnectView's) is on screen. */
    private boolean passwordManagerShown() {
        return reconnectView.renmezoFragment != null && reconnectView.renmezoFragment.isVisible();
    }

    // ---- what is shown ----

    private void showOverlay(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (overlay != null && overlay != fragment && overlay.isAdded()) {
            transaction.hide(overlay);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragmentContainer, fragment);
        }
        transaction.commitNow();
        overlay = fragment;
        networkAdapterList.setVisibility(fragment == dashboardFragment ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    /** The remote screen alone. */
    public void showDefaultFragment() {
        if (overlay != null && overlay.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(overlay).commitNow();
        }
        overlay = null;
        networkAdapterList.setVisibility(View.GONE);
        toolbar.setTitle(hostName);
        // The local cursor shows again only as the input option has it.
        remoteDesktopFragment.setInputMethodEnabled(remoteDesktopFragment.inputMethodEnabled);
        invalidateOptionsMenu();
    }

    /** Back to the console; a reconnect counting down is called off. */
    public void showHome() {
        reconnectView.cancelAutoRetry();
        finish();
    }

    public void showChatPage() {
        showOverlay(chatFragment);
    }

    /** The dashboard, with the network adapters asked for anew. */
    public void showInfoTab() {
        showOverlay(dashboardFragment);
        connection.send(Protocol.NETWORK_ADAPTERS, new byte[0]);
    }

    public void showDetailsPage() {
        showOverlay(detailsFragment);
    }

    public void showFilesPage() {
        showOverlay(ftpFragment);
    }

    /** The login form for a restart that logs an account on (app.session.ActivityType). */
    public void showDetailFragment(int activityType) {
        showOverlay(credentialsView);
        credentialsView.setMode(activityType);
    }

    /** Help is the tutorial, from its first step; the one opened before is removed. */
    public void showHelpPage() {
        if (tutorialFragment != null && tutorialFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(tutorialFragment).commitNow();
        }
        tutorialFragment = new TutorialFragment();
        tutorialFragment.setViewer(this);
        showOverlay(tutorialFragment);
    }

    /** The input, settings and about sheet. */
    public void showSettingsFragment() {
        showDefaultFragment();
        ConnectionSettingsSheet sheet = new ConnectionSettingsSheet();
        sheet.setViewer(this);
        sheet.show(getSupportFragmentManager(), "settings");
    }

    /** The viewer's settings: where the actions button sits. */
    public void openSettings() {
        if (positionsFragment == null) {
            positionsFragment = new PositionButtonsFragment();
            positionsFragment.setViewer(this);
        }
        showOverlay(positionsFragment);
    }

    public void openAbout() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.viewer_about, AppUtils.getAppVersion(this)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        alertDialog.show();
    }

    // ---- menu ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewer_menu, menu);
        ((SearchView) menu.findItem(R.id.menuSearch).getActionView()).setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                reconnectView.renmezoFragment.stopSearch();
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int unread = chatFragment.consumePeerMessageCount();
        menu.findItem(R.id.menuChat).setTitle(unread > 0 ? getString(R.string.viewer_chat_unread, unread) : getString(R.string.viewer_chat));
        menu.findItem(R.id.menuRetry).setVisible(!active && reconnectView.canRetry);
        menu.findItem(R.id.menuControls).setVisible(active);
        menu.findItem(R.id.menuFiles).setVisible(active && !connection.remotePeer.fileTransferDisabled);
        menu.findItem(R.id.menuDisconnect).setVisible(active);
        menu.findItem(R.id.menuVault).setVisible(active && loginFormShown());
        menu.findItem(R.id.menuPasswordManager).setVisible(active && loginFormShown());
        // The password manager's search works on its tree of passwords (flipper child 4).
        MenuItem search = menu.findItem(R.id.menuSearch);
        search.setVisible(passwordManagerShown() && reconnectView.renmezoFragment.viewFlipper.getDisplayedChild() == 4);
        if (passwordManagerShown()) {
            reconnectView.renmezoFragment.setupSearchView((SearchView) search.getActionView());
        }
        menu.findItem(R.id.menuExternalLink).setVisible(passwordManagerShown());
        menu.findItem(R.id.menuAddSecret).setVisible(reconnectView.vaultFragment != null && reconnectView.vaultFragment.isVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuControls) {
            showDefaultFragment();
            remoteDesktopFragment.actionsView.performClick();
        } else if (id == R.id.menuChat) {
            showChatPage();
        } else if (id == R.id.menuFiles) {
            showFilesPage();
        } else if (id == R.id.menuInfo) {
            showInfoTab();
        } else if (id == R.id.menuDetails) {
            showDetailsPage();
        } else if (id == R.id.menuSettings) {
            showSettingsFragment();
        } else if (id == R.id.menuHelp) {
            showHelpPage();
        } else if (id == R.id.menuVault) {
            reconnectView.startVault();
        } else if (id == R.id.menuPasswordManager) {
            reconnectView.startRenmezo();
        } else if (id == R.id.menuRetry) {
            reconnectView.retryConnection();
        } else if (id == R.id.menuDisconnect) {
            connection.session.disconnect();
            showHome();
        } else if (id == android.R.id.home && passwordManagerShown()) {
            // The password manager's navigation icon: cancel ends a search or leaves the
            // details page, back (or any icon on the log-in page) leaves the password manager.
            RenmezoCredentialsFragment passwordManager = reconnectView.renmezoFragment;
            if (passwordManager.searching && passwordManager.viewFlipper.getDisplayedChild() != 1) {
                passwordManager.stopSearch();
            } else if (passwordManager.viewFlipper.getDisplayedChild() == 5) {
                passwordManager.hidePasswordInfo();
            } else {
                passwordManager.restoreToolbar();
            }
        } else if (id == R.id.menuExternalLink) {
            reconnectView.renmezoFragment.openExternalLink();
        } else if (id == R.id.menuAddSecret) {
            reconnectView.vaultFragment.addSecret();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (overlay != null) {
            showDefaultFragment();
        } else {
            reconnectView.cancelAutoRetry();
            super.onBackPressed();
        }
    }
}
