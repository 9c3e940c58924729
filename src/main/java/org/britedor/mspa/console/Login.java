/*
 * Runs the SSO login screen. The login button asks the server for an SSO URL. The reply stores a
 * token, starts polling that token's status and loads the SSO page into the embedded WebView.
 * While the status is "waiting", polling repeats at the interval the server gives. After that,
 * either the single account option is used or a region selector sheet is shown, and the login
 * paths end in doLogin, which posts to the region's login URL. The parsed XML reply is kept in
 * loginResponse and read later by processLoginResponse and its dialog and sheet callbacks. Those
 * callbacks finish the login and open Console, retry with force or kick parameters, or return the
 * MotionLayout to its start state.
 */
package org.britedor.mspa.console;

import codec.HashCodec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import analytics.pendo.PendoEventDispatcher;

import app.adddevice.ForgotPasswordBottomSheet;
import app.adddevice.LoginKickSheet;
import app.adddevice.RegionSelectorSheet;
import app.http.MspxHttpClient;
import app.parser.XmlProcessor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import json.JsonParser;

import app.auth.AppUtils;
import logging.Logger;

import org.britedor.mspa.console.utils.json.CancelLoginTokenResponse;
import org.britedor.mspa.console.utils.json.SsoLoginTokenStatusResponse;
import org.britedor.mspa.console.utils.json.SsoLoginUrlResponse;
import org.britedor.mspa.console.utils.xml.LoginResponse;

import app.server.ServerUrls;

/**
 * Login screen
 *
 */
public class Login extends AppCompatActivity {
    /**
     * Points at this activity and is assigned in onCreate. Anonymous listeners and callbacks use
     * it as their Context and as the host passed to bottom sheets.
     */
    private Login activity;
    /**
     * The MotionLayout whose states (start, show_cancel, hide_webview) show the login phase.
     * Calling transitionToStart is how every dialog and error path resets the screen.
     */
    private MotionLayout rootLayout;
    /**
     * Shows the SSO page whose URL processSsoLoginUrlResponse receives. setupWebView prepares it
     * once in onCreate.
     */
    private WebView loginWebView;
    private Button loginButton;
    private Button cancelButton;
    private Button forgotPasswordButton;

    /**
     * First set from the SSO URL reply, then replaced by the chosen account option's token. It is
     * sent by the status poll, the cancel call and each login request, including force and kick.
     */
    private String loginToken;
    /**
     * Set only from an account option or from loginWithTokenAndRegion. doLogin and
     * processLoginResponse call trim() on it, so it must be non-null before any login request.
     */
    private String email;
    /**
     * Chooses the login endpoint through ServerUrls.getLoginUrl. It is also written to loginData
     * on success.
     */
    private String region;
    /**
     * Holds the last parsed login reply. Dialog buttons and the kick sheet read it when they are
     * clicked, not when they are built. handleLoginSuccess sets it to null at the end.
     */
    private LoginResponse loginResponse;
    /**
     * The custom-login-form dialog created by openPopupUrl. processUrl dismisses it and is only
     * called from that dialog's WebView client, so it is set by then.
     */
    private AlertDialog popupDialog;


    /**
     * Writes the stage checkbox state to is_stage in loginCredentials; the compoundButton argument
     * is not read. onCreate reads the same key back to restore the checkbox.
     */
    private void saveStageSetting(CompoundButton compoundButton, boolean b) {
        SharedPreferences sp = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        editor = sp.edit();
        editor.putBoolean("is_stage", b);
        editor.apply();
    }


    /**
     * Starts two fire-and-forget POSTs to the region login URL using the same username and
     * loginkey and different action codes; their results are only logged. It then saves the
     * session data, records an analytics event, resets the layout and starts Console. Console is
     * started without waiting for either POST to finish.
     */
    private void handleLoginSuccess() {
        Logger.info("[NewLoginPassword] loginSuccess");

        RequestParams params = new RequestParams();
        params.put("username", loginResponse.username);
        params.put("loginkey", loginResponse.loginKey);
        params.put("action", "0x00000300");
        params.put("state", "0");
        MspxHttpClient client = new MspxHttpClient(activity);
        client.post(ServerUrls.getLoginUrl(region), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[NewLoginPassword] loginSuccess - onFailure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[Login] loginSuccess - onSuccess");
            }

            @Override
            public void setCharset(final String charset) {
                // Ignores the charset offered in the response and always decodes the reply text as
                // ISO-8859-15. doLogin does the same.
                super.setCharset("ISO-8859-15");
            }
        });

        RequestParams statusParams = new RequestParams();
        statusParams.put("username", loginResponse.username);
        statusParams.put("loginkey", loginResponse.loginKey);
        statusParams.put("action", "0x00000301");
        statusParams.put("state", "0");
        MspxHttpClient statusClient = new MspxHttpClient(activity);
        statusClient.post(ServerUrls.getLoginUrl(region), statusParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[NewLoginPassword] loginSuccess - onFailure1");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.info("[NewLoginPassword] loginSuccess - onSuccess1");
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });

        // The username goes to loginCredentials, separate from the session values below. Both
        // editors use apply(), which writes asynchronously.
        SharedPreferences sp = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        editor = sp.edit();
        editor.putString("username", loginResponse.username);
        editor.apply();

        // All session values below are collected in one editor and saved by the single apply() at
        // the end. A missing techPermissions object would throw here, before anything in this
        // editor is saved.
        editor = activity.getSharedPreferences("loginData", Activity.MODE_PRIVATE).edit();

        editor.putString("history_url", loginResponse.historyUrl);
        editor.putString("admin_area_link", loginResponse.adminAreaLink);
        editor.putString("ticket_inbox_url", loginResponse.ticketInboxUrl);
        editor.putString("show_mycomputers", loginResponse.techPermissions.getShowMycomputers());
        editor.putString("loginkey", loginResponse.loginKey);
        editor.putString("keepalivetimer", loginResponse.keepAliveTimer);
        editor.putString("groups_add", loginResponse.techPermissions.getGroupsAdd());
        editor.putString("groups_del", loginResponse.techPermissions.getGroupsDel());
        editor.putString("groups_move", loginResponse.techPermissions.getGroupsMove());
        editor.putString("groups_edit", loginResponse.techPermissions.getGroupsEdit());
        editor.putString("computers_add", loginResponse.techPermissions.getComputersAdd());
        editor.putString("computers_del", loginResponse.techPermissions.getComputersDel());
        editor.putString("computers_move", loginResponse.techPermissions.getComputersMove());
        editor.putString("computers_edit", loginResponse.techPermissions.getComputersEdit());
        editor.putString("allow_queue_selection", loginResponse.techPermissions.getAllowQueueSelection());
        editor.putString("can_cancel_requests", loginResponse.techPermissions.getCanCancelRequests());
        editor.putString("allow_session_transfer", loginResponse.techPermissions.getAllowSessionTransfer());
        editor.putString("techname", loginResponse.techName);
        editor.putString("msg_subscription_key", loginResponse.msgSubscriptionKey);
        editor.putString("channel", loginResponse.channel);
        editor.putString("pubnubhost", loginResponse.pubnubhost);
        editor.putString("changepasswdurl", loginResponse.changepasswdurl);
        editor.putString("cancel2faurl", loginResponse.cancel2faurl);
        editor.putString("tc_tier", loginResponse.tcTier);
        // This is the region field chosen earlier in the flow, not a value taken from
        // loginResponse.
        editor.putString("region", region);
        editor.putString("account_id", loginResponse.accountID);
        editor.putBoolean("allow_pendo", loginResponse.allowPendo);
        editor.putString("pendo_key", loginResponse.pendoKey);
        editor.putString("public_ip", loginResponse.publicIP);
        Logger.info("[NewLoginPassword] doLogin - timeZone:" + loginResponse.timeZone);
        Logger.info("[NewLoginPassword] doLogin - timeFormat:" + loginResponse.timeFormat);
        editor.putString("timeZone", loginResponse.timeZone);
        editor.putString("timeFormat", loginResponse.timeFormat);
        editor.apply();

        // Built from the reply's key, username, account and IP. The event is tracked and flushed
        // before the activity switch, while loginResponse can still be read.
        PendoEventDispatcher pendoEvent = new PendoEventDispatcher(activity, loginResponse.pendoKey, loginResponse.username, loginResponse.accountID, loginResponse.publicIP);
        pendoEvent.track("TC | Console | Login");
        pendoEvent.flush();

        // Puts the layout back to start before leaving, so the login button shows again if the
        // user returns to this screen.
        rootLayout.transitionToState(R.id.start);
        // Cleared only after every read above. Code that runs after a successful login must not
        // expect loginResponse to be set.
        loginResponse = null;

        Logger.info("[NewLoginPassword] doLogin - Result true");

        // Login is not finished here, so it stays below Console on the back stack. The fade
        // animations are applied through the options bundle.
        Intent myIntent = new Intent(activity, Console.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity,
                android.R.anim.fade_in, android.R.anim.fade_out);
        ContextCompat.startActivity(activity, myIntent, options.toBundle());
    }


    /**
     * Starts from the version and console type params, adds the token and the token-login action
     * code, and hands them to doLogin. Callers set region, loginToken and email first.
     */
    private void loginWithToken() {
        Logger.info("[Login] loginWithToken - Region: " + region);

        RequestParams params = createBaseParams();
        params.put("token", loginToken);
        params.put("action", "0x00010000");
        doLogin(params);
    }


    /**
     * Shows a server-supplied login form in a dialog WebView, at most 1500 px wide and full
     * height. Loads and link clicks in that view go through processUrl, which reads the action
     * after '#'. Windows the page opens get their own WebViews through onCreateWindow.
     */
    private void openPopupUrl(String url) {
        Logger.info("[NewLoginPassword] openPopupUrl");
        final WebView wv = createPopupWebView();
        wv.setWebChromeClient(new WebChromeClient() {
            // Answers a window-open request from the page by giving the transport a fresh WebView.
            // When that window finishes loading, its URL is loaded again into another WebView
            // shown in its own dialog, with the same width cap as the main popup.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = createPopupWebView();
                newWebView.setWebViewClient(
                        new WebViewClient() {
                            public void onPageFinished(WebView view, String url) {
                                WebView newWebView = createPopupWebView();
                                newWebView.loadUrl(url);
                                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                                b.setView(newWebView);
                                AlertDialog ad = b.create();
                                ad.show();

                                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                Display display = wm.getDefaultDisplay();
                                DisplayMetrics display_m = new DisplayMetrics();
                                display.getMetrics(display_m);

                                int maxwidth = 1500;
                                int width = display_m.widthPixels;
                                if (width > maxwidth) {
                                    width = maxwidth;
                                }

                                ad.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        }
                );
                // resultMsg.obj carries the WebViewTransport. Setting the new view and sending the
                // message completes the window creation, and returning true reports that a window
                // was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
        // Both callbacks send the URL to processUrl. shouldOverrideUrlLoading returns true, so the
        // WebView never navigates on its own: a link without '#' is ignored and the current page
        // stays.
        wv.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs on every finished load, including the first one. A form URL ending
                        // in "#continue" therefore dismisses the popup and finishes login as soon
                        // as it loads.
                        processUrl(url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        processUrl(url);
                        return true;
                    }
                }
        );
        wv.loadUrl(url);

        final AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setView(wv)
                .setCancelable(true);
        popupDialog = b.create();
        // Back press or a tap outside cancels the dialog, and the layout returns to start so the
        // user can try again.
        popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                rootLayout.transitionToStart();
                popupDialog.dismiss();
            }
        });
        popupDialog.show();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics display_m = new DisplayMetrics();
        display.getMetrics(display_m);

        // Caps the dialog width. For example, a 1080 px wide screen gives 1080, and a 1600 px
        // screen is cut down to 1500.
        int maxwidth = 1500;
        int width = display_m.widthPixels;
        if (width > maxwidth) {
            width = maxwidth;
        }

        popupDialog.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
    }


    /**
     * Handles the reply to cancelLoginToken by calling cancelAllRequests(true) on a new
     * MspxHttpClient, then returns the layout to start.
     */
    private void processCancelLoginTokenResponse(CancelLoginTokenResponse response) {
        Logger.info("[Login] processCancelLoginTokenResponse");

        new MspxHttpClient(this, true).cancelAllRequests(true);
        rootLayout.transitionToStart();
    }


    /**
     * Saves any new login token and then branches on retcode. The first matching condition wins,
     * so a code covered by an earlier branch is never handled by a later one. Dialogs built here
     * read loginResponse when a button is clicked.
     */
    private void processLoginResponse() {
        // An empty newLoginToken leaves the stored token unchanged. A non-empty one replaces the
        // token that doLogin sends back in the LOGIN-TOKEN header next time.
        if (!loginResponse.newLoginToken.isEmpty()) {
            Logger.info("[Login] processLoginResponse - Login token received");

            HashCodec hasher = new HashCodec();
            // Hashes the trimmed email using the platform default charset, exactly as doLogin
            // does, so both compute the same key. For example, " a@b " and "a@b" map to the same
            // entry.
            String hashedEmail = hasher.hash(email.trim().getBytes());

            SharedPreferences sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor = sp.edit();
            editor.putString(hashedEmail, loginResponse.newLoginToken);
            editor.apply();
        }

        // Success. An empty custom form URL finishes the login at once; otherwise the form popup
        // decides through its '#' actions.
        if ((int) loginResponse.retcode == 1) {
            Logger.info("[Login] processLoginResponse - Response success");
            if (loginResponse.customLoginForm.url.isEmpty()) {
                processLoginResponseSuccess();
            } else {
                openPopupUrl(loginResponse.customLoginForm.url);
            }
        } else if ((int) loginResponse.retcode == -2147483644) {
            Logger.info("[Login]  processLoginResponse - Response wrong action");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.internet_warning);
            alertDialog.setMessage(getResources().getString(R.string.login_error_code));
            Drawable deviceIcon = ContextCompat.getDrawable(activity, R.drawable.ic_message_information);
            deviceIcon.setTint(ContextCompat.getColor(activity, R.color.DarkGray));
            alertDialog.setIcon(deviceIcon);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rootLayout.transitionToStart();
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        } else if ((int) loginResponse.retcode == -1879048194) {
            // This is a substring test, so a yes URL such as "#forcelogin" matches here.
            if (loginResponse.customError.errorYesUrl.contains("force")) {
                Logger.info("[Login] processLoginResponse - Force login");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(loginResponse.customError.errorMsg);
                Drawable deviceIcon = ContextCompat.getDrawable(activity, R.drawable.ic_message_information);
                deviceIcon.setTint(ContextCompat.getColor(activity, R.color.DarkGray));
                alertDialog.setIcon(deviceIcon);
                alertDialog.setCancelable(false);

                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });

                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        forceLogin();
                    }
                });

                alertDialog.create().show();
            } else {
                // Error type 1 shows a plain message when the online tech list is empty. If the
                // list has entries, it opens the kick sheet so the user can free a seat.
                if (loginResponse.customError.errorType.equals("1")) {
                    Logger.info("[Login] processLoginResponse - Error type 1 - " + loginResponse.customError.errorMsg);
                    if (loginResponse.onlineTechLimitReached.techs.isEmpty()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setTitle(R.string.internet_warning);
                        alertDialog.setMessage(loginResponse.customError.errorMsg);
                        Drawable deviceIcon = ContextCompat.getDrawable(activity, R.drawable.ic_message_information);
                        deviceIcon.setTint(ContextCompat.getColor(activity, R.color.DarkGray));
                        alertDialog.setIcon(deviceIcon);
                        alertDialog.setCancelable(false);
                        alertDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                rootLayout.transitionToStart();
                                dialog.dismiss();
                                // The OK URL is opened only when it is non-empty, and only after
                                // the layout reset and dismissal.
                                if (!loginResponse.customError.errorOkUrl.isEmpty()) {
                                    AppUtils.openLink(loginResponse.customError.errorOkUrl, activity);
                                }
                            }
                        });
                        alertDialog.create().show();
                    } else {
                        Logger.info("[Login] processLoginResponse - Error type 1 - Kick");
                        showKickTechSheet();
                    }
                } else if (loginResponse.customError.errorType.equals("2")) {
                    Logger.info("[Login] processLoginResponse - Error type 2");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle(R.string.internet_warning);
                    alertDialog.setMessage(loginResponse.customError.errorMsg);
                    Drawable deviceIcon = ContextCompat.getDrawable(activity, R.drawable.ic_message_information);
                    deviceIcon.setTint(ContextCompat.getColor(activity, R.color.DarkGray));
                    alertDialog.setIcon(deviceIcon);
                    alertDialog.setCancelable(false);

                    alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            rootLayout.transitionToStart();
                            dialog.dismiss();
                            if (!loginResponse.customError.errorNoUrl.isEmpty()) {
                                AppUtils.openLink(loginResponse.customError.errorNoUrl, activity);
                            }
                        }
                    });

                    alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!loginResponse.customError.errorYesUrl.isEmpty()) {
                                rootLayout.transitionToStart();
                                dialog.dismiss();
                                AppUtils.openLink(loginResponse.customError.errorYesUrl, activity);
                            } else {
                                forceLogin();
                            }
                        }
                    });

                    alertDialog.create().show();
                } else {
                    Logger.info("[Login] processLoginResponse - Nothing");
                }
            }
        } else if ((int) loginResponse.retcode == -1879048195 || (int) loginResponse.retcode == -1879048194) {
            Logger.info("[Login] processLoginResponse - Licence");

            if (loginResponse.onlineTechLimitReached.techs.isEmpty()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(loginResponse.customError.errorMsg);
                Drawable deviceIcon = ContextCompat.getDrawable(activity, R.drawable.ic_message_information);
                deviceIcon.setTint(ContextCompat.getColor(activity, R.color.DarkGray));
                alertDialog.setIcon(deviceIcon);
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            } else {
                Logger.info("[Login] processLoginResponse - Error type 1 - Kick");
                showKickTechSheet();
            }
        } else if ((int) loginResponse.retcode == -1879048195) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(loginResponse.customError.errorMsg);

            // Shows a Yes/No force prompt only when errorType is "2" and the yes URL is exactly
            // "#forcelogin", ignoring case. Otherwise one neutral OK button opens the trimmed OK
            // URL when it is non-null.
            if (loginResponse.customError.errorType.equals("2") &&
                    loginResponse.customError.errorYesUrl != null &&
                    loginResponse.customError.errorYesUrl.equalsIgnoreCase("#forcelogin")) {
                alertDialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        forceLogin();
                    }
                });

                alertDialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
            } else {
                alertDialog.setNeutralButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (loginResponse.customError.errorOkUrl != null) {
                            AppUtils.openLink(loginResponse.customError.errorOkUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });
            }

            alertDialog.show();
        } else {
            // Every other retcode is logged with its value and shown as a generic invalid-login
            // dialog that resets on OK.
            Logger.info("[Login] processLoginResponse - Error: " + loginResponse.retcode);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.invalid_login);
            alertDialog.setMessage(getResources().getString(R.string.login_error_code));
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rootLayout.transitionToStart();
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }


    /**
     * The single entry point to the success path. It is used by a direct success and by the
     * popup's "continue" and "openandcontinue" actions.
     */
    private void processLoginResponseSuccess() {
        Logger.info("[NewLoginPassword] processLoginResponseSuccess");

        handleLoginSuccess();
    }


    /**
     * Drives the SSO polling loop. Each poll is one getSsoLoginTokenStatus request, and a new one
     * is scheduled only while retcode is 1 and status is "waiting". Any other outcome ends the
     * loop with a login attempt, the region sheet, a dialog or a layout reset.
     */
    private void processSsoLoginTokenStatusResponse(SsoLoginTokenStatusResponse response) {
        Logger.info("[Login] processSsoLoginTokenStatusResponse");

        if (response.retcode == 1) {
            Logger.info("[Login] processSsoLoginTokenStatusResponse - Success");

            if (response.status.equals("waiting")) {
                Logger.info("[Login] processSsoLoginTokenStatusResponse - Waiting");

                Handler handler = new Handler(Looper.getMainLooper());
                final Runnable r = new Runnable() {
                    public void run() {
                        getSsoLoginTokenStatus();
                    }
                };
                // The 1000L makes the multiplication use long arithmetic. For example,
                // checkIntervalSeconds 5 gives a 5000 ms delay, and 0 reposts the poll at once.
                handler.postDelayed(r, response.checkIntervalSeconds * 1000L);
            } else {
                if (response.loginAccountOptions != null) {
                    Logger.info("[Login] processSsoLoginTokenStatusResponse - Checking login");

                    // With more than one account the choice goes to the region sheet, which is
                    // given this activity. Otherwise get(0) is used, and an empty list throws
                    // here; onSuccess's catch in getSsoLoginTokenStatus only logs that exception.
                    if (response.loginAccountOptions.size() > 1) {
                        RegionSelectorSheet region = new RegionSelectorSheet();
                        region.setLogin(activity);
                        region.setAccounts(response.loginAccountOptions);
                        region.show(activity.getSupportFragmentManager(), "RegionSelectorBottomSheet");
                    } else {
                        // Region, token and email are assigned before loginWithToken because it
                        // and doLogin read these fields.
                        region = response.loginAccountOptions.get(0).loginAccountOption.region;
                        loginToken = response.loginAccountOptions.get(0).loginAccountOption.loginToken;
                        email = response.loginAccountOptions.get(0).loginAccountOption.email;
                        loginWithToken();
                    }
                } else {
                    Logger.info("[Login] processSsoLoginTokenStatusResponse - Unknown action");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle(R.string.internet_warning);
                    alertDialog.setMessage(R.string.internet_warning_details);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            rootLayout.transitionToStart();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();
                }
            }
        } else if (response.retcode == -2147483639) {
            // Polling stops and the layout resets. An "expired_token" status only adds a log line.
            Logger.info("[Login] processSsoLoginTokenStatusResponse - Error in action");

            if (response.status.equals("expired_token")) {
                Logger.info("[Login] processSsoLoginTokenStatusResponse - Expired token");
            }

            rootLayout.transitionToStart();
        } else if ((int) response.retcode == -1879048194) {
            // Shows the server's error message. Type "2" gets Yes/No buttons that open the
            // matching trimmed URL when it is non-empty; other types get one OK button that opens
            // the OK URL. Each button resets the layout first.
            Logger.info("[Login] processSsoLoginTokenStatusResponse - Error");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.error_);
            alertDialog.setMessage(response.customError.errorMsg);
            if (response.customError.errorType.equals("2")) {
                alertDialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorYesUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorYesUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorNoUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorNoUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                alertDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorOkUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorOkUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });
            }

            alertDialog.show();
        } else {
            // Any other retcode is treated like a network problem: a non-cancelable warning whose
            // OK resets the layout.
            Logger.info("[Login] processSsoLoginTokenStatusResponse - Invalid");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.internet_warning);
            alertDialog.setMessage(R.string.internet_warning_details);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rootLayout.transitionToStart();
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }


    /**
     * On success it saves the SSO token, starts the first status poll and then loads the SSO page.
     * The poll is asynchronous, so the page load is not delayed by it.
     */
    private void processSsoLoginUrlResponse(SsoLoginUrlResponse response) {
        Logger.info("[Login] processSsoLoginUrlResponse");

        if (response.retcode == 1) {
            Logger.info("[Login] processSsoLoginUrlResponse - Success");

            loginToken = response.token;
            getSsoLoginTokenStatus();
            loginWebView.loadUrl(response.url);
        } else if ((int) response.retcode == -1879048194) {
            // Built the same way as the error dialog in processSsoLoginTokenStatusResponse, with
            // Yes/No for type "2" and OK otherwise.
            Logger.info("[Login] processSsoLoginUrlResponse - Error");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.error_);
            alertDialog.setMessage(response.customError.errorMsg);
            if (response.customError.errorType.equals("2")) {
                alertDialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorYesUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorYesUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorNoUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorNoUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                alertDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        if (!response.customError.errorOkUrl.isEmpty()) {
                            AppUtils.openLink(response.customError.errorOkUrl.trim(), activity);
                        }
                        dialog.dismiss();
                    }
                });
            }

            alertDialog.show();
        } else {
            // An unrecognised retcode shows the generic network warning, and OK returns the layout
            // to start.
            Logger.info("[Login] processSsoLoginUrlResponse - Invalid");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.internet_warning);
            alertDialog.setMessage(R.string.internet_warning_details);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    rootLayout.transitionToStart();
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }


    /**
     * Acts only on URLs that contain '#', using the text after the first '#' as the action. For
     * example, "page#openandcontinue" opens "page" outside the app and then finishes login.
     * "close" finishes this activity. Unknown actions dismiss the popup and reset the layout.
     */
    private void processUrl(String url) {
        Logger.info("[NewLoginPassword] processURL");

        if (url.contains("#")) {
            // Splits at the first '#'. So "a#b#c" gives the action "b#c", which matches nothing
            // and takes the default branch.
            String action = url.substring(url.indexOf("#") + 1);

            if (action.equals("openandcontinue")) {
                AppUtils.openLink(url.substring(0, url.indexOf("#")), activity);
                popupDialog.dismiss();
                processLoginResponseSuccess();
            } else if (action.equals("close")) {
                popupDialog.dismiss();
                activity.finish();
            } else if (action.equals("back")) {
                popupDialog.dismiss();
                rootLayout.transitionToStart();
            } else if (action.equals("continue")) {
                popupDialog.dismiss();
                processLoginResponseSuccess();
            } else if (action.equals("openinwindow") || action.equals("open")) {
                AppUtils.openLink(url.substring(0, url.indexOf("#")), activity);
                popupDialog.dismiss();
                rootLayout.transitionToStart();
            } else {
                popupDialog.dismiss();
                rootLayout.transitionToStart();
            }
        }
    }


    /**
     * Turns on JavaScript for the SSO page. Both client overrides only call super, so links load
     * inside loginWebView as they would without a custom client.
     */
    private void setupWebView() {
        Logger.info("[Login] setupWebView");

        WebSettings webSettings = loginWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        loginWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    /**
     * Posts the current loginToken to the cancel service and asks for JSON with a 60-second
     * timeout. A parse error on success is only logged and the layout is left as it is. A
     * transport failure shows the network warning.
     */
    private void cancelLoginToken() {
        Logger.info("[Login] cancelLoginToken");

        AsyncHttpClient client = new MspxHttpClient(this, true);
        RequestParams params = new RequestParams();
        params.put("token", loginToken);
        client.addHeader("response-type", "json");
        client.setTimeout(60 * 1000);
        client.post("https://login.console.example/v2/console/cancelLoginToken", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logger.info("[Login] cancelLoginToken - onFailure");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(R.string.internet_warning_details);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }


            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logger.info("[Login] cancelLoginToken - onSuccess");

                try {
                    CancelLoginTokenResponse response = new JsonParser().fromJson(s, CancelLoginTokenResponse.class);
                    processCancelLoginTokenResponse(response);
                } catch (Exception e) {
                    Logger.info("[Login] cancelLoginToken - onSuccess - Exception: " + e.getMessage());
                }
            }


            @Override
            public void setCharset(final String charset) {
                // The JSON services are decoded as Windows-1252, while the XML login endpoint uses
                // ISO-8859-15.
                super.setCharset("Windows-1252");
            }
        });
    }


    /**
     * Each call returns a new WebView with zoom, JavaScript, DOM storage and JavaScript window
     * opening turned on. Multiple-window support must be on for the WebView to call onCreateWindow
     * in openPopupUrl.
     */
    private WebView createPopupWebView() {
        Logger.info("[NewLoginPassword] createPopupUrl");

        WebView wv = new WebView(activity);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setSupportMultipleWindows(true);
        wv.getSettings().setDomStorageEnabled(true);
        return wv;
    }


    /**
     * Posts a login request to the region's endpoint. Its params come from loginWithToken,
     * forceLogin or kickTech and are extended here with device details. A successful reply is
     * parsed into loginResponse and handled by processLoginResponse. A parse or handling exception
     * is logged and resets the layout; a transport failure shows a warning.
     */
    private void doLogin(RequestParams params) {
        Logger.info("[Login] doLogin");
        // Hidden through the start -> hide_webview transition, so that every transitionToStart
        // below (dialogs, sheets, popup) returns to start and not to the SSO page.
        rootLayout.setTransition(R.id.start, R.id.hide_webview);
        // setProgress(1f) jumps straight to the hide_webview end of the transition set just above,
        // without animating.
        rootLayout.setProgress(1f);

        AsyncHttpClient client = new MspxHttpClient(activity);

        HashCodec hasher = new HashCodec();
        String hashedEmail = hasher.hash(email.trim().getBytes());

        SharedPreferences sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE);
        // The header is added only when a token was saved for this email, under a name that
        // includes the hash. For example, hash "abc" gives the header "LOGIN-TOKEN-abc".
        if (sp.contains(hashedEmail)) {
            client.addHeader("LOGIN-TOKEN-" + hashedEmail, getSharedPreferences("loginToken", Context.MODE_PRIVATE).getString(hashedEmail, ""));
        }

        // These device fields are added to the caller's params object itself, so repeated calls
        // with the same object overwrite them.
        params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("device_os", "Android");
        params.put("device_os_info", Build.VERSION.RELEASE);

        client.post(ServerUrls.getLoginUrl(region), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info("[Login] doLogin - onFailure");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(R.string.internet_warning_details);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, String responseString) {
                try {
                    Logger.info("[Login] doLogin - onSuccess");

                    loginResponse = XmlProcessor.parseLogin(responseString);

                    // Clears the crashCrusher file first so values from an earlier tech do not
                    // remain, then saves the new tech name and id. A null loginResponse here lands
                    // in the catch below.
                    SharedPreferences sp = activity.getSharedPreferences("crashCrusher", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear().apply();
                    editor.putString("techname", loginResponse.techName).apply();
                    editor.putString("techid", loginResponse.techID).apply();

                    // This call is inside the try, so an exception while building any dialog in
                    // processLoginResponse also ends in the catch's layout reset.
                    processLoginResponse();
                } catch (final Exception e) {
                    Logger.info("[Login] doLogin - Error saving techname and techid: " + e.getMessage());

                    rootLayout.transitionToStart();
                }
            }

            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }


    /**
     * Repeats the token login with force_login set to "1". The dialogs in processLoginResponse
     * call it after the user answers Yes.
     */
    private void forceLogin() {
        Logger.info("[NewLoginPassword] forceLogin");

        RequestParams params = createBaseParams();
        params.put("force_login", "1");
        params.put("token", loginToken);
        params.put("action", "0x00010000");
        doLogin(params);
    }


    /**
     * Common start for every login request: the app version and the "android" console type.
     * Callers add the token, the action and any extra flags.
     */
    private RequestParams createBaseParams() {
        RequestParams params = new RequestParams();
        params.put("version", AppUtils.getAppVersion(activity));
        params.put("console_type", "android");
        return params;
    }


    /**
     * Sends one status poll for loginToken, asking for JSON with a 60-second timeout.
     * processSsoLoginTokenStatusResponse schedules the next poll. A transport failure shows a
     * warning and ends the loop.
     */
    private void getSsoLoginTokenStatus() {
        Logger.info("[Login] getSsoLoginTokenStatus");

        AsyncHttpClient client = new MspxHttpClient(this, true);
        RequestParams params = new RequestParams();
        params.put("console_type", "android");
        params.put("console_version", AppUtils.getAppVersion(this));
        params.put("token", loginToken);
        client.addHeader("response-type", "json");
        client.setTimeout(60 * 1000);
        client.post("https://login.console.example/v2/console/getSsoLoginTokenStatus", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logger.info("[Login] getSsoLoginTokenStatus - onFailure");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(R.string.internet_warning_details);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }


            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logger.info("[Login] getSsoLoginTokenStatus - onSuccess");

                try {
                    SsoLoginTokenStatusResponse response = new JsonParser().fromJson(s, SsoLoginTokenStatusResponse.class);
                    processSsoLoginTokenStatusResponse(response);
                } catch (Exception e) {
                    Logger.info("[Login] getSsoLoginTokenStatus - onSuccess - Exception: " + e.getMessage());
                }
            }


            @Override
            public void setCharset(final String charset) {
                super.setCharset("Windows-1252");
            }
        });
    }


    /**
     * Moves the layout to show_cancel before the request, so the cancel button is available while
     * waiting. Unlike the cancel and status calls, no timeout is set, so the client's default
     * applies.
     */
    private void getSsoLoginUrl() {
        Logger.info("[Login] getSsoLoginUrl");
        rootLayout.transitionToState(R.id.show_cancel);

        AsyncHttpClient client = new MspxHttpClient(this, true);
        RequestParams params = new RequestParams();
        params.put("console_type", "android");
        params.put("console_version", AppUtils.getAppVersion(this));
        client.addHeader("response-type", "json");
        client.post("https://login.console.example/v2/console/getSsoLoginUrl", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Logger.info("[Login] getSsoLoginUrl - onFailure");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.internet_warning);
                alertDialog.setMessage(R.string.internet_warning_details);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootLayout.transitionToStart();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }


            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Logger.info("[Login] getSsoLoginUrl - onSuccess");

                try {
                    SsoLoginUrlResponse response = new JsonParser().fromJson(s, SsoLoginUrlResponse.class);
                    processSsoLoginUrlResponse(response);
                } catch (Exception e) {
                    Logger.info("[Login] getSsoLoginUrl - onSuccess - Exception: " + e.getMessage());
                }
            }


            @Override
            public void setCharset(final String charset) {
                super.setCharset("Windows-1252");
            }
        });
    }


    /**
     * Passes the online-tech-limit data to the kick sheet along with this activity. kickTech uses
     * its int argument as an index into the same techs list.
     */
    private void showKickTechSheet() {
        Logger.info("[NewLoginPassword] kickTech");

        LoginKickSheet kickTech = new LoginKickSheet();
        kickTech.setLogin(activity);
        kickTech.setTechLimit(loginResponse.onlineTechLimitReached);
        kickTech.show(activity.getSupportFragmentManager(), "LoginKickBottomSheet");
    }


    /**
     * The login button starts the SSO flow, and the cancel button below cancels the current token
     * on the server.
     */
    private void onLoginClicked(View ignoredView) {
        getSsoLoginUrl();
    }


    private void onCancelClicked(View ignoredView) {
        cancelLoginToken();
    }


    /**
     * Public entry point for an account chosen outside this class. The parameters shadow the
     * fields, so this. is required. All three values are set before loginWithToken reads them.
     */
    public void loginWithTokenAndRegion(String token, String region, String email) {
        Logger.info("[NewLoginPassword] loginWithTokenAndRegion - Region: " + region);

        this.region = region;
        this.loginToken = token;
        this.email = email;
        loginWithToken();
    }


    /**
     * Resets the layout when the kick choice is abandoned. Any exception from the transition is
     * caught and only logged.
     */
    public void cancelKick() {
        Logger.info("[NewLoginPassword] cancelKick");

        try {
            rootLayout.transitionToStart();
        } catch (Exception e) {
            Logger.info("[NewLoginPassword] cancelKick - Exception: " + e.getLocalizedMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When started with EXIT set to true, the activity finishes before setContentView. No
        // fields are assigned, so no other method of this instance should run.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        setContentView(R.layout.login);
        activity = this;

        rootLayout = findViewById(R.id.rootLayout);
        loginWebView = findViewById(R.id.webViewLogin);
        loginButton = findViewById(R.id.btnLogin);
        cancelButton = findViewById(R.id.btnCancel);
        forgotPasswordButton = findViewById(R.id.btnForgotPassword);
        CheckBox cbStage = findViewById(R.id.cbStage);

        loginButton.setOnClickListener(v -> onLoginClicked(v));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordBottomSheet forgotPassword = new ForgotPasswordBottomSheet();
                forgotPassword.setLoginActivity(activity);
                forgotPassword.show(activity.getSupportFragmentManager(), "ForgotPasswordBottomSheet");
            }
        });
        // Restores the stage flag before the listener is attached, so setChecked here does not
        // write the same value back.
        cbStage.setChecked(getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getBoolean("is_stage", false));
        cbStage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveStageSetting(buttonView, isChecked);
        });

        // Logger.init runs after the views are bound, and setupWebView runs after it, so its log
        // line follows initialisation.
        Logger.init(activity);
        setupWebView();
    }


    /**
     * Resets the layout when region selection is abandoned. Any exception from the transition is
     * caught and only logged.
     */
    public void cancelRegionSelect() {
        Logger.info("[NewLoginPassword] cancelRegionSelect");

        try {
            rootLayout.transitionToStart();
        } catch (Exception e) {
            Logger.info("[NewLoginPassword] cancelRegionSelect - Exception: " + e.getLocalizedMessage());
        }
    }


    /**
     * techId is an index into onlineTechLimitReached.techs. The log line reads that list outside
     * the try, so a bad index or a null loginResponse throws before the catch below. Inside the
     * try, the chosen tech's username is sent as tkick with the current token through doLogin.
     */
    public void kickTech(int techId) {
        Logger.info("[NewLoginPassword] kickTech: " + loginResponse.onlineTechLimitReached.techs.get(techId).name);

        try {
            RequestParams params = createBaseParams();
            params.put("token", loginToken);
            params.put("tkick", loginResponse.onlineTechLimitReached.techs.get(techId).username);
            params.put("action", "0x00010000");
            doLogin(params);
        } catch (Exception e) {
            Logger.info("[NewLoginPassword] kickTech - Exception: " + e.getLocalizedMessage());
            rootLayout.transitionToStart();
        }
    }
}
