/*
 * Stand-in for the remote computer's side of the logins a technician starts from the viewer
 * (session messages LOGIN and ACTIVITY, sw.viewer.connection.Protocol), which can't be had here.
 * The remote computer has accounts of its own. LOGIN_CREDENTIALS checks a user name and password
 * against them; LOGIN_OS_ACCOUNT logs a valid account on; LOGIN_SECRET types the secret into the
 * lock screen, which opens when it is the password of the named account (or, with no name, of the
 * account logged on). Each LOGIN gets a LOGIN_RESULT with its kind and 1 or 0. ACTIVITY entries go
 * to the session's activity log. While its screen shows a log-in prompt (loginPrompt, a
 * Protocol.LOGIN_PROMPT_* mode, settable from a test through showLoginPrompt), it sends LOGIN_PROMPT
 * when a session opens and after each rejected OS-account or secret log-in; an accepted one closes it.
 */
package stubs.remote;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

public class CredentialsHandler {
    /** Accounts of the remote computer: user name (any case) to password. */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    /** The account logged on, or null at the logon screen. */
    public String loggedOn;
    /** Whether the lock screen is open. */
    public boolean unlocked;
    /** The activity log: "type|detail|a|b|time" per ACTIVITY message. */
    public final List<String> activities = new ArrayList<>();
    /** The log-in prompt its screen shows (Protocol.LOGIN_PROMPT_*), or -1 for none. */
    public volatile int loginPrompt = -1;
    /** Each LOGIN received: "kind|user|password". */
    public final List<String> logins = new ArrayList<>();

    private final RemoteComputer computer;

    /** Takes the remote computer's LOGIN and ACTIVITY messages. */
    public CredentialsHandler(RemoteComputer computer) {
        this.computer = computer;
        computer.on(Protocol.LOGIN, data -> handle(Protocol.LOGIN, data));
        computer.on(Protocol.ACTIVITY, data -> handle(Protocol.ACTIVITY, data));
        computer.onOpen(this::sendLoginPrompt);
        accounts.put("ACME\\administrator", "Adm1n!pass");
        accounts.put("frontdesk", "Desk-123");
        accounts.put("reception", "Recept-2024");
    }

    /** Handles LOGIN and ACTIVITY; false for any other message type. */
    public synchronized boolean handle(int type, byte[] data) {
        Message message = new Message(type, data);
        if (type == Protocol.ACTIVITY) {
            String text = message.text(0);
            activities.add(Message.value(text, "type") + "|" + Message.value(text, "detail") + "|" + Message.value(text, "a")
                    + "|" + Message.value(text, "b") + "|" + Message.value(text, "time"));
            return true;
        }
        if (type != Protocol.LOGIN || data.length < 4) {
            return false;
        }
        int kind = message.getInt(0);
        String text = message.text(4);
        String user = Message.value(text, "user");
        String password = Message.value(text, "password");
        logins.add(kind + "|" + user + "|" + password);
        boolean ok;
        switch (kind) {
            case Protocol.LOGIN_CREDENTIALS:
                ok = valid(user, password);
                break;
            case Protocol.LOGIN_OS_ACCOUNT:
                ok = valid(user, password);
                if (ok) {
                    loggedOn = account(user);
                    unlocked = true;
                }
                break;
            case Protocol.LOGIN_SECRET:
                ok = valid(user.isEmpty() && loggedOn != null ? loggedOn : user, password);
                unlocked |= ok;
                break;
            default:
                ok = false;
        }
        computer.send(Protocol.LOGIN_RESULT, Message.ints(kind, ok ? 1 : 0));
        if (kind == Protocol.LOGIN_OS_ACCOUNT || kind == Protocol.LOGIN_SECRET) {
            if (ok) {
                loginPrompt = -1;
            } else {
                sendLoginPrompt();
            }
        }
        return true;
    }

    /** Its screen goes to a log-in prompt of the given mode, which the live session is sent. */
    public void showLoginPrompt(int mode) {
        loginPrompt = mode;
        sendLoginPrompt();
    }

    private void sendLoginPrompt() {
        int mode = loginPrompt;
        if (mode >= 0) {
            computer.send(Protocol.LOGIN_PROMPT, Message.ints(mode));
        }
    }

    private String account(String user) {
        for (String name : accounts.keySet()) {
            if (name.toLowerCase(Locale.ROOT).equals(user.trim().toLowerCase(Locale.ROOT))) {
                return name;
            }
        }
        return null;
    }

    private boolean valid(String user, String password) {
        String name = account(user);
        return name != null && !password.isEmpty() && accounts.get(name).equals(password);
    }
}
