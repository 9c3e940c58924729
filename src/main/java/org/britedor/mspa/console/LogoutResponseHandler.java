/*
 * Turns the server's reply to the logout request into the console's final step. A transport
 * failure logs out locally; retcode 1 logs out, through the SSO page when the reply names one; one
 * fixed error code logs out silently or after a warning dialog, as the reply's silentLogout field
 * decides; any other reply shows the warning and then continues the logout. Each branch keeps the
 * quit choice made in the logout dialog.
 */
package org.britedor.mspa.console;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import logging.Logger;

import app.parser.XmlProcessor;

import sw.viewer.utils.xml.RetcodeResponse;

class LogoutResponseHandler extends TextHttpResponseHandler {
    final Console console;
    final boolean quit;

    LogoutResponseHandler(Console console, boolean quit) {
        super();
        this.console = console;
        this.quit = quit;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.info("[Console] doLogout - onFailure");
        console.processLogout(quit);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.info("[Console] doLogout - onSuccess");
        RetcodeResponse parsedResponse = XmlProcessor.parseRetcode(responseString);

        if (parsedResponse.retcode == 1L) {
            Logger.info("[Console] doLogout - onSuccess - Success");
            if (parsedResponse.ssoLogoutUrl.isEmpty()) {
                console.processLogout(quit);
            } else {
                console.ssoLogout(parsedResponse.ssoLogoutUrl, quit);
            }
        } else if ((int) parsedResponse.retcode == -1879048194) {
            Logger.info("[Console] doLogout - onSuccess - Error");

            if (parsedResponse.silentLogout.equalsIgnoreCase("true")) {
                console.processLogout(quit);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(console.activity);
                builder.setTitle(R.string.internet_warning);
                builder.setMessage(R.string.internet_warning_details);
                builder.setCancelable(false);

                // Its button logs out the same way the ContinueLogoutListener button does.
                builder.setPositiveButton(console.getResources().getString(R.string.ok), new RetryLogoutListener(this));
                builder.create().show();
            }
        } else {
            Logger.info("[Console] doLogout - onSuccess - Response Invalid");

            AlertDialog.Builder builder = new AlertDialog.Builder(console.activity);
            builder.setTitle(R.string.internet_warning);
            builder.setMessage(R.string.internet_warning_details);
            builder.setCancelable(false);
            builder.setPositiveButton(console.getResources().getString(R.string.ok), new ContinueLogoutListener(this));
            builder.create().show();
        }
    }

    @Override
    public void setCharset(String charset) {
        // Ignores the requested charset and always decodes replies as ISO-8859-15.
        super.setCharset("ISO-8859-15");
    }
}
