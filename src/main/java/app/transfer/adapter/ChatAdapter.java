package app.transfer.adapter;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.britedor.mspa.console.R;

import sw.viewer.Viewer;

/**
 * The messages of the session chat, oldest first. Kinds: 1 a notice of this app, 2 a message of
 * the remote user (shown under the title, that user's name), 3 a message sent from here, 4 a
 * message of another technician (shown under that technician's name). Rows are added on the UI
 * thread, so the connection's threads may add messages too.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    private static final int KIND_NOTICE = 1;
    private static final int KIND_PEER = 2;
    private static final int KIND_OWN = 3;
    private static final int KIND_TECH = 4;

    private final Viewer viewer;
    private final List<Message> messages = new ArrayList<>();
    private String title = "";

    /**
     * list is the view the rows are shown in; ChatFragment builds it before this adapter.
     */
    public ChatAdapter(Viewer viewer, RecyclerView list) {
        this.viewer = viewer;
    }

    public void addMessage(String text, int kind) {
        add(new Message(kind, null, text));
    }

    public void addTechMessage(String name, String text) {
        add(new Message(KIND_TECH, name, text));
    }

    private void add(final Message message) {
        viewer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                notifyItemInserted(messages.size() - 1);
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = messages.get(position);

        holder.text.setText(message.text);
        switch (message.kind) {
            case KIND_OWN:
                holder.row.setGravity(Gravity.END);
                holder.name.setVisibility(View.GONE);
                holder.text.setBackgroundResource(R.drawable.chat_bubble_own);
                holder.text.setTypeface(null, Typeface.NORMAL);
                holder.text.setTextColor(ContextCompat.getColor(viewer, R.color.textDefault));
                break;
            case KIND_PEER:
            case KIND_TECH:
                holder.row.setGravity(Gravity.START);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(message.kind == KIND_PEER ? title : message.name);
                holder.text.setBackgroundResource(R.drawable.chat_bubble_peer);
                holder.text.setTypeface(null, Typeface.NORMAL);
                holder.text.setTextColor(ContextCompat.getColor(viewer, R.color.textDefault));
                break;
            default:
                holder.row.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.name.setVisibility(View.GONE);
                holder.text.setBackground(null);
                holder.text.setTypeface(null, Typeface.ITALIC);
                holder.text.setTextColor(ContextCompat.getColor(viewer, R.color.chatNoticeText));
                break;
        }
    }

    private static class Message {
        final int kind;
        final String name;
        final String text;

        Message(int kind, String name, String text) {
            this.kind = kind;
            this.name = name;
            this.text = text;
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout row;
        final TextView name;
        final TextView text;

        MessageViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.chatMessageRow);
            name = itemView.findViewById(R.id.chatMessageName);
            text = itemView.findViewById(R.id.chatMessageText);
        }
    }
}
