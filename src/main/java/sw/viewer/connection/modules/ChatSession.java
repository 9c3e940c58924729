package sw.viewer.connection.modules;

import sw.viewer.connection.Connection;
import sw.viewer.connection.Message;
import sw.viewer.connection.Protocol;

/**
 * Chat with the remote user: messages and the typing state. Any thread may call it.
 */
public class ChatSession {
    private final Connection connection;

    public ChatSession(Connection connection) {
        this.connection = connection;
    }

    public void sendMessage(String message) {
        connection.send(Protocol.CHAT_MESSAGE, Message.intsAndText(message));
    }

    public void sendTypingStarted() {
        connection.send(Protocol.CHAT_TYPING, Message.ints(1));
    }

    public void sendTypingStopped() {
        connection.send(Protocol.CHAT_TYPING, Message.ints(0));
    }
}
