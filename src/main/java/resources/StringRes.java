package resources;

import org.britedor.mspa.console.R;

// Android string resource ids (R.string values).
public final class StringRes {
    public static final int connection_failed_msg = R.string.connection_failed_msg;
    public static final int encryption_failed_msg = R.string.encryption_failed_msg;
    public static final int large_liberating_dialog_title = R.string.large_liberating_dialog_title;
    public static final int please_wait_dialog_msg = R.string.please_wait_dialog_msg;
    public static final int request_failed_msg = R.string.request_failed_msg;
    public static final int secret_saved_msg = R.string.secret_saved_msg;
}
