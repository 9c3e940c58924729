package app.session;

/**
 * Kinds of activity in a session: the credential prompts that the details page opens for, and the
 * password-manager actions written to the activity log.
 */
public class ActivityType {
    public static final int OS_LOGIN = 1;
    public static final int restartAutologon = 2;
    public static final int restartSafeModeAutologon = 3;

    public static final int VIEW_DETAILS = 1;
    public static final int AUTOFILL = 2;
    public static final int COPY_USER = 3;
    public static final int COPY_PASSWORD = 4;
}
