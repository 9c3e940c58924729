/*
 * Static helpers shared across the app: they animate a toolbar colour, check the device lock,
 * store one serialized Intent per preferences file, cancel two console notifications, read the
 * package version, open URLs, validate text, emails and passwords, hash passwords, format server
 * timestamps and list external file directories. The only state is the preference key constant, so
 * the methods can be called in any order. Saving, reading and deleting the stored intent are
 * linked only through that key. computeDigest and isValidPassword go together: a password should
 * pass the Latin-1 check before it is hashed.
 */
package app.auth;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import logging.Logger;

import org.britedor.mspa.console.ConsoleService;

import crypto.Digest;

public class AppUtils {
    /**
     * Key of the single entry that saveIntentToPreferences, getIntentFromPreferences and
     * deleteIntentFromPreferences share. Each preferences file named by sharedPrefKey therefore
     * holds at most one intent, and a new save overwrites the previous one.
     */
    private static String INTENT_PREF_KEY = "MSPBackgroundIntent";

    // Markup characters would break the XML that the server builds around the text.
    private static final Pattern INVALID_CHARACTERS = Pattern.compile("[<>&\"]");

    /**
     * Fades the toolbar from its current colour to targetColor over 300 ms, with ArgbEvaluator
     * blending each ARGB channel separately. The background must be either null, which starts the
     * fade from 0 (fully transparent black), or a ColorDrawable.
     */
    public static void animateBackground(Toolbar toolbar, int targetColor) {
        Drawable currentDrawable = toolbar.getBackground();
        int currentColor = currentDrawable == null ? 0 : ((ColorDrawable) currentDrawable).getColor();
        ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, targetColor);
        animation.setDuration(300);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        animation.start();
    }

    /**
     * Returns true only on API 23 or later, where KeyguardManager.isDeviceSecure exists, and only
     * when the device reports a secure lock. An older SDK, a missing keyguard service or any
     * exception gives false.
     */
    public static boolean checkPhoneLockSecurity(Activity activity) {

        Logger.info("[Utils] - checkPhoneLockSecurity");
        try {
            int androidVersion = android.os.Build.VERSION.SDK_INT;
            if (androidVersion < Build.VERSION_CODES.M) {
                Logger.info("[TakeControlAuthenticator] - checkPhoneLockSecurity - Old SDK - " + androidVersion);
                return false;
            }
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                Logger.info("[TakeControlAuthenticator] - checkPhoneLockSecurity - Cannot get keyguard");
                return false;
            }
            boolean res = keyguardManager.isDeviceSecure();
            if (res) {
                Logger.info("[Utils] - checkPhoneLockSecurity - Keyguard secure");
                return true;
            } else {
                Logger.info("[Utils] - checkPhoneLockSecurity - Keyguard not secure");
                return false;
            }
        } catch (Exception ex) {
            Logger.info("[TakeControlAuthenticator] - checkPhoneLockSecurity - Exception: " + ex.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Case-insensitive match against 1, yes, true and on, so "YES" gives true. Null and anything
     * else, such as "0" or "enabled", give false.
     */
    public static boolean isTruthy(String value) {
        return "1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    public static void deleteIntentFromPreferences(Context context, String sharedPrefKey) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        try {
            // apply writes the change in the background, and removing a key that is not there
            // changes nothing.
            preferences.edit().remove(INTENT_PREF_KEY).apply();
        } catch (Exception e) {
            Logger.info("[Utils::DeleteIntentFromPreferences] - Error deleting intent: " + e.getMessage());
        }
    }

    /**
     * Each cancel has its own try, so a failure on the first id still lets the second one be
     * cancelled.
     */
    public static void dismissPendingNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            manager.cancel(ConsoleService.defaultNotificationId);
        } catch (Exception e) {
            Logger.info("[Console::DismissPendingNotifications] - Error dismissing pending notifications ConsoleMainType...probably doesn't have notifications to clean: " + e.getMessage());
        }
        try {
            manager.cancel(ConsoleService.requestNotificationId);
        } catch (Exception e) {
            Logger.info("[Console::DismissPendingNotifications] - Error dismissing pending notifications Error Type...probably doesn't have notifications to clean: " + e.getMessage());
        }
    }

    /**
     * Returns null when nothing is stored under the key, or when the stored string does not parse
     * as an intent URI.
     */
    public static Intent getIntentFromPreferences(Context context, String sharedPrefKey) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        String intentString = preferences.getString(INTENT_PREF_KEY, null);
        Intent intent = null;
        if (intentString != null) {
            try {
                intent = Intent.parseUri(intentString, 0);
            } catch (URISyntaxException e) {
                Logger.info("[Utils] GetIntentFromPreferences exception: " + e.getLocalizedMessage());
            }
        }
        return intent;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network, which by itself does not show that
        // the network reaches the internet.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Hashes the ISO-8859-1 bytes of password with Digest and returns its digest string. getBytes
     * replaces each character Latin-1 cannot hold with '?', so different passwords that fail
     * isValidPassword can give the same digest.
     */
    public static String computeDigest(String password) {
        Digest digester = new Digest();
        digester.update(password.getBytes(StandardCharsets.ISO_8859_1));
        return digester.digest();
    }

    public static void saveIntentToPreferences(Intent intent, Context context, String sharedPrefKey) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // URI_INTENT_SCHEME turns the action, data, extras and flags into one string, so the whole
        // intent fits in a single preference.
        String intentString = intent.toUri(Intent.URI_INTENT_SCHEME);
        try {
            editor.putString(INTENT_PREF_KEY, intentString).apply();
        } catch (Exception e) {
            Logger.info("[Utils::SaveIntentOnPreferences] - Error saving intent: " + e.getMessage());
        }
    }

    /** The versionName of the app, "" if the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("[Utils] getAppVersion exception: " + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * getVersion and getVersionName give exactly the same result as getAppVersion.
     */
    public static String getVersion(Context context) {
        return getAppVersion(context);
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    /** The versionCode of the app, 0 if the package manager does not know it. */
    public static int getBuildNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("[Utils] getBuildNumber exception: " + e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Opens url in the browser. A url no app can open, such as the empty link of a dialog button,
     * is only logged.
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a context that is not an Activity; without the
        // flag such a start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info("[Utils] openUrl - No app opens: " + url);
        }
    }

    public static void openLink(String url, Activity activity) {
        openUrl(url, activity);
    }

    /**
     * find looks for a forbidden character anywhere in the text, so "a&b" is rejected while an
     * empty string passes. text must not be null, because Pattern.matcher throws on null.
     */
    public static boolean hasValidCharacters(String text) {
        return !INVALID_CHARACTERS.matcher(text).find();
    }

    /**
     * isValidText, isValidName and isValidInput all apply exactly the same check as
     * hasValidCharacters.
     */
    public static boolean isValidText(String text) {
        return hasValidCharacters(text);
    }

    public static boolean isValidName(String text) {
        return hasValidCharacters(text);
    }

    public static boolean isValidInput(String text) {
        return hasValidCharacters(text);
    }

    public static boolean isValidEmail(String email) {
        // matches requires the whole string to fit the platform email pattern, so a leading or
        // trailing space makes the address invalid.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** computeDigest hashes the Latin-1 form, so only passwords that Latin-1 holds whole are valid. */
    public static boolean isValidPassword(String password) {
        // Letters such as é pass and an empty password passes, while € or any CJK character fails.
        return StandardCharsets.ISO_8859_1.newEncoder().canEncode(password);
    }

    /**
     * Formats ts, seconds since 1970 as the server sends them, with the SimpleDateFormat pattern
     * format (empty: "yyyy-MM-dd HH:mm") in the time zone id zone (unknown or empty: GMT). A ts
     * that is not a number is returned as it is.
     */
    public static String formatDate(String ts, String zone, String format) {
        try {
            // Example: ts "86400", zone "GMT" and format "" give 86400 * 1000 ms, one day after
            // the epoch, which is formatted as "1970-01-02 00:00".
            SimpleDateFormat formatter = new SimpleDateFormat(format.isEmpty() ? "yyyy-MM-dd HH:mm" : format, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone(zone));
            return formatter.format(new Date(Long.parseLong(ts) * 1000));
        } catch (IllegalArgumentException e) {
            Logger.info("[Utils] formatDate - Cannot format " + ts + ": " + e.getMessage());
            return ts;
        }
    }

    /** The app's external files directories, the primary one first. */
    public static List<File> getStorageDirs(Context context) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries. An entry can be null for a volume that is not currently available.
        return Arrays.asList(context.getExternalFilesDirs(""));
    }
}
