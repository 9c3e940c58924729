/*
 * Shows a list of two-string rows in a RecyclerView, each row inflated from rv_key_value with its
 * first string as the name and its second as the value. The adapter holds the caller's list
 * itself, so later changes to that list appear only after the caller sends a notify call.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.britedor.mspa.console.R;

public class KeyValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each array must hold at least two strings: index 0 goes to the name view and index 1 to the
     * value view.
     */
    private final ArrayList<String[]> rows;

    public KeyValueAdapter(ArrayList<String[]> items) {
        this.rows = items;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyValueViewHolder rowHolder = (KeyValueViewHolder) holder;
        rowHolder.name.setText(rows.get(position)[0]);
        rowHolder.value.setText(rows.get(position)[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyValueViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_key_value, parent, false));
    }

    public static class KeyValueViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView value;

        public KeyValueViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            value = view.findViewById(R.id.tvDescription);
        }
    }
}
