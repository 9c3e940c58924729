package app.filetransfer;

import java.nio.charset.StandardCharsets;

import sw.viewer.Viewer;

public class FileCommandSender {

    private Viewer viewer;


    /**
     * Sends a command to the server.
     */
    public void sendCommand(int command, String commandData, String additionalData, int flags) {
        FileCmdHeaderType header;
        FileCmdHeaderExType headerEx;
        byte[] packet;

        commandData = commandData + "\u0000";
        additionalData = additionalData + "\u0000";
        header = new FileCmdHeaderType();
        headerEx = new FileCmdHeaderExType();

        if (flags == 0x0) { // Flags not set
            header.command = command;
            header.nameLength = commandData.getBytes(StandardCharsets.UTF_16LE).length;
            header.pathLength = additionalData.getBytes(StandardCharsets.UTF_16LE).length;
        } else {
            headerEx.command = command;
            headerEx.nameLength = commandData.getBytes(StandardCharsets.UTF_16LE).length;
            headerEx.pathLength = additionalData.getBytes(StandardCharsets.UTF_16LE).length;
            headerEx.flags = flags;
        }

        if (flags == 0x0) { // Flags not set
            header.checksum = 0;

            // Build packet buffer
            packet = new byte[16 + header.nameLength + header.pathLength];

            System.arraycopy(header.toBytes(), 0, packet, 0, 16);
            System.arraycopy(commandData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 16, header.nameLength);
            System.arraycopy(additionalData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 16 + header.nameLength, header.pathLength);

            // Calculate checksum
            header.fromBytes(packet);

            // Copy data back
            System.arraycopy(header.toBytes(), 0, packet, 0, 16);
            System.arraycopy(commandData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 16, header.nameLength);
            System.arraycopy(additionalData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 16 + header.nameLength, header.pathLength);
        } else {
            headerEx.checksum = 0;
            packet = new byte[20 + headerEx.nameLength + headerEx.pathLength];

            System.arraycopy(headerEx.toBytes(), 0, packet, 0, 20);
            System.arraycopy(commandData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 20, headerEx.nameLength);
            System.arraycopy(additionalData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 20 + headerEx.nameLength, headerEx.pathLength);

            headerEx.fromBytes(packet);

            System.arraycopy(headerEx.toBytes(), 0, packet, 0, 20);
            System.arraycopy(commandData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 20, headerEx.nameLength);
            System.arraycopy(additionalData.getBytes(StandardCharsets.UTF_16LE), 0, packet, 20 + headerEx.nameLength, headerEx.pathLength);
        }

        viewer.connection.channel.send(FileCommands.MESSAGE_TYPE, packet);
    } // end of sendCommand()


    /**
     * Sets the operating viewer.
     */
    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    } // end of setViewer()

} // end of FileCommandSender
