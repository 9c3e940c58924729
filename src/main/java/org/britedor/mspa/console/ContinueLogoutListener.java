/*
 * Dismisses its dialog and finishes the logout on the handler's console, keeping the quit choice
 * the handler was built with.
 */
package org.britedor.mspa.console;

import android.content.DialogInterface;

class ContinueLogoutListener implements DialogInterface.OnClickListener {
    final LogoutResponseHandler handler;

    ContinueLogoutListener(LogoutResponseHandler logoutResponseHandler) {
        handler = logoutResponseHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();
        handler.console.processLogout(handler.quit);
    }
}
