/*
 * Builds the fixed navigation menu of the console screen and binds each entry into rows inflated
 * from rv_console_menu. The constructor fills eleven entries whose itemId equals their position.
 * The setters change the shared item objects in place and then tell the RecyclerView which rows to
 * redraw. Positions are hard-wired: the pending-request badge lives at position 2 and the ticket
 * badge at 3. Clicks on enabled rows go to the ItemClickListener given to setListener, which must
 * be set before such a click.
 */
package app.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Console console;
    private ArrayList<MenuItem> items;
    private ItemClickListener listener;

    public MenuAdapter(final Console console) {
        this.console = console;

        // Build menu items
        this.items = new ArrayList<>();

        // List order is menu order, and setPendingCount, setTicketCount and the badge colour all
        // address entries by index, so inserting an item before position 3 moves those badges onto
        // other entries.
        items.add(new MenuItem(0, console.getString(R.string.my_computers), R.drawable.ic_workstation, true, false));
        items.add(new MenuItem(1, console.getString(R.string.new_session), R.drawable.ic_application_take_control_applet, true, false));
        items.add(new MenuItem(2, console.getString(R.string.pending_requests), R.drawable.ic_alert_off, true, false));
        // Entries 3, 4 and 5 use the six-argument constructor and so show the trailing
        // external-link icon; the others leave trailingIconRes at 0, which hides it.
        items.add(new MenuItem(3, console.getString(R.string.support_tickets), R.drawable.ic_section_tickets, R.drawable.ic_external_link, true, false));
        items.add(new MenuItem(4, console.getString(R.string.admin_area), R.drawable.ic_application_take_control_console, R.drawable.ic_external_link, true, false));
        items.add(new MenuItem(5, console.getString(R.string.session_history), R.drawable.ic_paste, R.drawable.ic_external_link, true, false));
        items.add(new MenuItem(6, console.getString(R.string.settings), R.drawable.ic_section_settings, true, false));
        items.add(new MenuItem(7, console.getString(R.string.run_background), R.drawable.ic_external_link, true, false));
        items.add(new MenuItem(8, console.getString(R.string.logs_folder), R.drawable.ic_folder, true, false));
        items.add(new MenuItem(9, console.getString(R.string.file_manager), R.drawable.ic_document, true, false));
        items.add(new MenuItem(10, console.getString(R.string.quit), R.drawable.ic_power_actions, true, false));
    }

    // [Public methods]=============================================================================

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public MenuItem getItem(int position) {
        return items.get(position);
    }

    public void setTicketCount(int ticketCount) {
        // Redraws only when the count really changes; a count of 0 or below hides the badge on the
        // next bind.
        if (items.get(3).badgeCount != ticketCount) {
            items.get(3).badgeCount = ticketCount;
            notifyItemChanged(3);
        }
    }

    /**
     * Exactly one entry ends up selected when pos is between 0 and 10, and any other value clears
     * the selection on all entries. The full refresh is needed because the row selected before
     * must also be redrawn without its highlight.
     */
    public void selectItem(int pos) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = (i == pos);
        }
        notifyDataSetChanged();
    }

    public void setPendingCount(int pendingSessionCount) {
        if (items.get(2).badgeCount != pendingSessionCount) {
            items.get(2).badgeCount = pendingSessionCount;
            notifyItemChanged(2);
        }
    }

    // [Overrides]==================================================================================

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        MenuViewHolder menuHolder = (MenuViewHolder) holder;

        menuHolder.icon.setImageDrawable(ContextCompat.getDrawable(console, item.iconRes));

        // Icon tint: selected -> MainColor, otherwise White
        ImageViewCompat.setImageTintList(menuHolder.icon,
                ColorStateList.valueOf(item.selected ?
                        ContextCompat.getColor(console, R.color.MainColor) :
                        ContextCompat.getColor(console, R.color.White)));

        menuHolder.title.setText(item.title);

        // Title color
        if (item.enabled) {
            menuHolder.title.setTextColor(item.selected ?
                    ContextCompat.getColor(console, R.color.MainColor) :
                    ContextCompat.getColor(console, R.color.White));
        } else {
            // A disabled entry stays gray even when selected, and its clicks are ignored below.
            menuHolder.title.setTextColor(ContextCompat.getColor(console, R.color.Gray));
        }

        // Keeps the title on one line that can scroll sideways. Setting the view selected is what
        // lets a TextView with marquee ellipsizing start moving, and it is set on each bind so
        // every recycled row gets it.
        menuHolder.title.setHorizontallyScrolling(true);
        menuHolder.title.setSelected(true);

        // Right icon (external link)
        if (item.trailingIconRes > 0) {
            menuHolder.trailingIcon.setImageDrawable(ContextCompat.getDrawable(console, item.trailingIconRes));
            menuHolder.trailingIcon.setVisibility(View.VISIBLE);
        } else {
            menuHolder.trailingIcon.setVisibility(View.GONE);
        }

        // Badge count
        if (item.badgeCount > 0) {
            menuHolder.badge.setText(String.valueOf(item.badgeCount));
            // mutate() gives this row its own drawable state, so setting the colour does not
            // change badges in other rows that share the same background. Position 2 (pending
            // requests) is red, and other badges, such as the ticket badge at 3, are blue.
            GradientDrawable badgeBg = (GradientDrawable) menuHolder.badge.getBackground().mutate();
            badgeBg.setColor(position == 2 ? ContextCompat.getColor(console, R.color.Red) : ContextCompat.getColor(console, R.color.Blue));
            menuHolder.badge.setVisibility(View.VISIBLE);
        } else {
            menuHolder.badge.setVisibility(View.GONE);
        }

        // Click listener
        menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.enabled) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_console_menu, parent, false));
    }

    // [Public Classes]=============================================================================

    public static class MenuItem {
        /**
         * Starts at 0, which keeps the badge hidden.
         */
        public int badgeCount;
        public int itemId;
        public String title;
        public boolean selected;
        public boolean enabled;
        public int iconRes;
        /**
         * Drawable resource id for the right-hand icon; a value of 0 or less hides that icon.
         */
        public int trailingIconRes;

        public MenuItem(int itemId, String title, int iconRes, int trailingIconRes, boolean enabled, boolean selected) {
            this.itemId = itemId;
            this.title = title;
            this.iconRes = iconRes;
            this.trailingIconRes = trailingIconRes;
            this.enabled = enabled;
            this.selected = selected;
        }

        public MenuItem(int itemId, String title, int iconRes, boolean enabled, boolean selected) {
            this.itemId = itemId;
            this.title = title;
            this.iconRes = iconRes;
            this.enabled = enabled;
            this.selected = selected;
        }

        /**
         * Changes only the field; the adapter must be notified for the title colour and click
         * handling to follow.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView badge;
        public ImageView trailingIcon;

        public MenuViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivLeftIcon);
            title = view.findViewById(R.id.tvDescription);
            badge = view.findViewById(R.id.tvBadgeCount);
            trailingIcon = view.findViewById(R.id.ivRightIcon);
        }
    }

    /**
     * Receives only clicks on enabled entries; itemId tells which entry, since ids match
     * positions.
     */
    public interface ItemClickListener {
        void onItemClick(MenuItem item);
    }
}
