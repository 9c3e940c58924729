package sw.viewer.connection.modules;

import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

/**
 * Logins on the remote computer: checking an account, logging the OS account on, typing a
 * secret. The remote computer answers each with LOGIN_RESULT.
 */
public class LoginManager {
    private final Connection connection;

    public LoginManager(Connection connection) {
        this.connection = connection;
    }

    public void loginWithCredentials(String username, String password) {
        login(Protocol.LOGIN_CREDENTIALS, username, password);
    }

    public void loginWithOsAccount(String username, String password) {
        login(Protocol.LOGIN_OS_ACCOUNT, username, password);
    }

    public void loginWithSecret(String username, String password) {
        login(Protocol.LOGIN_SECRET, username, password);
    }

    private void login(int kind, String username, String password) {
        connection.send(Protocol.LOGIN, Message.intsAndText(Message.tag("user", username) + Message.tag("password", password), kind));
    }
}
