package startup;

import android.os.Build;

import app.auth.AppUtils;
import logging.Logger;

import org.britedor.mspa.console.NewLogin;

/**
 * Start-up work of the NewLogin screen: records in the log which app version starts on which
 * device.
 */
public class StartupTask {
    private final NewLogin activity;

    public StartupTask(NewLogin activity) {
        this.activity = activity;
    }

    public void execute() {
        Logger.info("[StartupTask] Console " + AppUtils.getAppVersion(activity) + " on " + Build.MANUFACTURER + " "
                + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }
}
