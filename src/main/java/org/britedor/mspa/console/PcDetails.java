/*
 * Shows one computer's details and offers two actions on it: connect and out-of-session chat.
 * onCreate reads the serialized computer from the launching intent into a field, wires the toolbar
 * and buttons, then calls showDetails to fill a key/value list. showDetails enables connect only
 * when getSt() is "1". Both connectToPc and the static connectToPcDirect post the same form to the
 * region's server URL and parse the XML reply; on retcode 1 with a non-empty request id they start
 * Viewer with the ids and key. startChat posts a different action and opens the chat URL from the
 * reply with an ACTION_VIEW intent.
 */
package org.britedor.mspa.console;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.http.MspxHttpClient;
import analytics.pendo.PendoEventDispatcher;
import app.parser.XmlProcessor;
import app.auth.AppUtils;
import logging.Logger;
import app.server.ServerUrls;
import app.transfer.adapter.BadgeDrawable;

import java.util.ArrayList;

import org.britedor.mspa.console.utils.xml.ConnectToPCResponse;
import org.britedor.mspa.console.utils.xml.ConnectToPCResponseRequest;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;
import org.britedor.mspa.console.utils.xml.StartAgentChat;

import app.adapters.KeyValueAdapter;

import sw.viewer.Viewer;

/**
  *
  * Class to manage the computer details View by setting the UI and performing all computer related actions
  *
  */
public class PcDetails extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Replaced on each showDetails call with an adapter over the six label/value rows built there.
     */
    private KeyValueAdapter detailsAdapter;
    private RecyclerView detailsList;
    /**
     * connectButton is enabled or disabled both by showDetails, from getSt(), and by connectToPc
     * while its request is in flight.
     */
    private FloatingActionButton connectButton, chatButton;
    /**
     * Set to this activity in onCreate so the anonymous click and HTTP callbacks can reach it for
     * colors, dispatchers and the HTTP client.
     */
    private Context context;
    /**
     * Read from the "computer" extra in onCreate. connectToPc and startChat read its uid, so they
     * rely on it being non-null; showDetails leaves the screen when the extra is missing.
     */
    private PCGroupContentServer computer;

    /**
     * Dispatch the connection request to the server.
     *
     * Track Pendo event.
     */
    private void connectToPc() {
        Logger.i("[PcDetails] connectToPc");
        // Disabled while the request is pending so a second tap cannot send another; both
        // onSuccess and onFailure turn it back on.
        connectButton.setEnabled(false);

        // Two preference files are read: "loginCredentials" supplies the username, and "loginData"
        // supplies the login key, region and analytics values. Any missing key becomes "".
        SharedPreferences prefs = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        SharedPreferences prefs_data = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        PendoEventDispatcher pendoEventDispatcher = new PendoEventDispatcher(context,prefs_data.getString("pendo_key",""), prefs.getString("username",""), prefs_data.getString("account_id",""), prefs_data.getString("public_ip",""));

        pendoEventDispatcher.track("TC | Console | Click | Computer Details | Connect");
        pendoEventDispatcher.flush();


        // Form body for the connect request. server_uniqueid names the target computer, and the
        // action code selects the server operation. connectToPcDirect sends the identical set, so
        // the two must change together.
        RequestParams params = new RequestParams();

        params.put("username", prefs.getString("username",""));
        params.put("loginkey",prefs_data.getString("loginkey",""));
        params.put("version", AppUtils.getAppVersion(context));
        params.put("console_type","android");
        params.put("server_uniqueid", this.computer.getUid());

        params.put("action","0x0000010D");

        MspxHttpClient client = new MspxHttpClient((Activity) context);
        // The region comes from the "loginData" preferences here, while connectToPcDirect takes it
        // from console.region.
        client.post(ServerUrls.getUrl(getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region","")), params, new TextHttpResponseHandler()
        {
            @Override
            public void setCharset(final String charset){
                // Ignores whatever charset the response declares and always decodes the body as
                // ISO-8859-15, as all three requests in this class do.
                super.setCharset("ISO-8859-15");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logger.i("[PcDetails] connectToPc - onSuccess");
                // Server-side refusals arrive here with an HTTP success, so the retcode check
                // happens in handleConnectResponse, not in onFailure.
                handleConnectResponse(response);
                // Re-enabled after the reply is handled, whatever its retcode, and also after
                // Viewer has been started.
                connectButton.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                Logger.i("[PcDetails] connectToPc - onFailure");

                // Reached only on transport or HTTP errors, so the message points at the internet
                // connection. A red Snackbar is drawn over the activity's content view.
                Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection, Snackbar.LENGTH_LONG);
                s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                s.show();
                connectButton.setEnabled(true);
            }
        });
    }

    /**
     * Handle the response of the connect to computer request.
     *
     * @param response Server raw format response.
     */
    private void handleConnectResponse(String response) {
        // Success needs both retcode 1 and a non-empty request id. For example, retcode 1 with id
        // "" and retcode 0 both end in the same "unable to connect" Snackbar. Unlike
        // handleDirectConnectResponse, this path has no custom-error dialog.
        final ConnectToPCResponse r = XmlProcessor.parseConnectToPCResponse(response);

        ConnectToPCResponseRequest r_request = r.request;



        final String requestKey = r_request.requestKey;
        final String ID = r_request.id;
        final String serverID = r_request.serverID;

        if (r.retcode == 1) {
            if (!ID.isEmpty()) {
                Logger.i("[PcDetails] connectToPc - ID: " + r.request.id);
                // Viewer receives the request id, key and server id from the reply.
                Intent intent = new Intent(getApplicationContext(), Viewer.class);

                intent.putExtra("requestid", ID);
                intent.putExtra("requestkey", requestKey);
                intent.putExtra("ServerID",serverID);


                // server_uid comes from the local computer field, while ServerID comes from the
                // server's reply.
                intent.putExtra("server_uid", this.computer.getUid());

                // Both connect paths always pass false for this flag.
                intent.putExtra("is_dameware",false);

                startActivity(intent);
            } else {
                Logger.i("[PcDetails] connectToPc - empty ID");
                Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc, Snackbar.LENGTH_LONG);
                s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                s.show();
            }
        } else {
            Logger.i("[PcDetails] connectToPc - Invalid response ID");
            Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc, Snackbar.LENGTH_LONG);
            s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
            s.show();
        }
    }

    /**
     * Connects to a computer directly from the console.
     * The behavior of this method is similar to {@link PcDetails#connectToPc}.
     *
     * Track Pendo event.
     *
     * @param console Console activity the request is made from
     * @param computer Computer to connect to
     */
    public static void connectToPcDirect(final Console console, final PCGroupContentServer computer){
        // Static, so it can run from the console list without opening this activity. It takes all
        // UI context from the given console, and no button is disabled around the request.
        Logger.i("[PcDetails] connectToPcDirect");

        SharedPreferences prefs = console.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        SharedPreferences prefs_data = console.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        PendoEventDispatcher pendoEventDispatcher = new PendoEventDispatcher(console,prefs_data.getString("pendo_key",""), prefs.getString("username",""), prefs_data.getString("account_id",""), prefs_data.getString("public_ip",""));

        pendoEventDispatcher.track("TC | Console | Click | Computer Details | Connect");
        pendoEventDispatcher.flush();


        RequestParams params = new RequestParams();

        params.put("username", prefs.getString("username",""));
        params.put("loginkey",prefs_data.getString("loginkey",""));
        params.put("version", AppUtils.getAppVersion(console));
        params.put("console_type","android");
        params.put("server_uniqueid", computer.getUid());

        // Same action code as connectToPc.
        params.put("action","0x0000010D");

        MspxHttpClient client = new MspxHttpClient(console);
        // Uses the console's region field instead of reading the "loginData" preferences.
        client.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler()
        {
            @Override
            public void setCharset(final String charset){
                // Same fixed ISO-8859-15 decoding as the other requests.
                super.setCharset("ISO-8859-15");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logger.i("[PcDetails] connectToPcDirect - onSuccess");
                // The uid is passed on separately because the static handler has no computer field
                // to read it from.
                handleDirectConnectResponse(console, response, computer.getUid());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                Logger.i("[PcDetails] connectToPcDirect - onFailure");

                // Network or HTTP failure only; server refusals come through onSuccess instead.
                Snackbar s = Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc_please_check_your_internet_connection, Snackbar.LENGTH_LONG);
                s.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                s.show();
            }
        });
    }

    /**
     * Handle the response of the connect to computer request performed from the console.
     *
     * @param response Server raw format response.
     * @param serverUid Server UID.
     */
    private static void handleDirectConnectResponse(final Console console, String response, final String serverUid){
        // Applies the same success rule as handleConnectResponse and adds one extra branch: a
        // server-defined error shown in a dialog.
        final ConnectToPCResponse r = XmlProcessor.parseConnectToPCResponse(response);
        ConnectToPCResponseRequest r_request = r.request;

        final String requestKey = r_request.requestKey;
        final String ID = r_request.id;
        final String serverID = r_request.serverID;

        if (r.retcode == 1) {
            if (!ID.isEmpty()) {
                Logger.i("[PcDetails] connectToPcDirect - ID: " + r.request.id);
                // The intent is built from the console, since this static method has no activity
                // of its own.
                Intent intent = new Intent(console, Viewer.class);

                intent.putExtra("requestid", ID);
                intent.putExtra("requestkey", requestKey);
                intent.putExtra("ServerID",serverID);

                intent.putExtra("server_uid", serverUid);

                intent.putExtra("is_dameware",false);

                console.startActivity(intent);
            } else {
                Logger.i("[PcDetails] connectToPcDirect - empty ID");
                Snackbar s = Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc, Snackbar.LENGTH_LONG);
                s.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                s.show();
            }
        } else if (r.retcode == -1879048195) { // processing custom error

            // A retcode of -1879048195 carries a server-supplied message and button setup, so it
            // gets an AlertDialog on the console instead of the generic Snackbar.
            AlertDialog.Builder builder = new AlertDialog.Builder(console);

            builder.setMessage(r.customError.errorMsg);

            // An errorType of "2" gives Yes and No buttons, each able to open its own URL. Any
            // other type, including a different number, gives a single OK button.
            if (r.customError.errorType.equals("2")) { // yes/no

                builder.setPositiveButton(console.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A URL is opened only when present, and it is trimmed first; with no URL
                        // the button just dismisses the dialog.
                        if (r.customError.errorYesUrl != null)
                            AppUtils.openUrl(r.customError.errorYesUrl.trim(),console);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(console.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (r.customError.errorNoUrl != null)
                            AppUtils.openUrl(r.customError.errorNoUrl.trim(),console);
                        dialog.dismiss();

                    }
                });

            } else { // ok
                // A neutral button is used for the single-choice case, so it shows alongside no
                // positive or negative button.
                builder.setNeutralButton(console.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (r.customError.errorOkUrl != null)
                            AppUtils.openUrl(r.customError.errorOkUrl.trim(),console);
                        dialog.dismiss();
                    }
                });

            }
            builder.show();

        } else {
            // Covers every retcode other than 1 and the custom-error value.
            Logger.i("[PcDetails] connectToPcDirect - Invalid response ID");
            Snackbar s = Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.we_were_unable_to_connect_to_this_pc, Snackbar.LENGTH_LONG);
            s.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
            s.show();
        }
    }

    /**
     * Navigate up.
     */
    private void navigateUp() {
        // Finishes this activity and runs any activity return transition instead of an abrupt
        // finish.
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Display the computer details information of the selected item.
     */
    private void showDetails(Intent intent) {
        Logger.i("[PcDetails] showDetails");

        try {
            // Reads the computer again from the intent passed in, into a local that shadows the
            // field. onCreate passes getIntent(), so both hold the same extra.
            final PCGroupContentServer computer = (PCGroupContentServer) intent.getSerializableExtra("computer");

            // With no computer, the screen is closed and nothing below runs, so connectButton
            // keeps its layout state.
            if (computer == null) {
                Logger.i("[PcDetails] showDetails - Computer is null");
                navigateUp();
            } else {
                try {
                    // The title is set in its own try so a missing action bar does not stop the
                    // list from being built.
                    getSupportActionBar().setTitle(computer.getName());
                } catch (Exception e) {
                    Logger.i("[PcDetails] showDetails - Error setTitle: " + e.getLocalizedMessage());
                }

                toolbar.setTag(computer.getUid());

                // Capacity 6 matches the six rows added below. Any empty value is shown as "-";
                // for example, getName() returning "" gives the row "-".
                ArrayList<String[]> details = new ArrayList<String[]>(6);
                details.add(new String[]{getString(R.string.computer_name), computer.getName().isEmpty() ? "-" : computer.getName()});
                // The group name comes from a separate "computerGroup" extra, not from the
                // computer object.
                details.add(new String[]{getString(R.string.computer_group), intent.getStringExtra("computerGroup").isEmpty() ? "-" : intent.getStringExtra("computerGroup")});
                details.add(new String[]{getString(R.string.service_version), computer.getSv().isEmpty() ? "-" : computer.getSv()});
                details.add(new String[]{getString(R.string.computer_network), computer.getCd().isEmpty() ? "-" : computer.getCd()});

                SharedPreferences prefs_data = getSharedPreferences("loginData", Context.MODE_PRIVATE);

                // Both values default to "" when the preferences lack them, and they are passed to
                // AppUtils.formatDate for the two date rows.
                String timeZone = prefs_data.getString("timeZone","");
                String timeFormat = prefs_data.getString("timeFormat","");

                Logger.i("[PcDetails] showDetails - timeZone:"+timeZone);
                Logger.i("[PcDetails] showDetails - timeFormat:"+timeFormat);

                // Dates are formatted only when non-empty; an empty string shows "-" without
                // calling formatDate.
                details.add(new String[]{getString(R.string.last_seen), computer.getLs().isEmpty() ? "-" : AppUtils.formatDate(computer.getLs(),timeZone,timeFormat)});
                details.add(new String[]{getString(R.string.last_access), computer.getLa().isEmpty() ? "-" : AppUtils.formatDate(computer.getLa(),timeZone,timeFormat)});

                detailsAdapter = new KeyValueAdapter(details);
                detailsList.setLayoutManager(new LinearLayoutManager(this));
                detailsList.setAdapter(detailsAdapter);


                // Only getSt() equal to "1" enables connect with the DarkGray tint. Any other
                // value, for example "0", disables it and tints it Gray.
                if (computer.getSt().equals("1")) {
                    connectButton.setEnabled(true);
                    connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.DarkGray)));
                } else {
                    connectButton.setEnabled(false);
                    connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.Gray)));
                }
            }
        } catch (Exception e) {
            // Any exception while building the screen is only logged, so the activity stays open
            // with whatever was set before the failure.
            Logger.i("[PcDetails] - showDetails - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Call to start an out of session chat over the selected computer.
     *
     * Track Pendo event.
     */
    private void startChat() {
        Logger.i("[PcDetails] startChat");

        SharedPreferences prefs = getSharedPreferences("loginCredentials", MODE_PRIVATE);
        SharedPreferences prefs_data = getSharedPreferences("loginData", Context.MODE_PRIVATE);

        // Tracks a chat-click analytics event with the same user values as the connect paths.
        PendoEventDispatcher pendoEventDispatcher = new PendoEventDispatcher(context, prefs_data.getString("pendo_key", ""), prefs.getString("username", ""), prefs_data.getString("account_id", ""), prefs_data.getString("public_ip", ""));

        pendoEventDispatcher.track("TC | Console | Click | Computer Details | Out-of-session chat");
        pendoEventDispatcher.flush();

        String region = getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region", "");



        RequestParams params = new RequestParams();

        params.put("username", prefs.getString("username", ""));
        params.put("loginkey", prefs_data.getString("loginkey", ""));
        params.put("version", AppUtils.getAppVersion(context));
        params.put("console_type", "android");
        params.put("server_uniqueid", this.computer.getUid());

        // A different action code from connect selects the chat operation; the other fields match
        // the connect form.
        params.put("action", "0x00000700");



        // The chat button is not disabled here, so each tap sends its own request.
        MspxHttpClient client = new MspxHttpClient(context);
        client.post(ServerUrls.getUrl(region != null ? region : ""), params, new TextHttpResponseHandler() {
            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Logger.i("[PcDetails] startChat - onSuccess");

                final StartAgentChat r = XmlProcessor.parseStartAgentChat(response);

                // Retcode 1 with a non-empty chat_url opens that URL with an ACTION_VIEW intent.
                // Any other reply shows the generic error Snackbar.
                if (r.retcode == 1) {
                    Logger.i("[PcDetails] startChat - onSuccess - No Success");
                    if (!r.chat_url.isEmpty()) {
                        Logger.i("[PcDetails] startChat - onSuccess - Open chat");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(r.chat_url));
                        startActivity(i);
                    } else {
                        Logger.i("[PcDetails] startChat - onSuccess - No chat URL");
                        Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_performing_action, Snackbar.LENGTH_LONG);
                        s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                        s.show();
                    }
                } else {
                    Logger.i("[PcDetails] startChat - onSuccess - No Success");
                    Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_performing_action, Snackbar.LENGTH_LONG);
                    s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                    s.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                Logger.i("[PcDetails] startChat - onFailure");

                // Transport or HTTP failures show the same generic error as a refused chat
                // request.
                Snackbar s = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_performing_action, Snackbar.LENGTH_LONG);
                s.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                s.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pc_details);

        // Assigned before any listener is attached, since every callback in this class reads
        // context.
        context = this;

        // Stored before the buttons are wired, so connectToPc and startChat can read its uid on
        // click.
        computer = (PCGroupContentServer) getIntent().getSerializableExtra("computer");

        this.detailsList = (RecyclerView) findViewById(R.id.rvPcDetails);
        this.connectButton = (FloatingActionButton) findViewById(R.id.fabConnect);
        this.chatButton = (FloatingActionButton) findViewById(R.id.fabChat);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Must come before the getSupportActionBar calls below and in showDetails, which would
        // otherwise find no action bar.
        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Logger.i("[PcDetails] Error setDisplayShowTitleEnabled: " + e.getLocalizedMessage());
        }

        // A custom back icon replaces the default up arrow, and its click is routed to navigateUp.
        BadgeDrawable backButtonDrawable = new BadgeDrawable(this, R.drawable.ic_move_back_20);
        toolbar.setNavigationIcon(backButtonDrawable);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp();
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectToPc();
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat();
            }
        });

        // Runs last because it configures detailsList and connectButton, which must already be
        // found from the layout.
        showDetails(getIntent());
    }
}
