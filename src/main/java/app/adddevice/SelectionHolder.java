package app.adddevice;

/**
 * Holds the queue a new session PIN goes to. GeneratePinQueueFragment reads the current pick to
 * check it again and writes the user's new pick.
 */
public interface SelectionHolder {

    /**
     * The current GeneratePinQueueFragment.SelectionItem, returned untyped.
     */
    Object getSelection();

    void setSelection(GeneratePinQueueFragment.SelectionItem selection);
}
