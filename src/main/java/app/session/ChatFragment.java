/*
 * Builds the chat screen: a message list backed by a ChatAdapter, an input field with a send
 * button, a peer typing indicator and a count of peer messages. setViewer must run before
 * onCreateView, because the adapter, the layout manager and every session call go through the
 * viewer. Outgoing text and typing notices go to viewer.connection.chatSession. A text watcher on
 * the UI thread and a Timer task on a background thread share typingNotified and lastTypingTime,
 * which is why both fields are volatile. Callers push incoming messages through the add methods
 * and stop the Timer with cancelIdleTimer.
 */
package app.session;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import logging.Logger;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import app.transfer.adapter.ChatAdapter;

import java.util.Timer;
import java.util.TimerTask;

import sw.viewer.Viewer;

public class ChatFragment extends Fragment {

    private RecyclerView messageList;
    private ChatAdapter chatAdapter;
    private TextView titleView;
    private EditText inputField;
    private FloatingActionButton sendButton;
    private ImageView typingIndicator;
    private Timer idleTimer;
    /**
     * Set by the text watcher when typing-started is sent, and cleared only by the idle timer
     * task, so at most one started notice goes out per typing burst.
     */
    private volatile boolean typingNotified;
    /**
     * Wall-clock milliseconds of the latest edit, written on every edit while a connection exists.
     */
    private volatile long lastTypingTime;
    private String title;
    private Viewer viewer;
    /**
     * Incremented once per incoming peer message. It is reset to zero on each view creation and by
     * consumePeerMessageCount while the fragment is visible.
     */
    private int peerMessageCount;
    private CharSequence unreadText;
    private CharSequence footerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        this.setHasOptionsMenu(true);

        View layout = inflater.inflate(LayoutRes.fragment_chat, parent, false);

        messageList = layout.findViewById(ResourceIds.chat_list);
        titleView = layout.findViewById(ResourceIds.chat_title);
        inputField = layout.findViewById(ResourceIds.chat_input);
        sendButton = layout.findViewById(ResourceIds.chat_send_button);
        typingIndicator = layout.findViewById(ResourceIds.chat_typing_indicator);

        // Each view creation starts a fresh Timer thread. The task below runs on that thread, not
        // the UI thread.
        idleTimer = new Timer();
        typingNotified = false;
        peerMessageCount = 0;

        sendButton.hide();

        // The adapter is created only once, so messages added earlier survive when the view is
        // created again.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(viewer, messageList);

            chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    // Scrolls to the last adapter position after each insert. For example, with 5
                    // items it scrolls to position 4.
                    messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }

        messageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewer);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        messageList.setLayoutManager(layoutManager);

        messageList.setAdapter(chatAdapter);

        // A title given through setTitle before the view existed is applied here, since setTitle
        // only touches views once the adapter exists.
        if (title != null) {
            chatAdapter.setTitle(title);
            titleView.setText(title);
        }

        // If no title was stored, any non-empty text the layout gives the title view becomes the
        // adapter's title.
        if (!titleView.getText().toString().isEmpty()) {
            chatAdapter.setTitle(titleView.getText().toString());
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputField.getText().length() > 0) {
                    sendMessage(inputField.getText().toString());
                }
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The action is consumed (true) only when text was actually sent. For any other
                // action, or an empty field, it returns false so default handling continues.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (inputField.getText().length() > 0) {
                        sendMessage(inputField.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Sends typing-started only on the first edit after the flag was cleared. If
                // chatSession is null, the flag stays false and the next edit tries again.
                if ((viewer != null) && (viewer.connection != null)) {
                    if (!typingNotified) {
                        if (viewer.connection.chatSession != null) {
                            viewer.connection.chatSession.sendTypingStarted();
                            typingNotified = true;
                        }
                    }
                    lastTypingTime = System.currentTimeMillis();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the send button visible only while there is text. The field starts empty,
                // which matches the hide() done earlier.
                if (s.length() > 0) {
                    sendButton.show();
                } else {
                    sendButton.hide();
                }
            }
        });

        // Ends the typing notification after two seconds without input.
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked every 1000 ms after a 1000 ms delay. For example, with the last edit at
                // t=10000, the tick at 11500 sees 1500 and waits, and the tick at 12500 sees 2500
                // > 2000 and sends the stop notice. The stop therefore lands 2 to 3 s after the
                // last edit.
                if (typingNotified && ((System.currentTimeMillis() - lastTypingTime) > 2000)) {
                    typingNotified = false;
                    if ((viewer != null) && (viewer.connection != null)
                            && (viewer.connection.chatSession != null)) {
                        viewer.connection.chatSession.sendTypingStopped();
                    }
                }
            }
        }, 1000, 1000);

        return layout;
    }

    /**
     * Does nothing, and keeps the typed text, when there is no chat session. Otherwise the message
     * is added locally, sent, and the field is cleared. Clearing the field fires the text watcher,
     * which hides the send button. typingNotified stays true until the idle timer clears it.
     */
    private void sendMessage(String message) {

        if ((viewer.connection != null) && (viewer.connection.chatSession != null)) {
            chatAdapter.addMessage(message, 3);
            viewer.connection.chatSession.sendMessage(message);
            inputField.setText("");
            viewer.connection.chatSession.sendTypingStopped();
        }
    }

    /**
     * Only the emptiness of typingText matters: empty hides and stops the indicator, anything else shows
     * and starts it. The drawable must be Animatable or the cast throws.
     */
    private void updateTypingIndicator(final String typingText) {

        // Runs the view change through viewer.runOnUiThread, so the visibility and animation
        // changes happen on the UI thread.
        if (isVisible()) {
            viewer.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Animatable anim = (Animatable) typingIndicator.getDrawable();

                    if (typingText.isEmpty()) {
                        typingIndicator.setVisibility(View.INVISIBLE);
                        anim.stop();
                    } else {
                        typingIndicator.setVisibility(View.VISIBLE);
                        anim.start();
                    }
                }
            });
        }
    }

    public CharSequence getFooterText() {
        return footerText;
    }

    public CharSequence getUnreadText() {
        return unreadText;
    }

    public void setFooterText(CharSequence footerText) {
        this.footerText = footerText;
    }

    public void setUnreadText(CharSequence unreadText) {
        this.unreadText = unreadText;
    }

    /**
     * Before onCreateView the title is only stored. titleView is assigned before the adapter is
     * created, so it is non-null whenever the adapter exists.
     */
    public void setTitle(String title) {

        this.title = title;
        if (chatAdapter != null) {
            chatAdapter.setTitle(title);
            titleView.setText(title);
        }
    }

    /**
     * When isVisible() holds, the counter is reset and 0 is returned instead of the stored count.
     */
    public int consumePeerMessageCount() {
        int count = peerMessageCount;

        if (isVisible()) {
            peerMessageCount = 0;
            count = 0;
        }

        return count;
    }

    public void setPeerMessageCount(int peerMessageCount) {
        this.peerMessageCount = peerMessageCount;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Adds the message with the same kind as addMessage. With no adapter yet, the message is only
     * logged and then dropped.
     */
    public void addChatInfo(String title, String message) {

        if (chatAdapter != null) {
            chatAdapter.addMessage(message, 1);
        } else {
            Logger.i("[Chat] addChatInfo null");
        }
    }

    public void addMessage(String message) {

        if (chatAdapter != null) {
            chatAdapter.addMessage(message, 1);
        } else {
            Logger.i("[Chat] addMsg null");
        }
    }

    /**
     * Each peer message bumps the counter and asks the viewer to rebuild its options menu.
     */
    public void addPeerMessage(String message) {

        if (chatAdapter != null) {
            chatAdapter.addMessage(message, 2);
            peerMessageCount++;
            viewer.invalidateOptionsMenu();
        } else {
            Logger.i("[Chat] addPeerMsg null");
        }
    }

    /**
     * Uses the adapter's tech-message form with the sender name, and counts the message like
     * addPeerMessage.
     */
    public void addPeerMessageOfTech(String name, String message) {

        if (chatAdapter != null) {
            chatAdapter.addTechMessage(name, message);
            peerMessageCount++;
            viewer.invalidateOptionsMenu();
        } else {
            Logger.i("[Chat] addPeerMsgOfTech null");
        }
    }

    public void hideTypingIndicator() {

        if (isVisible()) {
            updateTypingIndicator("");
        }
    }

    public void showTypingIndicator() {

        if (isVisible()) {
            // The formatted text only needs to be non-empty to show the indicator. It uses the
            // adapter's current title.
            updateTypingIndicator(String.format(viewer.getString(StringRes.chat_typing), chatAdapter.getTitle()));
        }
    }

    /**
     * Returns true only when the input had focus, which this call then clears.
     */
    public boolean clearInputFocus() {

        boolean hadFocus = false;

        if (inputField.hasFocus()) {
            hadFocus = true;
            inputField.clearFocus();
        }
        return hadFocus;
    }

    /**
     * A cancelled Timer cannot take new tasks. The next onCreateView creates a new one.
     */
    public void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer.purge();
        }
    }
}
