package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small view and device helpers shared by the screens, the sheets and the HTTP client.
 */
public class ComponentBinder {

    /** The device's local time, sent to the server with each request. */
    public static String getLocalTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The device language as an ISO 639 code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Shows text in a snackbar on container, its background in the color resource colorRes. */
    public static void showSnackbar(Context context, View container, String text, int duration, int colorRes) {
        Snackbar snackbar = Snackbar.make(container, text, duration);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, colorRes));
        snackbar.show();
    }

    /** Caps a sheet dialog's width at 1500 pixels; it fills the height. */
    public static void configureDialog(Activity activity, Dialog dialog) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(Math.min(metrics.widthPixels, 1500), WindowManager.LayoutParams.MATCH_PARENT);
    }

    /** Opens the bottom sheet that holds the sheet fragment's view fully. */
    public static void configureView(View view, Fragment sheet) {
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public static void bind(Activity activity, Dialog dialog) {
        configureDialog(activity, dialog);
    }

    public static void bindContext(Activity activity, Dialog dialog) {
        configureDialog(activity, dialog);
    }

    public static void register(View view, Fragment sheet) {
        configureView(view, sheet);
    }

    public static void bindSheet(View view, Fragment sheet) {
        configureView(view, sheet);
    }
}
