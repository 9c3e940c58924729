package app.http;

import sw.viewer.connection.modules.RemoteControl;

/**
 * What the remote computer allows and supports in this session, as BaClientConnection reads it
 * from the session information. The session's connection extends it.
 */
public class ClientSettings {

    public static class RemotePeer {
        public boolean isMac;
        public boolean isAndroid;
        public boolean fileTransferDisabled;
        public boolean systemInfoDisabled;
    }

    public static class SystemInfo {
        public boolean driversDisabled;
        public boolean interactiveUserDisabled;
    }

    public static class SystemShell {
        public boolean powershellDisabled;
    }

    public final RemotePeer remotePeer = new RemotePeer();
    public final SystemInfo systemInfo = new SystemInfo();
    public final SystemShell systemShell = new SystemShell();
    public RemoteControl remoteControl;

    public boolean supportsChatPeerXml;
    public boolean voipDisabled;
    public boolean serverSupportsVoip;
    public boolean supportsTrueColor;
    public boolean supportsMonitorPreview;
    public boolean regEditUnsupported;
    public boolean supportsVideoChat;
    public boolean supportsRemoteAudio;
    public boolean remoteAudioMissingBlackHoleDriver;
}
