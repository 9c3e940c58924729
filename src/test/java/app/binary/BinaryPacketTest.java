package app.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BinaryPacketTest {
    @Test
    public void packetSurvivesTheWireLittleEndian() {
        byte[] payload = {1, 2, 3};
        byte[] wire = new BinaryPacket(1, 513, 7, -1, 99, 3, payload).toBytes();
        assertEquals(21, wire.length);
        assertEquals(1, wire[1]);
        assertEquals(2, wire[2]);

        BinaryPacket back = BinaryPacket.parse(wire);
        assertEquals(513, back.sourceId);
        assertEquals(7, back.targetId);
        assertEquals(-1, back.flags);
        assertEquals(99, back.timestamp);
        assertArrayEquals(payload, back.payload);
    }

    @Test
    public void lengthThatDisagreesWithTheHeaderIsRejected() {
        byte[] wire = new BinaryPacket(1, 0, 0, 0, 0, 3, new byte[]{1, 2, 3}).toBytes();
        byte[] shorter = new byte[wire.length - 1];
        System.arraycopy(wire, 0, shorter, 0, shorter.length);
        assertNull(BinaryPacket.parse(shorter));
        assertNull(BinaryPacket.parse(new byte[18]));
    }
}
