/*
 * Shows the account's computers and groups as a navigable tree in a RecyclerView, with a second
 * list for search results, pull-to-refresh, an online/total counter and an add button. Fresh data
 * comes in through updateContent, which recounts devices, stores the tree in rootContent, hands it
 * to the MyPcsAdapter and announces computers that came online after a wake request. A long press
 * selects one row and puts the host Console's toolbar into edit mode; its options menu then offers
 * rename, move, delete, restart, wake and ticket actions. Each action posts a form to the regional
 * server URL with the stored username, loginkey, app version, console type and an action code.
 * Every reply path clears the selection, leaves edit mode and either restarts fetching or asks
 * Console for a delayed refresh. onCreate loads permission flags and an empty tree before
 * onCreateView builds the views that almost every other method touches.
 */
package app.adddevice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Slide;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Objects;

import app.adapters.MyPcsAdapter;
import app.adapters.PcSearchAdapter;
import app.http.MspxHttpClient;
import app.util.MessageParser;
import app.parser.XmlProcessor;
import app.server.ServerUrls;
import app.transfer.adapter.BadgeDrawable;
import app.transfer.adapter.RecyclerItemClickListener;
import app.auth.AppUtils;
import logging.Logger;

import org.britedor.mspa.console.AddComputerGroup;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.PcDetails;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.MyPcsResponse;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

import sw.viewer.utils.xml.RetcodeResponse;

/**
 * Much of the state lives in the host Console: list fetching (startGetPcs, stopGetPcs, refreshPcs,
 * getPcsTask), edit mode, toolbar, region and analytics. Public methods such as updateContent,
 * setRefreshing, setRefreshEnabled, doWol, moveTo, handleBackPress, clearSelection and the
 * back-button toggles are entry points for code outside this class. Most of them dereference views
 * or pcAdapter, so they only work after onCreateView has run and console is non-null.
 */
public class MyPcsFragment extends Fragment {

    private RecyclerView                                myPcsList;
    private MyPcsAdapter                                pcAdapter;
    private Console                                     console;
    private RecyclerView                                searchList;
    private PcSearchAdapter searchAdapter;
    private SwipeRefreshLayout                          swipeRefresh;
    private SearchView                                  searchView;
    private FloatingActionButton                        addComputerButton;
    /**
     * Read by drawMenu to enable the back item or grey it out. enableBackButton and
     * disableBackButton change it and invalidate the options menu, so the toolbar is redrawn with
     * the new state.
     */
    private boolean                                     backButtonEnabled;
    /**
     * Set on every long press from pcAdapter.isGroupAt. drawOptionsMenu uses it to choose between
     * the group and computer permission flags, and to keep restart and wake hidden when a group is
     * selected.
     */
    private boolean                                     longPressedGroup;
    /**
     * Built once in onCreateView and shown only by moveTo. The user cannot cancel it, so it stays
     * up until one of moveTo's callbacks dismisses it.
     */
    private ProgressDialog                              progressDialog;
    /**
     * Destination group for moveTo. onOptionsItemSelected resets it each time move is chosen, and
     * the picker's onGroupSelected callback overwrites it. It is null until move has been chosen
     * at least once.
     */
    private PCGroup                                     moveTargetGroup;
    /**
     * Created in onCreateView and attached to the SearchView by drawMenu. Both callbacks route
     * every query change and submit to searchPc.
     */
    private SearchView.OnQueryTextListener              queryListener;
    /**
     * Public because code outside this fragment may read these views. searchPc hides the label and
     * count while a query is active and shows them again when the query is empty.
     */
    public  TextView                                    onlineDevicesLabel;
    public  TextView                                    onlineDevicesCount;
    /**
     * The tree shown and handed to the group pickers. onCreate sets it to the empty content of a
     * new MyPcsResponse, so it is never null before the first update. updateContent replaces it,
     * and checkWol walks it.
     */
    private PCGroupContent                              rootContent;
    /**
     * Maps a computer id to its name for each computer that was offline when a wake request
     * succeeded. checkWolRecursive removes an entry when that id shows up with status "1", so each
     * entry produces at most one notice. Entries are lost when the fragment is recreated, because
     * onCreate builds a new map.
     */
    private HashMap<String, String>                     wakeList;
    /**
     * Host computer picked in the wake picker. showSelectGroup resets it to null each time the
     * picker opens, so doWol reports an empty selection unless onServerSelected ran for that
     * picker.
     */
    private PCGroupContentServer                        wolSelectedServer;
    /**
     * Both counters are set to zero in updateContent and then rebuilt by countDevices.
     * updateContent reads them to fill the "online / total" text.
     */
    public  int onlineDevices;
    public  int                                         totalDevices;


    /**
     * Group permission flags loaded by loadPermissions. drawOptionsMenu uses edit, move and delete
     * to disable items, and onCreateView uses add when deciding whether to show the add button.
     */
    private boolean                                     canAddGroup;
    private boolean                                     canDeleteGroup;
    private boolean                                     canMoveGroup;
    private boolean                                     canEditGroup;

    /**
     * Computer permission flags, used in the same way as the group flags above, but when
     * longPressedGroup is false.
     */
    private boolean                                     canAddComputer;
    private boolean                                     canDeleteComputer;
    private boolean                                     canMoveComputer;
    private boolean                                     canEditComputer;


    /**
     * Walks the tree depth first. Every server at any depth adds one to totalDevices, and servers
     * with status "1" also add one to onlineDevices. For each subgroup it first fills that group's
     * own online and offline counters through countGroupDevices and then recurses into the group's
     * content. Example: a root with 2 servers (one online) and a group G holding 3 servers (two
     * online) yields totalDevices 5 and onlineDevices 3, and G gets onlineDevices 2 and
     * offLineDevices 1. The totals are only added to here, so callers must reset them first, as
     * updateContent does.
     */
    private void countDevices(PCGroupContent pcGroupContent) {
        for (int i = 0; i < pcGroupContent.getServers().size(); i++) {
            totalDevices++;
            // A server counts as online only when the status string is exactly "1". Any other
            // value adds to the total only.
            if (pcGroupContent.getServers().get(i).getSt().equals("1")) { // 1 = online
                onlineDevices++;
            }
        }
        for (int i = 0; i < pcGroupContent.getGroups().size(); i++) {
            PCGroup tempPCGroup = pcGroupContent.getGroups().get(i);
            // countGroupDevices passes the same group as both accumulator and start point, so the
            // group's counters cover its whole subtree. The recursion on the next line then does
            // the same for each nested group, so every group at every depth gets its own subtree
            // counts.
            countGroupDevices(tempPCGroup, tempPCGroup);
            countDevices(tempPCGroup.getGroupContent());
        }
    }

    /**
     * Asks the server for a ticket link for the selected computer, sent as suid, and opens the
     * returned tickets_url through AppUtils.openUrl. With no network it only logs. On failure, on
     * a retcode other than 1, or when the reply lacks tickets_url, it also only logs. Unlike the
     * other actions, it leaves the selection, edit mode and fetching as they are.
     */
    private void createTicket() {
        Logger.info("[MyPcs] createTicket");
        if(AppUtils.isNetworkAvailable(console)) {
            RequestParams params = new RequestParams();
            params.put("username", Console.credentialsPrefs.getString("username", ""));
            params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
            params.put("version", AppUtils.getAppVersion(console));
            params.put("console_type", "android");
            params.put("suid", pcAdapter.getSelectedId());
            params.put("action", "0x00000115");

            MspxHttpClient client = new MspxHttpClient(console);
            client.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.info("[MyPcs] createTicket - onFailure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.info("[MyPcs] createTicket - onSuccess");

                    RetcodeResponse response = XmlProcessor.parseRetcode(responseString);

                    // Every handler treats a parsed retcode of 1 as success. Any other value takes
                    // an error path.
                    if (response.retcode == 1L) {
                        Logger.info("[MyPcs] createTicket - onSuccess - Success");
                        // MessageParser reads the field straight from the raw reply text rather
                        // than from the parsed RetcodeResponse, so the check needs the original
                        // string.
                        if (MessageParser.hasField(responseString, "tickets_url")) {
                            Logger.info("[MyPcs] createTicket - onSuccess - URL found");
                            String url = MessageParser.getField(responseString, "tickets_url");
                            AppUtils.openUrl(url, console);
                        } else {
                            Logger.info("[MyPcs] createTicket - onSuccess - URL not found");
                        }
                    } else {
                        Logger.info("[MyPcs] createTicket - onSuccess - Response Invalid");
                    }
                }

                // Whatever charset the library passes in, the reply is decoded as ISO-8859-15.
                // Every response handler in this class overrides setCharset the same way.
                @Override
                public void setCharset(final String charset) {
                    super.setCharset("ISO-8859-15");
                }
            });
        } else {
            Logger.info("[MyPcs] createTicket - No network");
        }
    }

    /**
     * Asks before deleting the selected group or computer. The builder's button listeners are
     * empty, and the real handlers are set on the buttons after show(). The buttons a builder
     * installs close the dialog on any click, while the replacement View listeners do not. That
     * keeps the dialog open until doDelete's callback dismisses it. Because setCancelable is
     * false, only these two buttons can close it.
     */
    private void confirmDelete() {
        Logger.info("[MyPcs] delete");
        String alertMessage;

        alertMessage = String.format(getString(R.string.are_you_sure_you_want_to_delete_), pcAdapter.getSelectedName());

        // If the formatted confirmation text is empty, no dialog appears, and the selection and
        // edit mode stay as they are.
        if (!alertMessage.isEmpty()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(console);
            builder.setCancelable(false);
            builder.setTitle(R.string.delete);
            builder.setMessage(alertMessage);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // getButton only returns the buttons once the dialog has been shown, so these
            // listeners must be set after alertDialog.show().
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doDelete(alertDialog);
                }
            });
            // Cancelling undoes the long press: it clears the adapter selection, switches the
            // toolbar out of edit mode and restarts the list fetching that onItemLongClick
            // stopped.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info("[MyPcs] delete - cancel");
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the delete request for the current selection. isGroup is read once before sending and
     * captured as final, so the callbacks pick group or computer messages by the type at send
     * time. A group sends groupid, and a computer sends server_uniqueid, each with its own action
     * code. The confirmation dialog passed in is dismissed on every path, but only once the reply
     * or failure arrives.
     */
    private void doDelete(final AlertDialog alertDialog) {
        Logger.info("[MyPcs] doDelete");
        final boolean isGroup = pcAdapter.isSelectedGroup();

        String url = ServerUrls.getUrl(console.region);
        RequestParams params = new RequestParams();
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type", "android");
        if (isGroup) {
            Logger.info("[MyPcs] doDelete - Group");
            params.put("groupid", pcAdapter.getSelectedId());
            params.put("action", "0x00000106");
        } else {
            Logger.info("[MyPcs] doDelete - Computer");
            params.put("server_uniqueid", pcAdapter.getSelectedId());
            params.put("action", "0x00000107");
        }
        MspxHttpClient client = new MspxHttpClient(console);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[MyPcs] doDelete - onFailure");
                // On a transport failure it shows a red snackbar worded for a group or a computer,
                // clears the selection, leaves edit mode, restarts fetching and closes the
                // confirmation dialog.
                final Snackbar snackbar;
                if (isGroup) {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_deleting_group, Snackbar.LENGTH_LONG);
                } else {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_deleting_computer, Snackbar.LENGTH_LONG);
                }
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                attachSnackbarCallback(snackbar);
                snackbar.show();
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
                alertDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[MyPcs] doDelete - onSuccess");
                final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                if (response.retcode == 1L) {
                    Logger.info("[MyPcs] doDelete - onSuccess - RESPONSE_SUCCESS");
                    Snackbar snackbar = null;
                    if (isGroup) {
                        // The success text reads the selected name before clearSelection runs
                        // further down. Moving clearSelection above this would format the message
                        // without the name.
                        String message = String.format(getString(R.string.delete_group_success), pcAdapter.getSelectedName());
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    } else {
                        String message = String.format(getString(R.string.delete_computer_success), pcAdapter.getSelectedName());
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    }
                    if (snackbar != null) {
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                        attachSnackbarCallback(snackbar);
                        snackbar.show();
                    }
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    // Success asks Console for a refresh with argument 2000 instead of calling
                    // startGetPcs directly as the error paths do.
                    console.refreshPcs(2000);
                } else if (response.retcode == -1879048195L) {
                    Logger.info("[MyPcs] doDelete - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    // The dialog is shown before the selection is cleared and fetching restarts.
                    // Its buttons only read the captured response, so clearing the selection does
                    // not affect them.
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else {
                    // Any other retcode, including a parse result that matches none of the handled
                    // values, gets the same red snackbar as a transport failure.
                    Logger.info("[MyPcs] doDelete - onSuccess - Invalid response");
                    final Snackbar snackbar;
                    if (isGroup) {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_deleting_group, Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_deleting_computer, Snackbar.LENGTH_LONG);
                    }
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                }
                // Runs after every retcode branch, so the confirmation dialog closes whatever the
                // server answered.
                alertDialog.dismiss();
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }


    /**
     * Sends the restart request for the selected computer, sent as suid, without asking.
     * restartService shows the confirmation and calls this. Besides success, two distinct server
     * codes both lead to the custom error dialog and differ only in their log labels. Any other
     * code, or a transport failure, shows a red snackbar and restarts fetching.
     */
    private void doRestartService() {
        Logger.info("[MyPcs] doRestartService");
        String url = ServerUrls.getUrl(console.region);
        RequestParams params = new RequestParams();
        params.put("username", (Console.credentialsPrefs.getString("username", "")));
        params.put("loginkey", (Console.loginPrefs.getString("loginkey", "")));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type", "android");
        params.put("action", "0x00000111");
        params.put("suid", pcAdapter.getSelectedId());
        MspxHttpClient client = new MspxHttpClient(console);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[MyPcs] doRestartService - onFailure");
                Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_restarting_computer, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                attachSnackbarCallback(snackbar);
                snackbar.show();
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[MyPcs] doRestartService - onSuccess");
                final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                if (response.retcode == 1L) {
                    Logger.info("[MyPcs] doRestartService - onSuccess - RESPONSE_SUCCESS");
                    // The success snackbar uses a fixed string with no computer name, so no format
                    // call or empty check is needed here.
                    Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.restart_remote_service_confirmation, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.refreshPcs(2000);
                } else if (response.retcode == -1879048195L) {
                    Logger.info("[MyPcs] doRestartService - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else if (response.retcode == -1879048194L) {
                    Logger.info("[MyPcs] doRestartService - onSuccess - RESPONSE_CUSTOM_ERROR");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else {
                    Logger.info("[MyPcs] doRestartService - onSuccess - Invalid response");
                    Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_restarting_computer, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                }
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }

    /**
     * Builds the normal toolbar menu. searchView is stored here and handleBackPress needs it
     * later. queryListener is assigned in onCreateView, so onCreateView must run first or the search box gets no
     * listener.
     */
    private void drawMenu(Menu menu, MenuInflater inflater) {
        Logger.info("[MyPcs] drawMenu");
        inflater.inflate(R.menu.my_pcs, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(queryListener);
        // The event is reported only when the search box gains focus, not when it loses focus.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus)  {
                    console.pendoEvents.trackEvent("TC | Console | Input | Left Hand Nav | My computers | Search box");
                }
            }
        });

        // Looks up the SearchView's collapsed search icon by id and swaps in the app's own
        // drawable. The lookup depends on the action view having been created by the menu
        // inflation above.
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setImageDrawable(ContextCompat.getDrawable(console, R.drawable.ic_search));

        // The back item is always present in this menu. Only its enabled state and the icon tint
        // (grey or white, applied with SRC_IN) follow backButtonEnabled.
        if (!backButtonEnabled) {
            MenuItem item = menu.findItem(R.id.action_back);
            item.setEnabled(false);
            item.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        } else {
            MenuItem item = menu.findItem(R.id.action_back);
            item.setEnabled(true);
            item.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        // Must read the same file and key that the hide_offline handler in onOptionsItemSelected writes.
        SharedPreferences preferences = console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
        MenuItem item = menu.findItem(R.id.hide_offline);
        item.setChecked(preferences.getBoolean("hideOffline", false));
    }

    /**
     * Builds the edit-mode menu for the long-pressed item. Restart and wake start hidden. For a
     * computer, restart is shown when isSelectedAvailable is true and wake when
     * isSelectedNewVersion is true. For a group both stay hidden. When a permission is missing,
     * the matching item is disabled and greyed rather than hidden, so onOptionsItemSelected never
     * receives a click for it.
     */
    private void drawOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.info("[MyPcs] drawOptionsMenu");
        inflater.inflate(R.menu.my_pcs_options, menu);
        MenuItem item1 = menu.findItem(R.id.action_restart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_wol);
        item2.setVisible(false);
        if (longPressedGroup) {
            if (!canEditGroup) {
                Logger.info("[MyPcs] drawOptionsMenu - !editGroup");
                MenuItem rename = menu.findItem(R.id.action_rename);
                rename.setEnabled(false);
                rename.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
            if (!canMoveGroup) {
                Logger.info("[MyPcs] drawOptionsMenu - !moveGroup");
                MenuItem moveTo = menu.findItem(R.id.action_move_to);
                moveTo.setEnabled(false);
                moveTo.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
            if (!canDeleteGroup) {
                Logger.info("[MyPcs] drawOptionsMenu - !deleteGroup");
                MenuItem delete = menu.findItem(R.id.action_delete);
                delete.setEnabled(false);
                delete.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
        } else {
            // Restart and wake are judged on the adapter's current selection, so onItemLongClick
            // must have called setSelection before this menu is built.
            if (pcAdapter.isSelectedAvailable()) {
                item1.setVisible(true);
            }
            if (pcAdapter.isSelectedNewVersion()) {
                item2.setVisible(true);
            }
            if(!canEditComputer) {
                Logger.info("[MyPcs] drawOptionsMenu - !editComputer");
                MenuItem rename = menu.findItem(R.id.action_rename);
                rename.setEnabled(false);
                rename.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
            if(!canMoveComputer) {
                Logger.info("[MyPcs] drawOptionsMenu - !moveComputer");
                MenuItem moveTo = menu.findItem(R.id.action_move_to);
                moveTo.setEnabled(false);
                moveTo.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
            if(!canDeleteComputer) {
                Logger.info("[MyPcs] drawOptionsMenu - !deleteComputer");
                MenuItem delete = menu.findItem(R.id.action_delete);
                delete.setEnabled(false);
                delete.getIcon().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Returns true when it switched back from the search list to the tree, and false when search
     * was not showing. The back button is re-enabled only when the adapter depth is above 1, that
     * is, inside a group. It also re-enables pull-to-refresh, which searchPc turned off.
     */
    private boolean hideSearchIfVisible() {
        Logger.info("[MyPcs] hideSearchViewIfVisible");
        if (searchList.getVisibility() == View.VISIBLE) {
            Logger.info("[MyPcs] hideSearch");
            if (pcAdapter.getDepth() > 1) {
                enableBackButton();
            }
            setRefreshEnabled(true);
            searchList.setVisibility(View.GONE);
            myPcsList.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each flag is read once, at fragment creation, so later changes to the stored values take
     * effect only in a new instance. onCreateView uses the add flags to show or hide the add button, so
     * these must be loaded before onCreateView runs.
     */
    private void loadPermissions() {
        // Permissions are stored in the "loginData" preferences
        SharedPreferences loginData = getActivity().getSharedPreferences("loginData", Context.MODE_PRIVATE);

        canAddGroup = AppUtils.isTruthy(loginData.getString("groups_add", ""));
        canDeleteGroup = AppUtils.isTruthy(loginData.getString("groups_del", ""));
        canMoveGroup = AppUtils.isTruthy(loginData.getString("groups_move", ""));
        canEditGroup = AppUtils.isTruthy(loginData.getString("groups_edit", ""));

        canAddComputer = AppUtils.isTruthy(loginData.getString("computers_add", ""));
        canDeleteComputer = AppUtils.isTruthy(loginData.getString("computers_del", ""));
        canMoveComputer = AppUtils.isTruthy(loginData.getString("computers_move", ""));
        canEditComputer = AppUtils.isTruthy(loginData.getString("computers_edit", ""));
    }

    /**
     * Shows a green snackbar naming a computer from the wake list that now reports as online.
     * checkWolRecursive calls it once for each such computer.
     */
    private void notifyWolSent(PCGroupContentServer pcGroupContentServer) {
        Logger.info("[MyPcs] checkWol - Notify: " + pcGroupContentServer.getUid());
        String message = String.format(getString(R.string.wol_wake_up), pcGroupContentServer.getName());
        Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
        attachSnackbarCallback(snackbar);
        snackbar.show();
    }

    /**
     * Asks for a new name for the selected item, starting from the current name with the cursor at
     * its end. As in confirmDelete, the real button handlers are set after show() so the dialog
     * stays open until doRename finishes. The IME Done key only hides the keyboard and moves focus
     * to the layout; it does not submit.
     */
    private void rename() {
        Logger.info("[MyPcs] rename");
        final AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setCancelable(false);
        builder.setTitle(R.string.rename);
        builder.setMessage(R.string.please_enter_the_new_name_);
        LayoutInflater inflater = console.getLayoutInflater();
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.styled_edittext, null);
        final EditText editText = (EditText) layout.findViewById(R.id.etStyled);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager upddImm = (InputMethodManager) console.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    upddImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                    layout.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        String oldName = pcAdapter.getSelectedName();
        editText.setText(oldName);
        editText.setSelection(editText.length());
        builder.setView(layout);
        builder.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        final AlertDialog dialog = builder.create();
        // The window must ask for the soft keyboard before show(), so the keyboard comes up
        // together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is tested on the trimmed text, but isValidName gets the untrimmed text
                // and doRename gets the trimmed one. Example: "  " shows the empty-name snackbar.
                // " Lab " is validated as " Lab " and sent as "Lab". After either error snackbar
                // the dialog stays open, while the selection is cleared and edit mode ends.
                if (!editText.getText().toString().trim().isEmpty()) {
                    if (AppUtils.isValidName(editText.getText().toString())) {
                        Logger.info("[MyPcs] rename - Valid name - Trying to rename to: " + editText.getText().toString());
                        doRename(editText.getText().toString().trim(), dialog);
                    } else {
                        Logger.info("[MyPcs] rename - Invalid name: " + editText.getText().toString());
                        final Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.invalid_characters, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                        attachSnackbarCallback(snackbar);
                        snackbar.show();
                        pcAdapter.clearSelection();
                        console.setToolbarEditMode(false);
                        console.startGetPcs(false, 0);
                    }
                } else {
                    Logger.info("[MyPcs] rename - Empty name");
                    final Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.name_cannot_be_empty_, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("[MyPcs] rename - cancel");
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
                dialog.cancel();
            }
        });
        editText.requestFocus();
    }

    /**
     * Sends the rename request. Groups send groupid and computers send server_uniqueid, each with
     * its own action code, together with the new name. The success snackbar formats two arguments:
     * the name from the still-selected item, which is the old name, and newName. The dialog passed
     * in is dismissed after any server reply or failure.
     */
    private void doRename(final String newName, final DialogInterface alertDialog) {
        Logger.info("[MyPcs] rename - New name: " + newName);
        String url = ServerUrls.getUrl(console.region);
        RequestParams params = new RequestParams();
        params.put("username", (Console.credentialsPrefs.getString("username", "")));
        params.put("loginkey", (Console.loginPrefs.getString("loginkey", "")));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type", "android");
        params.put("name", newName);
        final Boolean isGroup = pcAdapter.isSelectedGroup();
        if (isGroup) {
            params.put("groupid", pcAdapter.getSelectedId());
            params.put("action", "0x0000010F");
        } else {
            params.put("server_uniqueid", pcAdapter.getSelectedId());
            params.put("action", "0x0000010E");
        }
        MspxHttpClient client = new MspxHttpClient(console);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[MyPcs] rename - onFailure");
                final Snackbar snackbar;
                if (isGroup) {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_renaming_the_group, Snackbar.LENGTH_LONG);
                } else {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_renaming_the_computer, Snackbar.LENGTH_LONG);
                }
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                attachSnackbarCallback(snackbar);
                snackbar.show();
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
                alertDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[MyPcs] rename - onSuccess");
                final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                if (response.retcode == 1L) {
                    Logger.info("[MyPcs] rename - onSuccess - RESPONSE_SUCCESS");
                    Snackbar snackbar = null;
                    if (isGroup) {
                        String message = String.format(getString(R.string.rename_group_success), pcAdapter.getSelectedName(), newName);
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    } else {
                        String message = String.format(getString(R.string.rename_computer_success), pcAdapter.getSelectedName(), newName);
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    }
                    if (snackbar != null) {
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                        attachSnackbarCallback(snackbar);
                        snackbar.show();
                    }
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.refreshPcs(2000);
                } else if (response.retcode == -1879048195L) {
                    Logger.info("[MyPcs] rename - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else {
                    Logger.info("[MyPcs] rename - onSuccess - Invalid response");
                    Snackbar snackbar;
                    if (isGroup) {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_renaming_the_group, Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_renaming_the_computer, Snackbar.LENGTH_LONG);
                    }
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    // On an unrecognised retcode this path restarts fetching with
                    // startGetPcs(true, 0), while the transport-failure path above uses false.
                    console.startGetPcs(true, 0);
                }
                alertDialog.dismiss();
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }


    /**
     * Confirms a remote-service restart. Yes hands off to doRestartService, which sends the
     * request at once. No clears the selection, leaves edit mode and restarts fetching. The dialog
     * is closed with cancel() in both cases.
     */
    private void restartService() {
        Logger.info("[MyPcs] restartService");
        AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setTitle(R.string.restart_remote_service);
        builder.setMessage(R.string.restart_remote_service_question_info);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doRestartService();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("[MyPcs] restartService - cancel");
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Switches between the tree and search results. An empty query restores the tree list, the
     * counters and pull-to-refresh, and also the back button when inside a group. A non-empty
     * query hides the tree and counters, turns off refresh and builds a new PcSearchAdapter from
     * pcAdapter.search(query). Typing "ab" therefore runs twice, for "a" and then "ab", and each
     * run replaces the adapter.
     */
    private void searchPc(String query) {
        Logger.info("[MyPcs] searchPc: " + query);
        if (query.isEmpty()) {
            if (pcAdapter.getDepth() > 1) {
                enableBackButton();
            }
            setRefreshEnabled(true);
            searchList.setVisibility(View.GONE);
            myPcsList.setVisibility(View.VISIBLE);
            onlineDevicesLabel.setVisibility(View.VISIBLE);
            onlineDevicesCount.setVisibility(View.VISIBLE);
        } else {
            setRefreshEnabled(false);
            myPcsList.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            onlineDevicesLabel.setVisibility(View.GONE);
            onlineDevicesCount.setVisibility(View.GONE);
            searchAdapter = new PcSearchAdapter(pcAdapter.search(query), console);
            searchList.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks whether to remember the picked host for the selected computer. Yes stores the host uid
     * under the selected id in the "wol" preferences; No stores "" there. Both then send the wake
     * request. commit() writes the value before sendWol runs, so a later doWol sees it. The dialog
     * cannot be dismissed without choosing.
     */
    private void showRememberMeWol(final String suidHost) {
        Logger.info("[MyPcs] showRememberMeWol");
        AlertDialog.Builder builder = new AlertDialog.Builder(console);
        builder.setTitle(R.string.wol);
        builder.setMessage(R.string.rememeber_my_choice);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.info("[MyPcs] showRememberMeWol - Yes");
                console.getSharedPreferences("wol", Context.MODE_PRIVATE).edit().putString(pcAdapter.getSelectedId(), suidHost).commit();
                sendWol(suidHost);
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.info("[MyPcs] showRememberMeWol - No");
                console.getSharedPreferences("wol", Context.MODE_PRIVATE).edit().putString(pcAdapter.getSelectedId(), "").commit();
                sendWol(suidHost);
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a wake warning while the default preference "showWol" is true, which is the case when
     * it has never been set. The warning's only button passes the checkbox state on to
     * showSelectGroup, which writes "showWol" false when the box was ticked. Once the flag is
     * false, the picker opens straight away.
     */
    private void wol() {
        Logger.info("[MyPcs] wol");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(console);
        if (preferences.getBoolean("showWol", true)) {
            Logger.info("[MyPcs] wol - Show wol warning");
            AlertDialog.Builder builder = new AlertDialog.Builder(console);
            builder.setTitle(R.string.wol);
            builder.setMessage(R.string.wol_warning);

            LayoutInflater inflater = console.getLayoutInflater();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cb_alert, null);
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cbShowAgain);
            checkBox.setText(R.string.dont_show_this_again);

            builder.setView(layout);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showSelectGroup(checkBox.isChecked());
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            showSelectGroup(false);
        }
    }

    /**
     * Sends a wake request: suid_trgt is the selected computer and suid_host is the computer
     * chosen to carry it out. On success, an offline target is added to wakeList once under its
     * id, so a later updateContent can announce it when it comes online. The selection is read for
     * this before clearSelection runs.
     */
    private void sendWol(final String suidHost) {
        Logger.info("[MyPcs] wol - Host: " + suidHost);
        String url = ServerUrls.getUrl(console.region);
        RequestParams params = new RequestParams();
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type", "android");
        params.put("action", "0x00000112");
        params.put("suid_trgt", pcAdapter.getSelectedId());
        params.put("suid_host", suidHost);
        MspxHttpClient client = new MspxHttpClient(console);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[MyPcs] wol - onFailure");
                final Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_wol, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                attachSnackbarCallback(snackbar);
                snackbar.show();
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[MyPcs] wol - onSuccess");
                final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                if (response.retcode == 1L) {
                    Logger.info("[MyPcs] wol - onSuccess - RESPONSE_SUCCESS");
                    Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.wol_success, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    if (!pcAdapter.isSelectedOnline()) {
                        Logger.info("[MyPcs] wol - onSuccess - Selected is Offline");
                        if (!wakeList.containsKey(pcAdapter.getSelectedId())) {
                            Logger.info("[MyPcs] wol - onSuccess - Put on the wake list - ID: " + pcAdapter.getSelectedId());
                            wakeList.put(pcAdapter.getSelectedId(), pcAdapter.getSelectedName());
                        }
                    }
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.refreshPcs(2000);
                } else if (response.retcode == -1879048195L) {
                    Logger.info("[MyPcs] wol - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else if (response.retcode == -1879048194L) {
                    Logger.info("[MyPcs] wol - onSuccess - RESPONSE_CUSTOM_ERROR");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else {
                    Logger.info("[MyPcs] wol - onSuccess - Invalid response");
                    final Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_wol, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                }
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }

    /**
     * Opens the group picker in host-selection mode for waking. The picker is preset to the host
     * remembered for the selected computer, or "" when none is stored. wolSelectedServer is reset
     * first so that a picker closed without a server leaves it null. Only onServerSelected records
     * anything; group selection and cancel are ignored. The fragment uses the "SelectGroup" tag
     * that handleBackPress looks for.
     */
    private void showSelectGroup(boolean dontShowAgain) {
        if (dontShowAgain) {
            Logger.info("[MyPcs] wol - Don't show warning again");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(console);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("showWol", false);
            // apply() writes in the background, which is enough here since the flag is read only
            // the next time wol() runs.
            editor.apply();
        }
        wolSelectedServer = null;

        SelectGroupFragment selectGroupFragment = new SelectGroupFragment();
        selectGroupFragment.setConsole(console);
        selectGroupFragment.setGroupContent(rootContent);
        selectGroupFragment.setInitialGroupId(console.getSharedPreferences("wol", Context.MODE_PRIVATE).getString(pcAdapter.getSelectedId(), ""));
        selectGroupFragment.setGroupSelectionListener(new SelectGroupFragment.GroupSelectionListener() {
            @Override
            public void onGroupSelected(PCGroup selectedGroup) {

            }

            @Override
            public void onServerSelected(PCGroupContentServer server) {
                Logger.info("[MyPcs] wol - " + server.getName());
                wolSelectedServer = server;

            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the transaction not being restored with it.
        console.getSupportFragmentManager().beginTransaction().add(R.id.flContent, selectGroupFragment, "SelectGroup").commitAllowingStateLoss();
    }

    /**
     * Called from updateContent only when wakeList has entries, and always against the rootContent
     * just stored.
     */
    private void checkWol() {
        Logger.info("[MyPcs] checkWol");
        checkWolRecursive(rootContent);
    }

    /**
     * Checks every server at every depth. A server whose status is "1" and whose uid is in
     * wakeList gets a notice and is removed, so one wake gives at most one notice. Example:
     * wakeList holds A and B, and an update shows A online and B offline. A is announced and
     * removed, and B waits for a later update.
     */
    private void checkWolRecursive(PCGroupContent pcGroupContent) {
        for (int i = 0; i < pcGroupContent.getServers().size(); i++) {
            if (pcGroupContent.getServers().get(i).getSt().equals("1") && wakeList.containsKey(pcGroupContent.getServers().get(i).getUid())) {
                notifyWolSent(pcGroupContent.getServers().get(i));
                wakeList.remove(pcGroupContent.getServers().get(i).getUid());
            }
        }
        for (int i = 0; i < pcGroupContent.getGroups().size(); i++) {
            PCGroup tempPCGroup = pcGroupContent.getGroups().get(i);
            checkWolRecursive(tempPCGroup.getGroupContent());
        }
    }

    /**
     * countGroup stays fixed as the group whose counters grow, while tempPCGroup moves down
     * through the subtree. Example: group A holds one online server and subgroup B with two
     * servers that are not "1". Starting with A as both arguments gives A onlineDevices 1 and
     * offLineDevices 2. Counters are only added to, never reset here.
     */
    private void countGroupDevices(PCGroup countGroup, PCGroup tempPCGroup) {
        for (int j = 0; j < tempPCGroup.getGroupContent().getServers().size(); j++) {
            if (tempPCGroup.getGroupContent().getServers().get(j).getSt().equals("1")) {
                countGroup.onlineDevices++;
            } else {
                countGroup.offLineDevices++;
            }
        }
        for (int j = 0; j < tempPCGroup.getGroupContent().getGroups().size(); j++) {
            PCGroup tempPCGroup2 = tempPCGroup.getGroupContent().getGroups().get(j);
            countGroupDevices(countGroup, tempPCGroup2);
        }
    }

    /**
     * The host rebuilds this menu when enable/disableBackButton call invalidateOptionsMenu.
     * console.isEditMode() then decides which of the two layouts is inflated.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (console.isEditMode()) {
            drawOptionsMenu(menu, inflater);
        } else {
            drawMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's menu callbacks would not be called, so neither drawMenu nor
        // drawOptionsMenu would run.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.my_pcs, container, false);

        // Falls back to getActivity() cast to Console when setConsole was not called.
        if (console==null) {
            Logger.info("[MyPcs] onCreateView - console is null");
            console = (Console)getActivity();
        }
        // When both setConsole and the fallback leave console null, it is only logged. Most of the
        // setup below then fails on console.
        if (console == null) {
            Logger.info("[MyPcs] onCreateView - console STILL null");
        }

        onlineDevicesCount = (TextView) v.findViewById(R.id.tvOnlineDevicesCount);
        onlineDevicesLabel = (TextView) v.findViewById(R.id.tvOnlineDevices);
        myPcsList = (RecyclerView) v.findViewById(R.id.rvMyPcs);
        searchList = (RecyclerView) v.findViewById(R.id.rvMyPcsSearch);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        addComputerButton = (FloatingActionButton) v.findViewById(R.id.fabAdd);

        // Both lists use vertical LinearLayoutManagers against the console context. Only the tree
        // list gets a permanent adapter here; searchPc attaches a new one to the search list on
        // each non-empty query.
        myPcsList.setHasFixedSize(true);
        searchList.setHasFixedSize(true);
        myPcsList.setLayoutManager(new LinearLayoutManager(console));
        searchList.setLayoutManager(new LinearLayoutManager(console));
        // The adapter starts from the rootContent set up in onCreate and gets real data through
        // updateContent.
        pcAdapter = new MyPcsAdapter(rootContent, console, this);
        myPcsList.setAdapter(pcAdapter);
        // Pull-to-refresh is allowed only while the first visible row's top is at or below the
        // list's top edge. Example: scrolled so the first child's top is -40, refresh is off; back
        // at 0 it turns on again. An empty list counts as 0, so refresh is on.
        myPcsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // The add button appears when either add permission is held, and the flags loaded in
        // onCreate decide this.
        if (canAddComputer || canAddGroup) {
            addComputerButton.show();
        } else {
            addComputerButton.hide();
        }

        // A pull only refreshes while Console has a running fetch task. It shows the spinner,
        // blocks further pulls and asks for an immediate refresh. With no task it just hides the
        // spinner, for example while edit mode has fetching stopped.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (console.getPcsTask != null) {
                    Logger.info("[MyPcs] setOnRefreshListener");
                    setRefreshing(true);
                    setRefreshEnabled(false);
                    console.refreshPcs(0);
                } else {
                    Logger.info("[MyPcs] setOnRefreshListener - timer is null");
                    setRefreshing(false);
                }
            }
        });
        myPcsList.addOnItemTouchListener(new RecyclerItemClickListener(console, myPcsList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public boolean onItemClick(View v, int position) {
                Logger.info("[MyPcs] RvMyPcs Click");

                // Any tap first clears the selection. In edit mode the tap does nothing more than
                // leave edit mode and restart fetching, so it never opens the tapped row.
                pcAdapter.clearSelection();
                if (console.isEditMode()) {
                    Logger.info("[MyPcs] RvMyPcs Click - ToolBar is in edit mode");
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                } else {
                    if (pcAdapter.isGroupAt(position)) {
                        Logger.info("[MyPcs] RvMyPcs Click - Open Group");
                        // A group row opens in place inside the adapter. Only computer rows leave
                        // this screen.
                        pcAdapter.openGroupAndRefresh(position);
                    } else {
                        Logger.info("[MyPcs] RvMyPcs Click - Open Computer");
                        PCGroupContentServer server = pcAdapter.getServer(position);
                        if (server != null) {
                            Logger.info("[MyPcs] RvMyPcs Click - Open Computer - Name: " + server.getName());

                            console.pendoEvents.trackEvent("TC | Console | Click | Left Hand Nav | My computers | Computer list | Computer device");

                            // PcDetails receives the server object and the adapter's current path.
                            // The exit and enter slides must be set on the window before the
                            // activity starts with the scene-transition bundle, or the default
                            // animation is used.
                            Intent intent = new Intent(getActivity(), PcDetails.class);
                            intent.putExtra("computer", server);
                            intent.putExtra("computerGroup", pcAdapter.getPath());
                            // Prepare transition
                            console.getWindow().setExitTransition(new Slide(Gravity.LEFT));
                            console.getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
                            ContextCompat.startActivity(console, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(console).toBundle());
                        } else {
                            Logger.info("[MyPcs] RvMyPcs Click - Open Computer - null");
                            Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.error_accessing_pc_details, Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                            attachSnackbarCallback(snackbar);
                            snackbar.show();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A negative index skips the connect step, while the adapter's notifyDataSetChanged() still runs
                // either way. Leaving edit mode here starts fetching only if no task is running,
                // since the long press stopped it.
                if (!(myPcsList.getChildAdapterPosition(viewHolder.itemView) < 0)) {
                    Logger.info("[MyPcs] ItemTouchHelper - Swiped - Connect to pc");
                    if (console.isEditMode()) {
                        Logger.info("[MyPcs] ItemTouchHelper - Swiped - Toolbar is in edit mode - disable");
                        console.setToolbarEditMode(false);
                        if (console.getPcsTask == null) console.startGetPcs(true, 0);
                        clearSelection();
                    }
                    pcAdapter.notifyItemChanged(myPcsList.getChildAdapterPosition(viewHolder.itemView));
                    PcDetails.connectToPcDirect(console, (PCGroupContentServer) pcAdapter.getItem(myPcsList.getChildAdapterPosition(viewHolder.itemView)));
                }
                pcAdapter.notifyDataSetChanged();
            }

            // Long press stops fetching before selecting. Every path that leaves edit mode later
            // restarts it through startGetPcs or refreshPcs. drawOptionsMenu reads
            // longPressedGroup and the adapter selection, so both are set here before edit mode is
            // turned on.
            @Override
            public void onItemLongClick(View v, int position) {
                Logger.info("[MyPcs] RvMyPcs Long Click");
                console.stopGetPcs();
                pcAdapter.setSelection(position);
                longPressedGroup = pcAdapter.isGroupAt(position);
                console.setToolbarEditMode(true);
            }

            @Override
            public int getMovementFlags(RecyclerView.ViewHolder viewHolder, int direction) {
                // The check uses the exact class through equals, so subclasses of ServerViewHolder
                // and group rows get 0 and cannot move. For a swipeable row, makeMovementFlags(3,
                // 32) means drag flags UP|DOWN and swipe flag END in ItemTouchHelper's constants.
                if ((viewHolder.getClass().equals(MyPcsAdapter.ServerViewHolder.class))) {
                    // only items whose status tag is "1" can be swiped
                    if (((MyPcsAdapter.ServerViewHolder) viewHolder).statusIcon.getTag().equals("1")) {
                        return ItemTouchHelper.Callback.makeMovementFlags(3, 32);
                    } else {
                        return 0; // cannot be swiped
                    }
                } else {
                    return 0; // cannot be swiped
                }
            }
        }));
        // Search results only open details. The group path is passed as "" because results come
        // from the whole tree. Long press does nothing here, so edit mode cannot start from the
        // search list.
        searchList.addOnItemTouchListener(new RecyclerItemClickListener(console, searchList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public boolean onItemClick(View v, int position) {
                Logger.info("[MyPcs] RvMyPcsSearch Click");
                PCGroupContentServer server = searchAdapter.getServer(position);
                Logger.info("[MyPcs] RvMyPcsSearch Click - Computer: " + server.getName());

                console.pendoEvents.trackEvent("TC | Console | Click | Left Hand Nav | My computers | Computer list | Computer device");

                Intent intent = new Intent(getActivity(), PcDetails.class);
                intent.putExtra("computer", server);
                intent.putExtra("computerGroup", "");
                // Prepare transition
                console.getWindow().setExitTransition(new Slide(Gravity.LEFT));
                console.getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
                ContextCompat.startActivity(console, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(console).toBundle());
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (!(searchList.getChildAdapterPosition(viewHolder.itemView) < 0)) {
                    Logger.info("[MyPcs] ItemTouchHelper - Swiped - Connect to pc");
                    if (console.isEditMode()) {
                        Logger.info("[MyPcs] ItemTouchHelper - Swiped - Toolbar is in edit mode - disable");
                        console.setToolbarEditMode(false);
                        if (console.getPcsTask == null) console.startGetPcs(true, 0);
                        clearSelection();
                    }
                    searchAdapter.notifyItemChanged(searchList.getChildAdapterPosition(viewHolder.itemView));
                    // The swiped row is resolved through searchAdapter, so the cast assumes every
                    // search result is a PCGroupContentServer.
                    PcDetails.connectToPcDirect(console, (PCGroupContentServer) searchAdapter.getItem(searchList.getChildAdapterPosition(viewHolder.itemView)));
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public int getMovementFlags(RecyclerView.ViewHolder viewHolder, int direction) {
                if ((viewHolder.getClass().equals(MyPcsAdapter.ServerViewHolder.class))) {
                    // only items whose status tag is "1" can be swiped
                    if (((MyPcsAdapter.ServerViewHolder) viewHolder).statusIcon.getTag().equals("1")) {
                        return ItemTouchHelper.Callback.makeMovementFlags(3, 32);
                    } else {
                        return 0; // cannot be swiped
                    }
                } else {
                    return 0; // cannot be swiped
                }
            }
        }));

        // AddComputerGroup gets the adapter's root content, so it sees the whole tree whatever
        // group is open.
        addComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("[MyPcs] fabAdd");

                console.pendoEvents.trackEvent("TC | Console | Click | Left Hand Nav | My computers | Add computer");

                Intent intent = new Intent(getActivity(), AddComputerGroup.class);
                intent.putExtra("groupContent", pcAdapter.getRootContent());
                ContextCompat.startActivity(console, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(console).toBundle());
            }
        });

        // Both callbacks return false, so SearchView still runs its own default handling after
        // searchPc, including on submit.
        queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String s) {
                searchPc(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String s) {
                searchPc(s);
                return false;
            }
        };

        // Built once here with the login style and reused by every moveTo call.
        progressDialog = new ProgressDialog(getActivity(), R.style.LoginProgressDialog);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        return v;
    }

    /**
     * Invalidating the menu makes drawMenu run again and redraw the back item in grey.
     */
    public void disableBackButton() {
        Logger.info("[MyPcs] disableBackButton");
        backButtonEnabled = false;
        console.invalidateOptionsMenu();
    }

    /**
     * The adapter moves up one level first. Then the search list is closed if it was showing, so
     * the tree at the new level is visible.
     */
    public void doBackButton() {
        Logger.info("[MyPcs] doBackButton");
        pcAdapter.goBack();
        hideSearchIfVisible();
    }

    /**
     * Runs once a host has been picked. If the host stored for the selected computer equals the
     * picked uid (ignoring case), the wake is sent at once. Otherwise the user is asked whether to
     * remember the new choice. Example: stored "" and picked "X" leads to the question. With no
     * host picked, a red snackbar is shown without attachSnackbarCallback, so the add button does
     * not move, and edit mode ends.
     */
    public void doWol() {
        Logger.info("[MyPcs] doWol");
        if (wolSelectedServer != null) {
            String wolSuidHost = console.getSharedPreferences("wol", Context.MODE_PRIVATE).getString(pcAdapter.getSelectedId(), "");
            if (wolSuidHost.equalsIgnoreCase(wolSelectedServer.getUid())) {
                sendWol(wolSelectedServer.getUid());
            } else {
                showRememberMeWol(wolSelectedServer.getUid());
            }
        } else {
            Logger.info("[MyPcs] doWol - Empty selection");
            Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_wol, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
            snackbar.show();
            pcAdapter.clearSelection();
            console.setToolbarEditMode(false);
            console.startGetPcs(false, 0);
        }
    }

    public void enableBackButton() {
        Logger.info("[MyPcs] enableBackButton");
        backButtonEnabled = true;
        console.invalidateOptionsMenu();
    }

    /**
     * Every case falls through to super, and its result is returned, even for items handled here.
     * Move only sets a default root target with id "0" and opens the picker; moveTo itself is
     * invoked elsewhere once a target is confirmed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_back:
                doBackButton();
                break;
            case R.id.action_delete:
                confirmDelete();
                break;
            case R.id.action_move_to:
                moveTargetGroup = new PCGroup(getString(R.string.root), "0", new PCGroupContent());
                SelectGroupFragment selectGroupFragment = new SelectGroupFragment();
                selectGroupFragment.setConsole(console);
                selectGroupFragment.setGroupContent(rootContent);
                selectGroupFragment.setGroupSelectionListener(new SelectGroupFragment.GroupSelectionListener() {
                    @Override
                    public void onGroupSelected(PCGroup selectedGroup) {
                        moveTargetGroup = selectedGroup;
                    }

                    @Override
                    public void onServerSelected(PCGroupContentServer selectedServer) { }

                    @Override
                    public void onCancel() { }
                });
                console.getSupportFragmentManager().beginTransaction().add(R.id.flContent, selectGroupFragment, "SelectGroup").commitAllowingStateLoss();
                break;
            case R.id.action_rename:
                rename();
                break;
            case R.id.action_restart:
                restartService();
                break;
            case R.id.action_wol:
                wol();
                break;
            case R.id.action_create_ticket:
                createTicket();
                break;
            case R.id.hide_offline:
                console.pendoEvents.trackEvent("TC | Console | Tick | Left Hand Nav | My computers | Hide offline devices");

                // The checked state is toggled by hand and written to "settingsPreferences" under
                // "hideOffline", the same key drawMenu reads. restorePath then has the adapter
                // redraw the current path under the new setting.
                item.setChecked(!item.isChecked());
                Logger.info("[MyPcs] hideOffline: " + item.isChecked());
                console.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE).edit().putBoolean("hideOffline", item.isChecked()).apply();
                pcAdapter.restorePath();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the add button together with the snackbar. Both callbacks set its offset to min(0,
     * translationY - height). For example, a 144 px snackbar at translationY 0 moves the button to
     * -144, which is 144 up. Any positive result is clamped to 0, so the button never goes below
     * its rest position. onResume resets it to 0.
     */
    public void attachSnackbarCallback(Snackbar snackbar) {
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                float translationY = Math.min(0, snackbar.getView().getTranslationY() - snackbar.getView().getHeight());
                addComputerButton.animate().translationY(translationY).setDuration(100).start();
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                float translationY = Math.min(0, snackbar.getView().getTranslationY() - snackbar.getView().getHeight());
                addComputerButton.animate().translationY(translationY).setDuration(100).start();
            }
        });
    }

    public void moveTo() {
        Logger.info("[MyPcs] moveTo");
        // The progress dialog cannot be cancelled by the user, and both callbacks dismiss it.
        // moveTargetGroup must already be set: onOptionsItemSelected sets it to a root group with id "0" when move is
        // chosen, and the picker replaces it when a group is picked.
        progressDialog.show();
        // isGroup is captured before sending. A group sends its own id as groupid and the target
        // as new_parent_groupid. A computer sends server_uniqueid, with the target as groupid.
        // Each uses its own action code.
        final boolean isGroup = pcAdapter.isSelectedGroup();
        String url = ServerUrls.getUrl(console.region);
        RequestParams params = new RequestParams();
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type", "android");
        if (isGroup) {
            params.put("new_parent_groupid", moveTargetGroup.getId());
            params.put("groupid", pcAdapter.getSelectedId());
            params.put("action", "0x00000104");
        } else {
            params.put("server_uniqueid", pcAdapter.getSelectedId());
            params.put("groupid", moveTargetGroup.getId());
            params.put("action", "0x00000103");
        }
        MspxHttpClient client = new MspxHttpClient(console);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[MyPcs] moveTo - onFailure");
                progressDialog.dismiss();
                final Snackbar snackbar;
                if (isGroup) {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_moving_group, Snackbar.LENGTH_LONG);
                } else {
                    snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_moving_computer, Snackbar.LENGTH_LONG);
                }
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                attachSnackbarCallback(snackbar);
                snackbar.show();
                pcAdapter.clearSelection();
                console.setToolbarEditMode(false);
                console.startGetPcs(false, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[MyPcs] moveTo - onSuccess");
                final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                // The progress dialog is closed before the retcode is examined, so it goes away on
                // every reply as well as on failure.
                progressDialog.dismiss();
                if (response.retcode == 1L) {
                    Logger.info("[MyPcs] moveTo - onSuccess - RESPONSE_SUCCESS");
                    Snackbar snackbar = null;
                    if (isGroup) {
                        String message = String.format(getString(R.string.move_group_success), pcAdapter.getSelectedName(), moveTargetGroup.getName());
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    } else {
                        String message = String.format(getString(R.string.move_computer_success), pcAdapter.getSelectedName(), moveTargetGroup.getName());
                        if (!message.isEmpty()) {
                            snackbar = Snackbar.make(console.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        }
                    }
                    if (snackbar != null) {
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Green));
                        attachSnackbarCallback(snackbar);
                        snackbar.show();
                    }
                    // Success restores the normal toolbar: menu badge icon, tag 0 and the My
                    // computers title, the same state handleBackPress sets when closing the
                    // picker. It then leaves edit mode and asks for a delayed refresh.
                    BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_menu_20);
                    console.toolbar.setNavigationIcon(navIcon);
                    console.toolbar.setTag(0);
                    console.getSupportActionBar().setTitle(R.string.my_computers);
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.refreshPcs(2000);
                } else if (response.retcode == -1879048195L) {
                    Logger.info("[MyPcs] moveTo - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl!= null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(true, 0);
                } else {
                    Logger.info("[MyPcs] moveTo - onSuccess - Invalid response");
                    final Snackbar snackbar;
                    if (isGroup) {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_moving_group, Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(console.findViewById(android.R.id.content), R.string.an_error_ocurred_while_moving_computer, Snackbar.LENGTH_LONG);
                    }
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    attachSnackbarCallback(snackbar);
                    snackbar.show();
                    pcAdapter.clearSelection();
                    console.setToolbarEditMode(false);
                    console.startGetPcs(false, 0);
                }
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the add button back at rest, in case a snackbar callback had moved it up before the
        // fragment was paused.
        addComputerButton.animate().translationY(0).setDuration(100).start();
    }

    /**
     * Must be called before the fragment's view is created for console to be this instance.
     * Otherwise onCreateView falls back to the hosting activity.
     */
    public void setConsole(Console console) {
        this.console = console;
    }

    public void setRefreshing(final boolean refreshing) {
        // Runs on the UI thread through the console, so fetch code on any thread may call it. It
        // needs swipeRefresh, so onCreateView must have run.
        console.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Resets both counters, recounts, and posts the "online / total" text to the UI thread. The
     * posted Runnable reads the fields when it runs, not when it is posted. Example: 3 of 5 online
     * gives "3 / 5". It then stores the new tree, passes it to the adapter and, only when wake
     * requests are pending, checks for computers that came online.
     */
    public void updateContent(MyPcsResponse myPcsResponse) {
        totalDevices = 0;
        onlineDevices = 0;
        countDevices(myPcsResponse.groupContent);
        console.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineDevicesCount.setText(onlineDevices + " / " + totalDevices);
            }
        });
        rootContent = myPcsResponse.groupContent;
        pcAdapter.setRootContent(rootContent);
        if (wakeList.size() > 0) {
            checkWol();
        }
    }

    public void setRefreshEnabled(final boolean refreshEnabled) {
        // Posted to the UI thread like setRefreshing, so fetch code can turn pull-to-refresh on or
        // off from any thread.
        console.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setEnabled(refreshEnabled);
            }
        });
    }

    /**
     * Returns true when the back press was handled here. First it closes the group picker if that
     * fragment is present and isVisible() holds, restoring the toolbar and leaving edit mode. Otherwise
     * it collapses an expanded search box. searchView is set in drawMenu, which must have run
     * first.
     */
    public boolean handleBackPress() {

        Logger.info("[MyPcs] backPress");

        // The picker is matched by the "SelectGroup" tag used by showSelectGroup and the move
        // case, and it is removed only when isVisible() holds.
        if ((console.getSupportFragmentManager().findFragmentByTag("SelectGroup")) != null && console.getSupportFragmentManager().findFragmentByTag("SelectGroup").isVisible()) {
            console.getSupportFragmentManager().beginTransaction().remove(Objects.requireNonNull(console.getSupportFragmentManager().findFragmentByTag(("SelectGroup")))).commitAllowingStateLoss();
            BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_menu_20);
            console.toolbar.setNavigationIcon(navIcon);
            console.toolbar.setTag(0);
            console.getSupportActionBar().setTitle(R.string.my_computers);
            clearSelection();
            console.setToolbarEditMode(false);
            return true;
        }

        // This needs searchView, which drawMenu assigns only for the normal menu. If drawMenu has
        // never run, searchView is null here.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            Logger.info("[MyPcs] backPress - Search view minimize");
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permissions must be loaded before onCreateView, which reads the add flags. The empty
        // rootContent gives the adapter built there valid content before the first updateContent.
        // A new wakeList means pending wakes do not survive recreation of the fragment.
        loadPermissions();

        backButtonEnabled = false;
        longPressedGroup = false;
        rootContent = (new MyPcsResponse()).groupContent;
        wakeList = new HashMap<>();
    }

    /**
     * Delegates to the adapter, so it needs onCreateView to have run. It does not change edit
     * mode; callers such as handleBackPress and the swipe handlers leave edit mode themselves.
     */
    public void clearSelection() {
        pcAdapter.clearSelection();
    }
}
