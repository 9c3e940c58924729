package app.auth;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import logging.Logger;

import org.britedor.mspa.console.ConsoleService;

import app.digest.HexDigest;

public class AppUtils {
    /**
     * This key is stored inside whichever preference file the caller names.
     */
    private static String INTENT_PREF_KEY = "MSPBackgroundIntent";

    public static void animateBackground(Toolbar toolbar, int targetColor) {
        Drawable currentDrawable = toolbar.getBackground();
        // The background must be null or a ColorDrawable; any other drawable fails the cast. Null
        // starts the fade from color 0.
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
     * Returns true only on API 23 or later when the keyguard reports a secure device. Any
     * exception gives false.
     */
    public static boolean checkPhoneLockSecurity(Activity activity) {

        Logger.info("[Utils] - checkPhoneLockSecurity");
        try {
            int androidVersion = android.os.Build.VERSION.SDK_INT;
            // isDeviceSecure is unavailable below API 23 (M), so older devices count as not
            // secure.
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

    public static boolean isTruthy(String value) {
        // Matching ignores case. Null and any other text, such as "0" or "y", give false.
        return "1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    public static void deleteIntentFromPreferences(Context context, String sharedPrefKey) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        try {
            // apply writes asynchronously. Removing a key that is absent changes nothing.
            preferences.edit().remove(INTENT_PREF_KEY).apply();
        } catch (Exception e) {
            Logger.info("[Utils::DeleteIntentFromPreferences] - Error deleting intent: " + e.getMessage());
        }
    }

    public static void dismissPendingNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Each cancel has its own guard, so a failure on the first still lets the second run.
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
     * Returns null when nothing is stored or the stored string does not parse.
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
        // True whenever an active network exists, whether or not it actually reaches anything.
        return cm.getActiveNetworkInfo() != null;
    }

    public static String computeDigest(String password) {
        HexDigest digester = new HexDigest();
        // Characters outside ISO-8859-1 are encoded as '?', so the digest covers only the Latin-1
        // form of the password.
        digester.update(password.getBytes(StandardCharsets.ISO_8859_1));
        return digester.hexString();
    }

    public static void saveIntentToPreferences(Intent intent, Context context, String sharedPrefKey) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The intent is stored as an intent: URI string, which getIntentFromPreferences parses
        // back.
        String intentString = intent.toUri(Intent.URI_INTENT_SCHEME);
        try {
            editor.putString(INTENT_PREF_KEY, intentString).apply();
        } catch (Exception e) {
            Logger.info("[Utils::SaveIntentOnPreferences] - Error saving intent: " + e.getMessage());
        }
    }
}
