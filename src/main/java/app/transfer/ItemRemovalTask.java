/*
 * Removes one transfer item from the queue fragment's list and reports the removal at the given
 * index. It then posts an ItemRefreshTask, delayed by the item animator's remove duration, so the
 * rebinding follows the animation.
 */
package app.transfer;

import app.filetransfer.TransferItem;

class ItemRemovalTask implements Runnable {
    final TransferQueueFragment fragment;
    final TransferItem item;
    final int index;

    ItemRemovalTask(TransferQueueFragment fragment, TransferItem item, int index) {
        this.fragment = fragment;
        this.item = item;
        this.index = index;
    }

    public void run() {
        fragment.items.remove(item);
        fragment.adapter.notifyItemRemoved(index);
        fragment.recyclerView.postDelayed(new ItemRefreshTask(this), fragment.recyclerView.getItemAnimator().getRemoveDuration());
    }
}
