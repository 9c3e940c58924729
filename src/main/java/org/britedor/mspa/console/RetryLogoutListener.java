/*
 * Dismisses the dialog and runs the console's processLogout with the handler's quit choice, the
 * same step as ContinueLogoutListener.
 */
package org.britedor.mspa.console;

import android.content.DialogInterface;

class RetryLogoutListener implements DialogInterface.OnClickListener {
    final LogoutResponseHandler handler;

    RetryLogoutListener(LogoutResponseHandler logoutResponseHandler) {
        handler = logoutResponseHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();
        handler.console.processLogout(handler.quit);
    }
}
