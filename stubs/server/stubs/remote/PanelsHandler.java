/*
 * Stand-in for the remote computer's side of the session panels, which can't be had here: its
 * dashboard and network adapters, its audio outputs and the voice link, the chat with its user, the keys the actions
 * sheet presses, the colour depth, monitor previews and its sessions. It keeps that state, answers
 * from it, and lets a test act as the remote user (say, typing, notice).
 */
package stubs.remote;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sw.viewer.connection.PanelProtocol;
import sw.viewer.connection.Protocol;

public class PanelsHandler {
    /** A preview is the monitor shrunk by this factor. */
    public static final int PREVIEW_SCALE = 4;

    private final RemoteComputer computer;

    public volatile String os = "Windows 11 Pro";
    public volatile String computerName = "DESK-01";
    public volatile String user = "DESK-01\\kim";
    public volatile String cpu = "Intel Core i5-8250U @ 1.60GHz";
    public volatile String memory = "8 GB";
    public volatile String bootTime = "2024-03-04 08:15";

    /** The audio outputs and the index of the one whose sound goes to the viewer. */
    public final List<String> audioOutputs = new CopyOnWriteArrayList<>(List.of("Speakers (Realtek Audio)", "Headphones (USB Audio)"));
    public volatile int activeOutput;
    /** Voice frames the viewer sent; each is played and heard back on the microphone. */
    public final List<byte[]> voice = new CopyOnWriteArrayList<>();

    /** Chat messages from the viewer, in order, and whether the technician is typing now. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    public volatile boolean technicianTyping;

    /** Key combinations pressed, each as its virtual-key codes joined by "+". */
    public final List<String> keys = new CopyOnWriteArrayList<>();
    /** The ImageDecoder colour format asked for (4, 3, 5 or 16), which the screen's updates come in. */
    public volatile int colorFormat = Protocol.IMAGE_FORMAT;

    /** The sessions on the computer: id, name, user, state; and the id of the one shown. */
    public final List<String[]> sessions = new CopyOnWriteArrayList<>(List.of(
            new String[]{"1", "Console", "kim", "Active"}, new String[]{"2", "RDP-Tcp#3", "backup", "Disconnected"}));
    public volatile String currentSession = "1";

    /** One network adapter: dhcp "true"/"false", the addresses in order. */
    public record NetworkAdapter(String name, String mac, String hostName, String domain, String dhcp, String dhcpServer,
                                 List<String> ips, List<String> gateways, List<String> dns) {
    }

    public final List<NetworkAdapter> networkAdapters = new CopyOnWriteArrayList<>(List.of(
            new NetworkAdapter("Ethernet", "00-11-22-33-44-55", "DESK-01", "office.local", "true", "10.0.0.1",
                    List.of("10.0.0.5", "fe80::1"), List.of("10.0.0.1"), List.of("10.0.0.1", "8.8.8.8")),
            new NetworkAdapter("Wi-Fi", "66-77-88-99-AA-BB", "DESK-01", "", "false", "",
                    List.of("192.168.1.20"), List.of("192.168.1.1"), List.of())));

    PanelsHandler(RemoteComputer computer) {
        this.computer = computer;
    }

    /** A new session: the dashboard and the audio outputs go out. */
    void greet() {
        computer.sendText(Protocol.DASHBOARD, "<quickDashboard><os><n>" + esc(os) + "</n></os>" + tag("computer", computerName)
                + tag("user", user) + tag("cpu", cpu) + tag("memory", memory) + tag("uptime", bootTime) + "</quickDashboard>");
        sendAudioOutputs();
    }

    // ---- the remote user, as a test plays it ----

    /** The remote user writes in the chat; name empty for the customer, else another technician. */
    public void say(String name, String text) {
        computer.sendText(Protocol.CHAT_MESSAGE, tag("name", name) + tag("text", text));
    }

    public void typing(boolean typing) {
        computer.send(Protocol.CHAT_TYPING, RemoteComputer.ints(typing ? 1 : 0));
    }

    public void notice(String title, String text) {
        computer.sendText(Protocol.CHAT_INFO, tag("title", title) + tag("text", text));
    }

    // ---- what it does with the viewer's messages ----

    void chatMessage(byte[] data) {
        chat.add(new String(data, StandardCharsets.UTF_8));
    }

    void chatTyping(byte[] data) {
        technicianTyping = RemoteComputer.le(data).getInt() != 0;
    }

    void audioSelect(byte[] data) {
        int index = RemoteComputer.le(data).getInt();
        if (index >= 0 && index < audioOutputs.size()) {
            activeOutput = index;
        }
        sendAudioOutputs();
    }

    void voiceFrame(byte[] data) {
        voice.add(data);
        computer.send(Protocol.VOICE, data);
    }

    void pressKeys(byte[] data) {
        ByteBuffer in = RemoteComputer.le(data);
        List<String> codes = new ArrayList<>();
        while (in.remaining() >= 4) {
            codes.add(String.valueOf(in.getInt()));
        }
        keys.add(String.join("+", codes));
    }

    void chooseColorFormat(byte[] data) {
        colorFormat = RemoteComputer.le(data).getInt();
        computer.screen.refresh();
    }

    /** One MONITOR_PREVIEW per monitor: its part of the desktop shrunk, rows from the bottom. */
    void sendPreviews(byte[] data) {
        for (int i = 0; i < RemoteScreen.MONITORS.length; i++) {
            int[] m = RemoteScreen.MONITORS[i];
            int width = m[2] / PREVIEW_SCALE, height = m[3] / PREVIEW_SCALE;
            byte[] name = ("\\\\.\\DISPLAY" + (i + 1)).getBytes(StandardCharsets.UTF_8);
            ByteBuffer out = ByteBuffer.allocate(12 + name.length + width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(width).putInt(height).putInt(name.length).put(name);
            for (int row = height - 1; row >= 0; row--) {
                for (int col = 0; col < width; col++) {
                    int c = computer.screen.pixel(m[0] + col * PREVIEW_SCALE, m[1] + row * PREVIEW_SCALE);
                    // The colour int as ImageDecoder gives it.
                    out.putInt(c);
                }
            }
            computer.send(Protocol.MONITOR_PREVIEW, out.array());
        }
    }

    void listSessions(byte[] data) {
        StringBuilder xml = new StringBuilder("<wtsList>").append(tag("current", currentSession));
        for (String[] s : sessions) {
            xml.append("<session>").append(tag("id", s[0])).append(tag("name", s[1])).append(tag("user", s[2]))
                    .append(tag("state", s[3])).append("</session>");
        }
        computer.sendText(PanelProtocol.SESSIONS, xml.append("</wtsList>").toString());
    }

    void selectSession(byte[] data) {
        String id = String.valueOf(RemoteComputer.le(data).getInt());
        if (sessions.stream().anyMatch(s -> s[0].equals(id))) {
            currentSession = id;
        }
    }

    /** Answers NETWORK_ADAPTERS with the adapters as they are now. */
    void sendNetworkAdapters(byte[] data) {
        StringBuilder xml = new StringBuilder("<systemInfoNetworkAdapters>");
        for (NetworkAdapter a : networkAdapters) {
            xml.append("<adapter>").append(tag("name", a.name())).append(tag("mac", a.mac())).append(tag("dnshn", a.hostName()))
                    .append(tag("dnsdomain", a.domain())).append(tag("dhcp", a.dhcp())).append(tag("dhcpserv", a.dhcpServer()));
            a.ips().forEach(ip -> xml.append(tag("ip", ip)));
            a.gateways().forEach(gw -> xml.append(tag("gw", gw)));
            a.dns().forEach(dns -> xml.append(tag("dns", dns)));
            xml.append("</adapter>");
        }
        computer.sendText(Protocol.NETWORK_ADAPTERS, xml.append("</systemInfoNetworkAdapters>").toString());
    }

    private void sendAudioOutputs() {
        StringBuilder xml = new StringBuilder("<remoteAudioEndpoints>");
        for (int i = 0; i < audioOutputs.size(); i++) {
            xml.append("<endpoint>").append(tag("id", String.valueOf(i))).append(tag("name", audioOutputs.get(i)))
                    .append(tag("active", String.valueOf(i == activeOutput))).append("</endpoint>");
        }
        computer.sendText(Protocol.AUDIO_DEVICES, xml.append("</remoteAudioEndpoints>").toString());
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
