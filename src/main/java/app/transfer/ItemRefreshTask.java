/*
 * Asks the queue fragment's adapter to rebind rows from the removing task's index onward, once the
 * remove animation has had time to finish.
 */
package app.transfer;

import androidx.recyclerview.widget.RecyclerView;

class ItemRefreshTask implements Runnable {
    final ItemRemovalTask removal;

    ItemRefreshTask(ItemRemovalTask removal) {
        this.removal = removal;
    }

    public void run() {
        RecyclerView.Adapter<?> adapter = removal.fragment.adapter;
        adapter.notifyItemRangeChanged(removal.index, removal.fragment.items.size());
    }
}
