package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and, once init has been called, to a file per day
 * under getExternalFilesDir("")/Logs, the folder that the log upload (KeepAliveTimerTask) sends.
 */
public class Logger {
    private static final String TAG = "Console";
    // The log upload only sends files whose name holds this part.
    private static final String FILE_PREFIX = "Take Control Console ";

    private static File logsDir;

    public static synchronized void init(Context context) {
        File base = context.getExternalFilesDir("");
        if (base == null) {
            return;
        }
        File dir = new File(base, "Logs");
        if (dir.isDirectory() || dir.mkdirs()) {
            logsDir = dir;
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
        write("INFO", message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void log(String message) {
        info(message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
        write("ERROR", message);
    }

    private static synchronized void write(String level, String message) {
        if (logsDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter out = new FileWriter(new File(logsDir, FILE_PREFIX + day + ".log"), true)) {
            out.write(time + " " + level + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "Log file not written: " + e.getMessage());
        }
    }
}
