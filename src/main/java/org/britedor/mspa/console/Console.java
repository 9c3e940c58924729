/*
 * Drives the main signed-in screen: a drawer menu whose choices swap fragments into flContent,
 * open links in a browser or act directly, plus the background work that keeps the session alive.
 * onCreate reads the login preferences, disables menu entries the account lacks, builds the
 * fragments and stops any service left by "Run in background"; onResume stops every task and
 * starts them again, so timers never pile up across resumes. The task set is three java.util.Timer
 * loops (keep-alive, computer list, pending requests), a PubnubClient subscription whose commands
 * restart those loops, an optional Wi-Fi lock and an event dispatcher thread. Results arrive
 * through setPcsResponse, setRequestsResponse and setTicketCount, and the pending-request count
 * feeds the menu badge. Logout goes through requestLogout and LogoutResponseHandler and ends in
 * processLogout, which stops the tasks and returns to Login.
 */
package org.britedor.mspa.console;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Timer;

import org.json.JSONArray;
import org.britedor.mspa.console.utils.xml.MyPcsResponse;
import org.britedor.mspa.console.utils.xml.RequestListItem;
import org.britedor.mspa.console.utils.xml.RequestsResponse;

import app.adapters.MenuAdapter;
import analytics.pendo.PendoEventDispatcher;
import logging.Logger;
import app.transfer.adapter.BadgeDrawable;
import filebrowser.FileBrowserFragment;
import filebrowser.FileBrowserListener;
import app.adddevice.GeneratePinFragment;
import app.adddevice.MyPcsFragment;
import app.adddevice.RequestsFragment;
import app.adddevice.SettingsFragment;
import app.http.MspxHttpClient;
import app.util.MessageParser;
import pubnub.PubnubCallback;
import pubnub.PubnubChannel;
import pubnub.PubnubClient;
import app.server.ServerUrls;
import app.console.keepalive.KeepAliveTimerTask;
import app.console.keepalive.MyPcsTimerTask;
import tasks.RequestsTimerTask;
import app.auth.AppUtils;

public class Console extends AppCompatActivity {
    /**
     * Asked for together before TIRAMISU when showFileBrowser finds write access missing; this and
     * the media-image request both use request code 0, which onRequestPermissionsResult checks.
     */
    private static String[] storagePermissions = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Set to this in onCreate and used wherever a Context or Activity is needed, including by
     * LogoutResponseHandler to build its dialogs.
     */
    Activity activity;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    private RelativeLayout headerLayout;
    private ImageButton backButton;

    private RecyclerView menuList;
    private MenuAdapter menuAdapter;

    public Toolbar toolbar;

    /**
     * Preference key under which "Run in background" stores the ConsoleService intent; onCreate
     * and onResume read it back to stop that service and then delete the entry.
     */
    public static String backgroundKey = "msp_in_background";

    /**
     * Static and assigned only in onCreate, so other code can read login data through the class,
     * but both stay null until the first Console has been created.
     */
    public static SharedPreferences loginPrefs;
    public static SharedPreferences credentialsPrefs;

    /**
     * Recreated by each startTasks call and null before the first one, which is why the track
     * calls check it first.
     */
    public PendoEventDispatcher pendoEvents;

    /**
     * A task and its Timer are discarded together by stopKeepAlive and rebuilt by startKeepAlive,
     * because a cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice.
     */
    public KeepAliveTimerTask keepAliveTask;
    private Timer keepAliveTimer;

    /**
     * Null after stopGetPcs; selectMenuItem and onBackPressed use that null to decide whether to
     * restart the computer-list loop when edit mode ends.
     */
    public MyPcsTimerTask getPcsTask;
    private Timer getPcsTimer;

    /**
     * Replaced inside the synchronized start, stop and restart methods, so two callers cannot each
     * leave a running Timer behind.
     */
    public RequestsTimerTask getRequestsTask;
    private Timer getRequestsTimer;
    /**
     * Created lazily by lockWifi or unlockWifi and kept for the activity's lifetime; stopTasks
     * leaves it alone, so only the two logout dialog buttons and closeConsole release it.
     */
    private WifiManager.WifiLock  wifiLock;

    /**
     * Exists only when showMyComputers is true at initFragments time; otherwise it stays null and
     * the calls guarded by a null check skip it.
     */
    private MyPcsFragment myPcsFragment;
    private GeneratePinFragment generatePinFragment;
    private RequestsFragment requestsFragment;
    private SettingsFragment settingsFragment;
    /**
     * A new instance per showFileBrowser call, laid over android.R.id.content rather than
     * flContent; the field keeps pointing at it after removal, which is why back handling also
     * tests isVisible.
     */
    private FileBrowserFragment fileFragment;

    /**
     * Set only by setToolbarEditMode; while true, a menu choice or a back press first leaves edit
     * mode and clears the computer selection.
     */
    private boolean editMode;

    /**
     * True from onResume until onPause; it is public and not read within this class.
     */
    public boolean resumed;

    private PubnubClient pubnubClient;
    /**
     * Bound to the main thread, where the activity is constructed, so retries run there;
     * stopPubnub clears every callback it holds so a queued retry cannot resubscribe after the
     * tasks stop.
     */
    private final Handler pubnubRetryHandler = new Handler();

    /**
     * Group path last shown; onCreate sets it to the root string before initFragments, because
     * showMyComputers wraps it in a StringBuilder and a null value would throw.
     */
    private String currentGroup;

    /**
     * requestsTimerValue is the last positive polling period sent by the server, with 0 meaning
     * none yet, so callers fall back to 30000 ms; requestCount drives the badge while ticketCount
     * only reaches the menu.
     */
    private int requestsTimerValue,
            requestCount,
            ticketCount;

    /**
     * Starts true in onCreate and is cleared by checkTechPermissions, which must run before
     * initFragments because that decides from it whether a computer list exists at all.
     */
    private boolean showMyComputers;

    /**
     * Read from login preferences in onCreate and passed to ServerUrls.getUrl to choose the logout
     * endpoint.
     */
    public String region;

    /**
     * Together with pendingFile, records a showFileBrowser call interrupted by a permission
     * prompt, so onRequestPermissionsResult can repeat it once access is granted.
     */
    private boolean pendingPermissionRequest;
    private File pendingFile;

    /**
     * Menu rows are disabled by adapter position: 0 when show_mycomputers is "0" in any case, 5
     * without a history URL and 3 without a ticket inbox URL, matching the My computers, History
     * and Support tickets cases of selectMenuItem. A missing show_mycomputers value keeps the
     * computer list on.
     */
    private void checkTechPermissions() {
        Logger.info("[Console] checkTechPermissions");

        if (Console.loginPrefs.getString("show_mycomputers", "").equalsIgnoreCase("0")) {
            Logger.info("[Console] Acess my computers denied");
            showMyComputers = false;
            menuAdapter.getItem(0).setEnabled(false);
            menuAdapter.notifyItemChanged(0);
        }

        if (Console.loginPrefs.getString("history_url", "").isEmpty()) {
            Logger.info("[Console] No history URL");
            menuAdapter.getItem(5).setEnabled(false);
            menuAdapter.notifyItemChanged(5);
        }

        if (Console.loginPrefs.getString("ticket_inbox_url", "").isEmpty()) {
            Logger.info("[Console] No tickets inbox URL");
            menuAdapter.getItem(3).setEnabled(false);
            menuAdapter.notifyItemChanged(3);
        }
    }

    /**
     * A missing key and any exception both give true, so the PubnubClient subscription runs unless
     * the setting was saved as false; with no saved settings at all, the app subscribes.
     */
    private Boolean isPermanentConnection() {
        Boolean permConnection;

        try {
            SharedPreferences settingsPrefs = getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);

            if (settingsPrefs.contains(SettingsFragment.permanentConnectionKey)) {
                permConnection = settingsPrefs.getBoolean(SettingsFragment.permanentConnectionKey, true);
                Logger.info("[Console] getPermanetConnectionSetting - Permanent connection setting was loaded: " + permConnection);
                return permConnection;
            } else {
                Logger.info("[Console] getPermanetConnectionSetting - Permanent connection setting doesn't exist...returning true as default");
                return true;
            }
        } catch (Exception ex) {
            Logger.info("[Console] getPermanetConnectionSetting - Error getting setting: " + ex.getMessage());
            return true;
        }
    }

    /**
     * Unlike the connection setting, the default here is false, so the Wi-Fi lock is taken only
     * after the option has been saved as on.
     */
    private Boolean isWifiAlwaysOn() {
        Boolean wifiAlwaysOn;

        try {
            SharedPreferences settingsPrefs = getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);

            if (settingsPrefs.contains(SettingsFragment.wifiAlwaysOnKey)) {
                wifiAlwaysOn = settingsPrefs.getBoolean(SettingsFragment.wifiAlwaysOnKey, false);
                Logger.info("[Console] getWifiAlwaysOnSetting - Wifi always on setting was loaded: " + wifiAlwaysOn);
                return wifiAlwaysOn;
            } else {
                Logger.info("[Console] getWifiAlwaysOnSetting - Wifi always on setting doesn't exist...returning false as default");
                return false;
            }
        } catch (Exception ex) {
            Logger.info("[Console] getWifiAlwaysOnSetting - Error getting setting: " + ex.getMessage());
            return false;
        }
    }

    /**
     * The removal is committed allowing state loss and then flushed at once, so a following
     * isVisible check in onBackPressed already sees the fragment gone.
     */
    private void hideFileFragment() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .remove(fileFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Builds each fragment once per activity instance and hands it this console, then opens My
     * computers when that fragment exists, else Generate PIN. It relies on showMyComputers,
     * toolbar, drawerLayout, menuAdapter and currentGroup being set first, as onCreate does.
     */
    private void initFragments() {
        Logger.info("[Console] initFragments");

        if (showMyComputers) {
            myPcsFragment = new MyPcsFragment();
            myPcsFragment.setConsole(this);
        }

        generatePinFragment = new GeneratePinFragment();
        generatePinFragment.setConsole(this);

        requestsFragment = new RequestsFragment();
        requestsFragment.setConsole(this);

        settingsFragment = new SettingsFragment();
        settingsFragment.setConsole(this);

        if (myPcsFragment != null) {
            selectMenuItem(0);
        } else {
            selectMenuItem(1);
        }
    }

    private void lockWifi() {
        // The lock is created on first use; a failure to get the service is only logged and leaves
        // wifiLock null, which the next block checks.
        if (wifiLock == null) {
            try {
                // Taken from the application context so the WifiManager is not tied to this
                // activity.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "tag");
            } catch (Exception ex) {
                Logger.info("[Console] lockWifi - Error getting wifi service - " + ex.getMessage());
            }
        }

        try {
            if (wifiLock != null) {
                // A WifiLock counts acquisitions by default, so acquiring only when it is not held
                // keeps repeated resumes from needing several releases.
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                    Logger.info("[Console] lockWifi - Wifi always on activated successfully");
                } else {
                    Logger.info("[Console] lockWifi - Wifi was already locked");
                }
            }
        } catch (Exception ex) {
            Logger.info("[Console] lockWifi - Error locking wifi: " + ex.getMessage());
        }
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW for it, normally a browser, leaving
     * this activity in the back stack.
     */
    private void openURL(String url) {
        Logger.info("[Console] openUrl: " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Stops the current loop and starts one whose first run comes after newTimer ms; 0 becomes the
     * 200 ms floor in startGetPcs.
     */
    public void refreshPcs(int newTimer) {
        Logger.info("[Console] refreshPcs - After: " + newTimer);

        stopGetPcs();
        startGetPcs(true, newTimer);
    }

    /**
     * Synchronized with startGetRequests and stopGetRequests on this activity, so a restart from a
     * push message and one from a server response cannot interleave and strand a second Timer.
     */
    public synchronized void restartRequestsTimer(boolean runCheck, int delay, int period) {
        stopGetRequests();
        startGetRequests(runCheck, delay, period);
    }

    /**
     * Dispatches a menu id, then always closes the drawer and returns true. Ids 0, 1, 2 and 6 swap
     * in-app screens and become the highlighted row; the others open links, start the background
     * service, open the file browser or a dialog and leave the highlight where it was, so picking
     * History (5) keeps, say, My computers marked.
     */
    public boolean selectMenuItem(int itemId) {
        boolean itemSelected = false;

        // Any menu choice ends edit mode first, restarting the computer-list loop if it had been
        // stopped and clearing the selected computers.
        if (editMode) {
            Logger.info("[Console] onNavigationItemSelected - toolbarEditMode");
            setToolbarEditMode(false);
            if (getPcsTask == null) {
                Logger.info("[Console] onNavigationItemSelected - startGetPcs");
                startGetPcs(true, 0);
            }

            myPcsFragment.clearSelection();
        }

        switch (itemId) {
            case 0:
                Logger.info("[Console] onNavigationItemSelected - My computers");
                showMyComputers();
                itemSelected = true;
                break;
            case 1:
                Logger.info("[Console] onNavigationItemSelected - Generate PIN");
                showGeneratePin();
                itemSelected = true;
                break;
            case 2:
                Logger.info("[Console] onNavigationItemSelected - Pending requests");
                showRequests();
                itemSelected = true;
                break;
            case 3:
                Logger.info("[Console] onNavigationItemSelected - Support tickets");
                showSupportTickets();
                break;
            case 4:
                Logger.info("[Console] onNavigationItemSelected - Admin area");
                showAdminArea();
                break;
            case 5:
                Logger.info("[Console] onNavigationItemSelected - History");
                showSessionHistory();
                break;
            case 6:
                Logger.info("[Console] onNavigationItemSelected - Settings");
                showSettings();
                itemSelected = true;
                break;
            case 7:
                Logger.info("[Console] onNavigationItemSelected - Run in background");
                // Tasks stop first; the service intent carries the username and login key and is
                // saved under backgroundKey so the next onCreate or onResume can stop it, then the
                // home screen is brought forward without finishing this activity.
                stopTasks();

                Intent intent = new Intent();
                intent.putExtra("username", credentialsPrefs.getString("username", ""));
                intent.putExtra("loginkey", loginPrefs.getString("loginkey", ""));
                intent.setClass(activity, ConsoleService.class);
                activity.startService(intent);

                AppUtils.saveIntentToPreferences(intent, activity, backgroundKey);

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                break;
            case 8:
                Logger.info("[Console] onNavigationItemSelected - Logs");
                // The Logs folder under the first storage directory returned by
                // AppUtils.getStorageDirs.
                showFileBrowser(new File(((File) AppUtils.getStorageDirs(this).get(0)).getPath() + "/Logs"));
                break;
            case 9:
                Logger.info("[Console] onNavigationItemSelected - File manager");
                showFileManager();
                break;
            case 10:
                Logger.info("[Console] onNavigationItemSelected - Logout");
                showLogoutDialog();
                break;
            default:
        }

        if (itemSelected) {
            menuAdapter.selectItem(itemId);
        }

        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * Stores the group but updates the toolbar only while My computers is the active screen
     * (toolbar tag 0). The root group shows the fixed title and the online/total count; any other
     * group shows its last path segment as title and the full path in the label, so "A/B/C" gives
     * title "C", and a path with no slash is used whole.
     */
    public void setComputerGroup(StringBuilder group) {
        Logger.info("[Console] setComputerGroup - Group: " + group);

        currentGroup = group.toString();

        // The null check covers the time before any screen has set a tag.
        if ((toolbar.getTag() != null) && (((Integer) toolbar.getTag()).intValue() == 0)) {
            if (group.toString().equals(getString(R.string.root))) {
                toolbar.setTitle(getString(R.string.my_computers));

                if (myPcsFragment.onlineDevicesLabel != null) {
                    myPcsFragment.onlineDevicesCount.setText(myPcsFragment.onlineDevices + " / " + myPcsFragment.totalDevices);
                    myPcsFragment.onlineDevicesCount.setVisibility(View.VISIBLE);
                    myPcsFragment.onlineDevicesLabel.setText(getString(R.string.devices_online));
                }
            } else {
                //remove group root
                final String finalGroup = group.substring(group.lastIndexOf("/") + 1);
                toolbar.setTitle(finalGroup);

                if (myPcsFragment.onlineDevicesLabel != null) {
                    myPcsFragment.onlineDevicesCount.setVisibility(View.GONE);
                    myPcsFragment.onlineDevicesLabel.setText(group);
                }
            }
        }
    }

    /**
     * Ignored when there is no ticket inbox URL. The text is parsed on the UI thread and anything
     * non-numeric counts as 0, so "7" shows 7 in the menu and "" shows 0; the badge still shows
     * only the pending-request count.
     */
    public void setTicketCount(String response) {
        if (!Console.loginPrefs.getString("ticket_inbox_url", "").isEmpty()) {
            final String count = response;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ticketCount = 0;

                    try {
                        ticketCount = Integer.parseInt(count);
                    } catch (Exception ex) {
                        ticketCount = 0;
                    }

                    menuAdapter.setTicketCount(ticketCount);
                    updateBadge();
                }
            });
        }
    }

    /**
     * Forwards a computer-list result to its fragment, or only logs when no computer list was
     * created.
     */
    public void setPcsResponse(MyPcsResponse newPcs) {
        if (myPcsFragment != null) {
            myPcsFragment.updateContent(newPcs);
        } else {
            Logger.info("[Console] setPcsResponse - myPcs is null");
        }
    }

    /**
     * When the server sends a positive period that differs from the current one, polling restarts
     * with no immediate run, so "60000" replacing 30000 means the next check comes 60 s later. The
     * count is applied on the UI thread, while the fragment gets the response on the calling
     * thread. An empty timer string takes the else branch, so that response updates neither badge
     * nor list, and a non-numeric one throws, is logged and skips the rest.
     */
    public void setRequestsResponse(final RequestsResponse requests) {
        try {
            if ((requestsFragment != null) && !requests.requestListTimer.isEmpty()) {
                if (Integer.valueOf(requests.requestListTimer) > 0) {
                    if (Integer.valueOf(requests.requestListTimer) != requestsTimerValue) {
                        requestsTimerValue = Integer.valueOf(requests.requestListTimer);
                        restartRequestsTimer(false, 0, requestsTimerValue);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestCount = requests.requests.size();
                        menuAdapter.setPendingCount(requestCount);
                        updateBadge();
                    }
                });

                requestsFragment.setRequestsResponse(requests);
            } else {
                Logger.info("[Console] setRequestsResponse - requests is null");
            }
        } catch (Exception ex) {
            Logger.info("[Console] setRequestsResponse - Exception: " + ex.getMessage());
        }
    }

    /**
     * A grey toolbar and disabled refresh mark edit mode; invalidateOptionsMenu makes the activity
     * rebuild its options menu for the new mode. Both branches call into myPcsFragment, so this is
     * only usable when that fragment exists.
     */
    public void setToolbarEditMode(boolean state) {
        Logger.info("[Console] setToolbarEditMode - Edit: " + state);

        editMode = state;

        if (state) {
            AppUtils.animateBackground(toolbar, ContextCompat.getColor(activity, R.color.Gray));
            myPcsFragment.setRefreshEnabled(false);
        } else {
            AppUtils.animateBackground(toolbar, ContextCompat.getColor(activity, R.color.ToolbarGray));
            myPcsFragment.setRefreshEnabled(true);
        }

        invalidateOptionsMenu();
    }

    /**
     * Opens the admin link from login preferences, or shows the red error snack when it is empty.
     */
    private void showAdminArea() {
        Logger.info("[Console] showAdminArea");

        String urlAdminArea = loginPrefs.getString("admin_area_link", "");

        if (!urlAdminArea.isEmpty()) {
            openURL(urlAdminArea);
        } else {
            Logger.info("[Console] onNavigationItemSelected - urlAdminArea is empty");
            showErrorSnack(R.string.admin_area_link_error);
        }
    }

    private void showErrorSnack(int resId) {
        Logger.info("[Console] showErrorSnack - Error: " + getString(resId));

        // Anchored to the window's content view so it shows over whichever fragment is on screen.
        Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG);
        snack.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.Red));
        snack.show();
    }

    /**
     * On TIRAMISU and later it checks READ_MEDIA_IMAGES, earlier it checks write storage; if
     * access is missing it records the call, asks with request code 0 and returns, and
     * onRequestPermissionsResult repeats it. With access, it lays a full-screen
     * FileBrowserFragment over the whole content view.
     */
    private void showFileBrowser(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequest = true;
                pendingFile = file;
                ActivityCompat.requestPermissions(activity, new String[] { "android.permission.READ_MEDIA_IMAGES" }, 0);
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                pendingPermissionRequest = true;
                pendingFile = file;
                ActivityCompat.requestPermissions(activity, storagePermissions, 0);
                return;
            }
        }

        pendingPermissionRequest = false;
        pendingFile = null;

        fileFragment = new FileBrowserFragment();
        fileFragment.setConsole(this);
        fileFragment.setFullScreen(true);

        // A start directory is set for any non-null path that is not a regular file, including one
        // that does not exist; null, as from the file manager, keeps the fragment's default.
        if (file != null) {
            if (!file.isFile()) {
                fileFragment.setStartDirectory(file);
            }
        }

        fileFragment.setOnCloseListener(new FileBrowserListener() {
            @Override
            public void onClose() {
                hideFileFragment();
            }
        });

        // commitNow applies the add before returning; the following executePendingTransactions
        // also runs any other queued transactions so the manager is settled.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(android.R.id.content, fileFragment)
                .commitNowAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void showFileManager() {
        showFileBrowser(null);
    }

    /**
     * Replaces flContent and pushes a back-stack entry; tag 1 records Generate PIN as the current
     * screen for onBackPressed and setComputerGroup.
     */
    private void showGeneratePin() {
        Logger.info("[Console] showGeneratePin");

        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, generatePinFragment).addToBackStack("generatePin").commitAllowingStateLoss();
        toolbar.setTitle(R.string.gen_pin);
        toolbar.setTag(Integer.valueOf(1));
    }

    /**
     * Non-cancelable, so one of three buttons must close it: negative logs out with quit true,
     * which adds the EXIT extra, neutral logs out back to Login, positive just dismisses. Both
     * logout buttons release the Wi-Fi lock first because stopTasks leaves it held.
     */
    private void showLogoutDialog() {
        Logger.info("[Console] doLogout");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.quit));
        builder.setMessage(getResources().getString(R.string.quit_details));
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                unlockWifi();
                requestLogout(true);
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.logoff), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                unlockWifi();
                requestLogout(false);
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Needs myPcsFragment to exist. Tag 0 is set before setComputerGroup because that method only
     * touches the toolbar while the tag is 0; a fresh BadgeDrawable replaces the icon and
     * updateBadge puts the current request count back on it.
     */
    public void showMyComputers() {
        Logger.info("[Console] showMyComputers");

        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, myPcsFragment).addToBackStack("myPcs").commitAllowingStateLoss();
        toolbar.setTag(Integer.valueOf(0));
        getSupportActionBar().setTitle(R.string.my_computers);
        setComputerGroup(new StringBuilder(currentGroup));

        BadgeDrawable drawable = new BadgeDrawable(activity, R.drawable.ic_menu_20);
        toolbar.setNavigationIcon(drawable);

        updateBadge();

        if (pendoEvents != null) {
            pendoEvents.track("TC | Console | Click | Left Hand Nav | Tabs | My computers");
        }
    }

    /**
     * Leaves the toolbar tag unchanged, so it still holds the previous screen's id and
     * onBackPressed returns there; Pending requests reached from Settings goes back to Settings.
     */
    private void showRequests() {
        Logger.info("[Console] showRequests");

        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, requestsFragment).addToBackStack("requests").commitAllowingStateLoss();
        toolbar.setTitle(R.string.requests);

        // Null when the request notification opens a new console: its events start after this.
        if (pendoEvents != null) {
            pendoEvents.track("TC | Console | Click | Left Hand Nav | Tabs | Pending Requests");
        }
    }

    private void showSessionHistory() {
        Logger.info("[Console] showSessionHistory");

        // The saved address has one fixed substring replaced before use; an empty value stays
        // empty and leads to the error snack.
        String urlHistory = loginPrefs.getString("history_url", "").replace("3099099","5000000");

        if (!urlHistory.isEmpty()) {
            openURL(urlHistory);
        } else {
            Logger.info("[Console] onNavigationItemSelected - urlHistory is empty");
            showErrorSnack(R.string.history_link_error);
        }
    }

    private void showSettings() {
        Logger.info("[Console] showSettings");

        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, settingsFragment).addToBackStack("settings").commitAllowingStateLoss();
        toolbar.setTitle(R.string.settings);
        // Tag 6 equals the Settings menu id, so returning from Pending requests reselects
        // Settings.
        toolbar.setTag(Integer.valueOf(6));
    }

    private void showSupportTickets() {
        Logger.info("[Console] showSupportTickets");

        // Same substring replacement and empty check as the history link.
        String urlTickets = loginPrefs.getString("ticket_inbox_url", "").replace("3099099", "5000000");

        if (!urlTickets.isEmpty()) {
            openURL(urlTickets);
        } else {
            Logger.info("[Console] tickets click - empty url");
            showErrorSnack(R.string.tickets_link_error);
        }
    }

    /**
     * The period comes from the keepalivetimer login preference in ms, raised to at least 10000,
     * and a missing or non-numeric value gives 10000. A positive timer overrides the period and
     * also becomes the first delay, while 0 runs the first keep-alive at once. For example a
     * preference of "5000" gives a 10 s period, and refreshKeepAlive(20000) waits 20 s and then
     * repeats every 20 s.
     */
    private void startKeepAlive(int timer) {
        Logger.info("[Console] startKeepAlive");

        keepAliveTask = new KeepAliveTimerTask();
        keepAliveTask.setConsole(this);
        int recurringTime;

        try {
            recurringTime = Integer.parseInt(Console.loginPrefs.getString("keepalivetimer", ""));

            if (recurringTime < 10000) {
                recurringTime = 10000;
            }
        } catch (Exception ex) {
            Logger.info("[Console] startKeepAlive - parseInt error: " + ex.getLocalizedMessage());
            recurringTime = 10000;
        }

        if (timer > 0) {
            recurringTime = timer;
        }

        keepAliveTimer = new Timer();
        keepAliveTimer.scheduleAtFixedRate(keepAliveTask, timer, recurringTime);
    }

    /**
     * Starts a new dispatcher thread per call, seeded with the key, username, account id and
     * public IP from preferences; stopPendoEventsThread asks it to stop through stopRequested and
     * flush.
     */
    private void startPendoEventsThread() {
        Logger.info("[Console] startPendoEventsThread");

        pendoEvents = new PendoEventDispatcher(activity,
                                                loginPrefs.getString("pendo_key", ""),
                                                credentialsPrefs.getString("username", ""),
                                                loginPrefs.getString("account_id", ""),
                                                loginPrefs.getString("public_ip", ""));
        Thread pendoEventThread = new Thread(pendoEvents, "PendoEventsThread");
        pendoEventThread.start();
    }

    /**
     * Requests polling is not part of this set; onResume starts it separately. The computer list
     * first loads after 300 ms, and only when showMyComputers is true.
     */
    private void startTasks() {
        Logger.info("[Console] startTaks");

        startKeepAlive(0);

        if (isPermanentConnection()) {
            startPubnub();
        }

        if (showMyComputers) {
            startGetPcs(true, 300);
        }

        if (isWifiAlwaysOn()) {
            lockWifi();
        }

        startPendoEventsThread();
    }

    /**
     * Skips any part already null, so it can run when nothing was started; purge drops cancelled
     * entries from the timer's queue.
     */
    private void stopKeepAlive() {
        Logger.info("[Console] stopKeepAlive");

        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
            keepAliveTimer = null;
        }

        if (keepAliveTask != null) {
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
    }

    /**
     * Sets the stop flag and flushes pending events but keeps the reference, so pendoEvents stays
     * non-null until the next startTasks replaces it.
     */
    private void stopPendoEventsThread() {
        Logger.info("[Console] stopPendoEventsThread");

        if (pendoEvents != null) {
            pendoEvents.stopRequested = true;
            pendoEvents.flush();
        }
    }

    /**
     * Mirrors lockWifi: it may create a lock only to find it not held, and releases only a held
     * lock so a second logout press does not release twice.
     */
    private void unlockWifi() {
        if (wifiLock == null) {
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "tag");
            } catch (Exception ex) {
                Logger.info("[Console] unLockWifi - Error getting wifi service - " + ex.getMessage());
            }
        }

        try {
            if (wifiLock.isHeld()) {
                wifiLock.release();
                Logger.info("[Console] unLockWifi - Wifi always on released successfully");
            } else {
                Logger.info("[Console] unLockWifi - Wifi was already unlocked");
            }
        } catch (Exception ex) {
            Logger.info("[Console] unLockWifi - Error locking wifi: " + ex.getMessage());
        }
    }

    /**
     * The navigation icon has to be the BadgeDrawable set by onCreate or showMyComputers; it shows
     * requestCount, and setting it again makes the toolbar redraw.
     */
    private void updateBadge() {
        BadgeDrawable drawable = (BadgeDrawable) toolbar.getNavigationIcon();

        if (drawable != null) {
            drawable.setCount(requestCount);
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * The period is fixed at 30000 ms. With firstExecution false the first run waits one full
     * period; a delay of 0 or less becomes 200 ms, so startTasks gives 300 ms and refreshPcs(0)
     * gives 200 ms. It does not stop a running loop, so callers stop first or start only when
     * getPcsTask is null.
     */
    public void startGetPcs(boolean firstExecution, int timer) {
        Logger.info("[Console] startGetPcs - RunFirst: " + firstExecution + " After: " + timer);

        getPcsTask = new MyPcsTimerTask();
        getPcsTask.setConsole(this);
        int taskDelay = timer;
        int taskPeriod = 30000;

        if (!firstExecution) {
            taskDelay = taskPeriod;
        }

        if (taskDelay <= 0) {
            taskDelay = 200;
        }

        getPcsTimer = new Timer();
        getPcsTimer.scheduleAtFixedRate(getPcsTask, taskDelay, taskPeriod);
    }

    /**
     * Same delay rules with a 300 ms floor and a caller-chosen period, which must be positive or
     * Timer rejects it; callers pass requestsTimerValue only when it is above 0 and 30000
     * otherwise.
     */
    public synchronized void startGetRequests(boolean firstExecution, int newTimer, int recurringTime) {
        getRequestsTask = new RequestsTimerTask();
        getRequestsTask.setConsole(this);
        int taskDelay = newTimer;
        int taskPeriod = recurringTime;

        if (!firstExecution) {
            taskDelay = taskPeriod;
        }

        if (taskDelay <= 0) {
            taskDelay = 300;
        }

        getRequestsTimer = new Timer();
        getRequestsTimer.scheduleAtFixedRate(getRequestsTask, taskDelay, taskPeriod);
    }

    /**
     * Builds a client from the subscription key, host and channel in login preferences and
     * subscribes. Push commands restart the matching loop instead of waiting for its period; a
     * failure reruns this whole method, with a new client, after 10 s.
     */
    public void startPubnub() {
        Logger.info("[Console] startPubnub");

        try {
            pubnubClient = new PubnubClient(activity);
            pubnubClient.setSubscriptionKey(loginPrefs.getString("msg_subscription_key", ""));
            pubnubClient.setHost(loginPrefs.getString("pubnubhost", ""));
            pubnubClient.setChannel(new PubnubChannel(loginPrefs.getString("channel", "")));
            PubnubCallback cb = new PubnubCallback() {
                @Override
                public boolean onSuccess(JSONArray message) {
                    try {
                        Logger.info("[Console] startPubnub - onSuccess");

                        // Only arrays with at least two elements are treated as messages; the
                        // first element carries the text.
                        if (message.length() > 1) {
                            //message from Pubnub
                            String pubnubMessage = message.getString(0);
                            // Escaped slashes are unescaped before MessageParser reads the keys.
                            pubnubMessage = pubnubMessage.replace("\\/", "/");

                            if (MessageParser.hasKey(pubnubMessage, "cmd")) {
                                String cmd = MessageParser.getValue(pubnubMessage, "cmd");
                                // Each known cmd string maps to an index; unknown commands keep
                                // -1, match no case below and are ignored.
                                int cmdType = -1;

                                switch (cmd) {
                                    case "0x0001":
                                        cmdType = 0;
                                        break;
                                    case "0x0013":
                                        cmdType = 1;
                                        break;
                                    case "0x0030":
                                        cmdType = 2;
                                        break;
                                    case "0x0016":
                                        cmdType = 3;
                                        break;
                                    case "0x0018":
                                        cmdType = 4;
                                        break;
                                }

                                switch (cmdType) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        // Three of the commands trigger a requests check after
                                        // 1000 ms, keeping the server period or 30000 ms.
                                        restartRequestsTimer(true, 1000, requestsTimerValue > 0 ? requestsTimerValue : 30000);
                                        break;
                                    case 3:
                                        // A refresh with 0 runs the keep-alive at once on the
                                        // preference-based period.
                                        refreshKeepAlive(0);
                                        break;
                                    case 4:
                                        refreshPcs(0);
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.info("[Console] startPubnub - Exception - " + ex.getLocalizedMessage());
                    }
                    // Returns true for every message, including ones that were ignored or threw.
                    return true;
                }

                private void retryPubnub() {
                    startPubnub();
                }

                @Override
                public void onFailure() {
                    // The retry is posted rather than run inline, and stopPubnub removes it if the
                    // tasks stop before the 10 s pass.
                    Logger.info("[Console] startPubnub - onFailure");

                    //retry in 10 seconds
                    pubnubRetryHandler.postDelayed(() -> retryPubnub(), 10000);
                }
            };
            pubnubClient.setCallback(cb);
            pubnubClient.subscribe();
        } catch (Exception ex) {
            Logger.info("[Console] startPubnub - Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Nulls getPcsTask, which is what selectMenuItem and onBackPressed test to restart the loop
     * after edit mode.
     */
    public void stopGetPcs() {
        Logger.info("[Console] stopGetPcs");

        if (getPcsTimer != null) {
            getPcsTimer.cancel();
            getPcsTimer.purge();
            getPcsTimer = null;
        }

        if (getPcsTask != null) {
            getPcsTask.cancel();
            getPcsTask = null;
        }
    }

    public synchronized void stopGetRequests() {
        if (getRequestsTimer != null) {
            getRequestsTimer.cancel();
            getRequestsTimer.purge();
            getRequestsTimer = null;
        }

        if (getRequestsTask != null) {
            getRequestsTask.cancel();
            getRequestsTask = null;
        }
    }

    /**
     * Pending retries are removed first, so one queued by onFailure cannot start a new client
     * after this returns. The field keeps the shut-down client until the next startPubnub replaces
     * it.
     */
    public void stopPubnub() {
        Logger.info("[Console] stopPubnub");

        pubnubRetryHandler.removeCallbacksAndMessages(null);

        if (pubnubClient != null) {
            pubnubClient.unsubscribe();
            pubnubClient.shutdown();
        }
    }

    /**
     * Each stop has its own try so one failure does not keep the rest running. The Wi-Fi lock is
     * not touched here.
     */
    public void stopTasks() {
        Logger.info("[Console] stopTasks");

        try {
            stopPubnub();
        } catch (Exception ex) {
            Logger.info("[Console] - stopTasks - Error stopping pubnub: " + ex.getMessage());
        }

        try {
            stopKeepAlive();
        } catch (Exception ex) {
            Logger.info("[Console] - stopTasks - Error stopping keep alive: " + ex.getMessage());
        }

        try {
            stopGetPcs();
        } catch (Exception ex) {
            Logger.info("[Console] - stopTasks - Error stopping get pcs: " + ex.getMessage());
        }

        try {
            stopGetRequests();
        } catch (Exception ex) {
            Logger.info("[Console] - stopTasks - Error stopping get requests: " + ex.getMessage());
        }

        try {
            stopPendoEventsThread();
        } catch (Exception ex) {
            Logger.info("[Console] - stopTasks - Error stopping pendo: " + ex.getMessage());
        }
    }

    /**
     * With a network, posts the logout action with username, login key and app version to the
     * regional server URL, and LogoutResponseHandler chooses how to finish. Without one it goes
     * straight to processLogout(false), so the quit choice is not passed on and no EXIT extra is
     * added.
     */
    public void requestLogout(boolean quit) {
        Logger.info("[Console] doLogout - Quit: " + quit);

        if (AppUtils.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();

            params.put("username", credentialsPrefs.getString("username", ""));
            params.put("loginkey", loginPrefs.getString("loginkey", ""));
            params.put("version", AppUtils.getAppVersion(activity));
            params.put("console_type", "android");
            params.put("action", "0x00000002");

            MspxHttpClient mspxRC = new MspxHttpClient(activity);
            mspxRC.post(ServerUrls.getUrl(region), params, new LogoutResponseHandler(this, quit));
        } else {
            Logger.info("[Console] doLogout - No network");

            //continue with logout
            processLogout(false);
        }
    }

    public MyPcsFragment getMyPcsFragment() {
        return myPcsFragment;
    }

    /**
     * Checks run in order and the first match wins: file browser, edit mode, open drawer, Generate
     * PIN consuming back, Pending requests, the computer list, Settings, and finally the logout
     * dialog.
     */
    @Override
    public void onBackPressed() {
        //close fragments
        if ((fileFragment != null) && fileFragment.isVisible()) {
            if (!fileFragment.handleBackPress()) {
                hideFileFragment();
            }
        } else if (editMode) {
            Logger.info("[Console] onBackPressed - Disable toolbar edit mode");

            // The fragment gets the first chance; if it consumes the press, edit mode stays on.
            if (myPcsFragment.handleBackPress()) {
                return;
            }

            setToolbarEditMode(false);

            if (getPcsTask == null) {
                startGetPcs(true, 0);
            }

            myPcsFragment.clearSelection();
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            Logger.info("[Console] onBackPressed - Close drawer");
            drawerLayout.closeDrawers();
        } else if (generatePinFragment.isAdded()
                && generatePinFragment.handleBackPressed()) {
            updateBadge();
        } else if (requestsFragment.isAdded()){
            Logger.info("[Console] onBackPressed - exit requests");

            // Goes back to the screen recorded in the tag before Pending requests opened.
            selectMenuItem((Integer)toolbar.getTag());
        } else if ((fileFragment != null) && fileFragment.isVisible()) {
            if (!fileFragment.handleBackPress()) {
                hideFileFragment();
            }
        } else if (myPcsFragment != null) {
            // When another screen is shown over an existing computer list, back returns to it; on
            // the list itself an unconsumed press asks to log out.
            if (!myPcsFragment.isAdded()) {
                Logger.info("[Console] onBackPressed - Open My Computers");

                selectMenuItem(0);
            } else if (myPcsFragment.handleBackPress()) {
                Logger.info("[Console] onBackPressed - myPcs backPress");
            } else {
                Logger.info("[Console] onBackPressed - do logout myPcs");
                showLogoutDialog();
            }
        } else if (settingsFragment.isAdded()){
            Logger.info("[Console] onBackPressed - exit settings");

            // This branch is reached only without a computer list, so Generate PIN serves as the
            // home screen.
            selectMenuItem(1);
        } else {
            Logger.info("[Console] onBackPressed - do logout");
            showLogoutDialog();
        }
    }

    /**
     * Order matters: preferences load and the adapter exists before checkTechPermissions disables
     * rows, and currentGroup, showMyComputers and the toolbar are set before initFragments opens
     * the first screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.console);

        activity = this;

        currentGroup = getString(R.string.root);
        editMode = false;
        showMyComputers = true;
        resumed = false;
        requestsTimerValue = 0;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        menuList = (RecyclerView) findViewById(R.id.rvMenu);

        menuAdapter = new MenuAdapter(this);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
        menuAdapter.setListener(new MenuAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuItem item) {
                selectMenuItem(item.itemId);
            }
        });

        backButton = (ImageButton) headerLayout.findViewById(R.id.ibBack);

        loginPrefs = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        credentialsPrefs = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);

        region = loginPrefs.getString("region", "");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BadgeDrawable drawable = new BadgeDrawable(activity, R.drawable.ic_menu_20);
        toolbar.setNavigationIcon(drawable);
        // The navigation icon acts like back first: Generate PIN and the computer list may consume
        // the click, and only otherwise does it open or close the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("[Console] toolbarClick");

                if (generatePinFragment.isAdded()
                        && generatePinFragment.handleBackPressed()) {
                    return;
                }

                if ((myPcsFragment != null) && myPcsFragment.handleBackPress()) {
                    return;
                }

                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    Logger.info("[Console] toolbarClick - close drawer");
                    drawerLayout.closeDrawers();
                } else {
                    Logger.info("[Console] toolbarClick - open drawer");
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });

        // Must precede initFragments so a disabled computer list is never created.
        checkTechPermissions();

        initFragments();

        AppUtils.dismissPendingNotifications(activity);

        // A ConsoleService left running by "Run in background" is stopped and its saved intent
        // deleted, so a later start does not try to stop it again.
        Intent intent = AppUtils.getIntentFromPreferences(activity, backgroundKey);
        if (intent != null) {
            try {
                Logger.info("[Console] stop background service");
                activity.stopService(intent);
                AppUtils.deleteIntentFromPreferences(activity, backgroundKey);
            } catch (Exception ex) {
                Logger.info("[Console] onCreate - Error trying to stop background service: " + ex.getMessage());
            }
        }
    }

    /**
     * Only the flag changes here; timers and the subscription keep running while paused and are
     * rebuilt by the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Repeats the interrupted showFileBrowser only for request code 0 with the first permission
     * granted; a denial leaves the pending values for the next call to overwrite.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPermissionRequest) {
                        showFileBrowser(pendingFile);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds everything from a clean state. stopTasks runs first so repeated resumes do not
     * stack timers. Requests polling then starts with a first run after 300 ms and the last server
     * period, or 30 s if none was received, followed by the other tasks.
     */
    @Override
    protected void onResume() {
        Logger.info("[Console] onResume");
        super.onResume();
        resumed = true;

        stopTasks();

        boolean isOpenReq = false;

        try {
            isOpenReq = getIntent().getBooleanExtra("showReqs", false);
            Logger.info("[Console] onResume - showReqs - " + isOpenReq);

            if (isOpenReq) {
                Logger.info("[Console] onResume - Open requests");
                // Once: a later resume keeps whatever screen is shown then.
                getIntent().removeExtra("showReqs");
                openRequests();
            }
        } catch (Exception ex) {
            Logger.info("[Console] onResume - OpenRequests -> Error:" + ex.getMessage());
        }

        // requestsTimerValue survives across resumes, so a period sent earlier by the server is
        // kept.
        restartRequestsTimer(true, 0, requestsTimerValue > 0 ? requestsTimerValue : 30000);

        startTasks();

        AppUtils.dismissPendingNotifications(activity);

        // Repeats onCreate's check for when the activity resumes without being recreated.
        Intent intent = AppUtils.getIntentFromPreferences(activity, backgroundKey);
        if (intent != null) {
            try {
                activity.stopService(intent);
                AppUtils.deleteIntentFromPreferences(activity, backgroundKey);
            } catch (Exception ex) {
                Logger.info("[Login::onResume] - Error trying to stop background service: " + ex.getMessage());
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int getFlContentId() {
        return R.id.flContent;
    }

    /**
     * Opens RequestDetails for one request with slide transitions, out to the left and in from the
     * right; a null request shows a red snack instead.
     */
    public void openRequest(RequestListItem newRequest) {
        Logger.info("[Console] openRequest");

        if (newRequest != null) {
            Intent intent = new Intent(activity, RequestDetails.class);
            intent.putExtra("request", newRequest);
            Logger.info("[Console] openRequest - requestID: " + newRequest.getId());

            getWindow().setExitTransition(new Slide(Gravity.LEFT));
            getWindow().setEnterTransition(new Slide(Gravity.RIGHT));

            ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(Console.this).toBundle());
        } else {
            Logger.info("[Console] openRequest - null");

            Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_accessing_request_details, Snackbar.LENGTH_LONG);
            snack.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
            snack.show();
        }
    }

    public void openRequests() {
        Logger.info("[Console] openRequests");
        selectMenuItem(2);
    }

    /**
     * The request notification's View reaches a console already on top here; onResume, which
     * follows, opens the requests list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the launch intent and the new extras
        // would never be read.
        setIntent(intent);
    }

    /**
     * Leaves the console after a timer's network error, as the local logout that requestLogout
     * does without a network: the timers stop and Login comes back.
     */
    public void closeConsole() {
        // The Wi-Fi lock is released here because processLogout's stopTasks leaves it held.
        unlockWifi();
        processLogout(false);
    }

    /**
     * Stops every task, then starts Login with CLEAR_TOP, which finishes the activities above an
     * existing Login, this one included; quit adds the EXIT extra. If anything throws, this
     * activity simply finishes.
     */
    public void processLogout(boolean quit) {
        Logger.info("[Console] processLogout - Quit: " + quit);

        try {
            stopTasks();

            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (quit) {
                intent.putExtra("EXIT", true);
            }

            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        } catch (Exception ex) {
            Logger.info("[Console] processLogout - Error quiting app: " + ex.getLocalizedMessage());
            finish();
        }
    }

    /**
     * With 0 the first keep-alive runs at once on the preference period; a positive value is used
     * as both delay and period.
     */
    public void refreshKeepAlive(int newTimer) {
        Logger.info("[Console] refreshKeepAlive - NewTimer: " + newTimer);

        stopKeepAlive();
        startKeepAlive(newTimer);
    }

    /**
     * Loads the SSO logout page in an off-screen WebView with JavaScript on, then calls
     * processLogout straight away without waiting for onPageFinished. Setting a WebViewClient
     * keeps redirects inside this WebView instead of opening a browser; the two overrides only
     * defer to the superclass.
     */
    final void ssoLogout(String ssoLogoutURL, final boolean quit) {
        Logger.info("[Console] doSsoLogout - Quit: " + quit);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(ssoLogoutURL);

        processLogout(quit);
    }
}
