package app.transfer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.britedor.mspa.console.R;

/**
 * A list of choices on a page of the actions sheet: one text row each, the current choice drawn
 * selected. The page acts on the tapped row's position.
 */
public abstract class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    /** The text of the row at position. */
    protected abstract String label(int position);

    /** Whether the row at position is what is chosen now. */
    protected abstract boolean isChosen(int position);

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        holder.text.setText(label(position));
        holder.text.setSelected(isChosen(position));
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        ChoiceViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.listChoiceText);
        }
    }
}
