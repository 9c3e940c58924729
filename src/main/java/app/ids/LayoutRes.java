package app.ids;

import org.britedor.mspa.console.R;

// Android layout resource ids (R.layout values; file names are lower case).
public final class LayoutRes {
    public static final int clipboardFileTransfer = R.layout.clipboard_file_transfer;
    public static final int clipboardLayout = R.layout.clipboard_layout;
    public static final int connectionSettings = R.layout.connection_settings;
    public static final int CREDENTIALS = R.layout.credentials;
    public static final int fragment_add_secret = R.layout.fragment_add_secret;
    public static final int fragment_chat = R.layout.fragment_chat;
    public static final int fragment_dashboard = R.layout.fragment_dashboard;
    public static final int fragment_details = R.layout.fragment_details;
    public static final int itemInfoLabel = R.layout.item_info_label;
    public static final int itemInfoValue = R.layout.item_info_value;
    public static final int itemMonitor = R.layout.item_monitor;
    public static final int itemNetworkAdapter = R.layout.item_network_adapter;
    public static final int itemRenmezoNode = R.layout.item_renmezo_node;
    public static final int layoutActionsSheet = R.layout.layout_actions_sheet;
    public static final int layoutRemoteAudioDevice = R.layout.layout_remote_audio_device;
    public static final int layoutRemoteCommands = R.layout.layout_remote_commands;
    public static final int layoutResolutions = R.layout.layout_resolutions;
    public static final int positionButtons = R.layout.position_buttons;
    public static final int RECONNECT = R.layout.reconnect;
    public static final int remoteFilesLayout = R.layout.remote_files_layout;
    public static final int RENMEZO_CREDENTIALS = R.layout.renmezo_credentials;
    public static final int transferActionSheet = R.layout.transfer_action_sheet;
    public static final int transferList = R.layout.transfer_list;
    public static final int transferQueue = R.layout.transfer_queue;
    public static final int tutorial = R.layout.tutorial;
    public static final int viewerControlsLayout = R.layout.viewer_controls_layout;
}
