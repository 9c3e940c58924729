/*
 * Handles replies to the SSO token poll that pollForToken sends. Code 200 stores the returned
 * tokens through the fragment and loads the client list, code 202 schedules the same poll again
 * after pollInterval, and any other reply or transport failure ends SSO through the fragment's
 * default error path. Each poll gets a new handler holding the initiate token and interval, so
 * rescheduling repeats the same request.
 */
package app.renmezo;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import app.ids.ResourceIds2;

class SsoTokenPollHandler extends JsonHttpResponseHandler {
    final RenmezoCredentialsFragment fragment;
    final String token;
    final long pollInterval;

    /**
     * fragment is the caller whose login state the result changes; token and pollInterval are the
     * values from the initiate reply.
     */
    SsoTokenPollHandler(RenmezoCredentialsFragment fragment, String token, long pollInterval) {
        this.fragment = fragment;
        this.token = token;
        this.pollInterval = pollInterval;
    }

    @Override
    public void onSuccess(int status, Header[] headers, JSONObject body) {
        try {
            Logger.info("[RenmezoCredentials] getToken - onSuccess");
            // Three checks come before the code is read: success true, a code key, and non-empty
            // code text; failing any one gives the default error and stops polling.
            if (body.getBoolean("success")) {
                if (body.has("code")) {
                    String code = body.getString("code");
                    if (!code.isEmpty()) {
                        switch (code) {
                            case "200":
                                // success
                                Logger.info("[RenmezoCredentials] getToken - onSuccess - Login success");
                                // Child 0 covers the save and the client-list load that follows.
                                fragment.viewFlipper.setDisplayedChild(0);
                                if (body.has("data")) {
                                    JSONObject data = (JSONObject) body.get("data");
                                    // The three token fields are required; without them the
                                    // twoFaError text is shown, unlike the other SSO failures,
                                    // which use the default text.
                                    if (data.has("access_token") && data.has("refresh_token") && data.has("expiry_time")) {
                                        fragment.saveLoginDetails(data.getString("access_token"), data.getString("refresh_token"), data.getString("expiry_time"));
                                        // Same sequence as the password login: store, refresh if
                                        // the expiry has already passed, then load clients.
                                        if (fragment.isLoginExpired()) {
                                            fragment.refreshToken(new RenmezoCredentialsFragment.TokenRefreshCallback() {
                                                @Override
                                                public void onContinue() {
                                                    fragment.loadClientList();
                                                }
                                            });
                                        } else {
                                            fragment.loadClientList();
                                        }
                                    } else {
                                        Logger.info("[RenmezoCredentials] getToken - onSuccess - Invalid data");
                                        fragment.showErrorAndReturnToLogin(fragment.getString(ResourceIds2.twoFaError));
                                    }
                                } else {
                                    Logger.info("[RenmezoCredentials] getToken - onSuccess - No data");
                                    fragment.showDefaultErrorAndReturnToLogin();
                                }
                                break;
                            case "202":
                                // waiting
                                Logger.info("[RenmezoCredentials] getToken - onSuccess - Waiting login");
                                // The next poll is posted to the main looper after pollInterval.
                                // The delay starts after this reply, so with 2000 ms each cycle
                                // takes 2 s plus the request time. fragment.isAdded() is checked both
                                // before scheduling and when the delay fires, and a false result
                                // ends polling.
                                if (fragment.isAdded()) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fragment.isAdded()) {
                                                fragment.pollForToken(token, pollInterval);
                                            }
                                        }
                                    }, pollInterval);
                                }
                                break;
                            // Codes other than 200 and 202 stop polling, since nothing is
                            // rescheduled.
                            default:
                                Logger.info("[RenmezoCredentials] getToken - onSuccess - Invalid code - " + body);
                                fragment.showDefaultErrorAndReturnToLogin();
                                break;
                        }
                    } else {
                        Logger.info("[RenmezoCredentials] getToken - onSuccess - Empty code");
                        fragment.showDefaultErrorAndReturnToLogin();
                    }
                } else {
                    Logger.info("[RenmezoCredentials] getToken - onSuccess - No code");
                    fragment.showDefaultErrorAndReturnToLogin();
                }
            } else {
                Logger.info("[RenmezoCredentials] getToken - onSuccess - Invalid success");
                fragment.showDefaultErrorAndReturnToLogin();
            }
        } catch (Exception e) {
            Logger.info("[RenmezoCredentials] getToken - onSuccess - Exception: " + e.getLocalizedMessage());
            fragment.showDefaultErrorAndReturnToLogin();
        }
    }

    /**
     * Each failure overload forwards the status and body for logging and ends SSO with the default
     * error; no next poll is scheduled.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
        Logger.info("[RenmezoCredentials] getToken - onFailure");
        fragment.showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        Logger.info("[RenmezoCredentials] getToken - onFailure");
        fragment.showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        Logger.info("[RenmezoCredentials] getToken - onFailure");
        fragment.showDefaultStatusErrorAndReturnToLogin(statusCode, errorResponse != null ? errorResponse.toString() : null);
    }
}
