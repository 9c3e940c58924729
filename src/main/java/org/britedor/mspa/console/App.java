/*
 * Installs a process-wide handler for uncaught exceptions when the app starts. Before the crash
 * goes on, the handler copies four stored login values into Crashlytics custom keys and then wipes
 * that preferences file. Control then passes to whichever handler was installed before, so normal
 * crash handling still follows.
 */
package org.britedor.mspa.console;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.Logger;

public class App extends Application {

    /**
     * Missing values are recorded as empty strings, because each getString call defaults to "".
     * The keys are read before the clear below so they still hold the current session.
     */
    public void clearSessionData() {
        SharedPreferences loginPrefs = getSharedPreferences("crashCrusher", Context.MODE_PRIVATE);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        String techName = loginPrefs.getString("techname", "");
        String techId = loginPrefs.getString("techid", "");
        String sessionId = loginPrefs.getString("sessionid", "");
        String serverId = loginPrefs.getString("serverid", "");

        crashlytics.setCustomKey("techName", techName);
        crashlytics.setCustomKey("techID", techId);
        crashlytics.setCustomKey("sessionID", sessionId);
        crashlytics.setCustomKey("serverID", serverId);


        // Clear the session information in the event of a crash
        try {
            // commit() writes to disk synchronously, so the file is already empty when the process
            // dies right after; apply() would only queue the write.
            loginPrefs.edit().clear().commit();
        } catch (Exception e) {
            Logger.i("[App] handleUncaughtException - Error Clearing session data: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is captured before it is replaced, so the wrapper can still hand each crash to the
        // previous handler after clearing the session.
        final Thread.UncaughtExceptionHandler defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                clearSessionData();
                defaultHandler.uncaughtException(thread, e);
            }
        });
    }
}
