package app.ids;

import org.britedor.mspa.console.R;

// Android color resource ids (R.color values).
public final class ColorRes {
    public static final int colorError = R.color.colorError;
    public static final int ERROR = R.color.ERROR;
    public static final int error_color = R.color.error_color;
    public static final int errorBackground = R.color.errorBackground;
    public static final int INFO = R.color.INFO;
    public static final int snackbar_error = R.color.snackbar_error;
    public static final int snackbar_success = R.color.snackbar_success;
    public static final int snackbarBackground = R.color.snackbarBackground;
    public static final int success_color = R.color.success_color;
    public static final int textDefault = R.color.textDefault;
    public static final int textSelected = R.color.textSelected;
}
