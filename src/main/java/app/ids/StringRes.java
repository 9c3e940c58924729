package app.ids;

import org.britedor.mspa.console.R;

// Android string resource ids (R.string values).
public final class StringRes {
    public static final int cancelAllMessage = R.string.cancelAllMessage;
    public static final int cancelAllTitle = R.string.cancelAllTitle;
    public static final int chat_typing = R.string.chat_typing;
    public static final int clipboardTooBig = R.string.clipboardTooBig;
    public static final int CONNECTING = R.string.CONNECTING;
    public static final int CREDENTIALS_LOGIN_HEADER = R.string.CREDENTIALS_LOGIN_HEADER;
    public static final int CREDENTIALS_LOGIN_TITLE = R.string.CREDENTIALS_LOGIN_TITLE;
    public static final int defaultAdapterName = R.string.defaultAdapterName;
    public static final int dhcp = R.string.dhcp;
    public static final int dhcpServer = R.string.dhcpServer;
    public static final int dialogNo = R.string.dialogNo;
    public static final int dialogYes = R.string.dialogYes;
    public static final int dnsDomain = R.string.dnsDomain;
    public static final int dnsHostname = R.string.dnsHostname;
    public static final int error_invalid_email = R.string.error_invalid_email;
    public static final int error_invalid_input = R.string.error_invalid_input;
    public static final int INVALID_CREDENTIALS = R.string.INVALID_CREDENTIALS;
    public static final int macAddress = R.string.macAddress;
    public static final int NO_NETWORK = R.string.NO_NETWORK;
    public static final int PASSWORD_HINT = R.string.PASSWORD_HINT;
    public static final int PASSWORD_LABEL = R.string.PASSWORD_LABEL;
    public static final int PASSWORD_LOGIN_HEADER = R.string.PASSWORD_LOGIN_HEADER;
    public static final int PASSWORD_LOGIN_TITLE = R.string.PASSWORD_LOGIN_TITLE;
    public static final int PLAIN_ENTRY_HEADER = R.string.PLAIN_ENTRY_HEADER;
    public static final int PLAIN_ENTRY_HINT = R.string.PLAIN_ENTRY_HINT;
    public static final int PLAIN_ENTRY_TITLE = R.string.PLAIN_ENTRY_TITLE;
    public static final int queueFinished = R.string.queueFinished;
    public static final int remoteDirectoryTitle = R.string.remoteDirectoryTitle;
    public static final int remoteFileTitle = R.string.remoteFileTitle;
    public static final int RETRY_COUNTDOWN = R.string.RETRY_COUNTDOWN;
    public static final int save_details_failed = R.string.save_details_failed;
    public static final int save_details_success = R.string.save_details_success;
    public static final int transferCancelledFormat = R.string.transferCancelledFormat;
    public static final int transferErrorFormat = R.string.transferErrorFormat;
    public static final int USERNAME_HINT = R.string.USERNAME_HINT;
}
