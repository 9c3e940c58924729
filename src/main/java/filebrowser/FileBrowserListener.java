package filebrowser;

/**
 * Told when the user closes a full-screen FileBrowserFragment.
 */
public interface FileBrowserListener {
    void onClose();
}
