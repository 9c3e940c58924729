package app.checksum;

import java.util.zip.CRC32;

/**
 * Checksum of a file-transfer packet, written into its 4-byte checksum field. The code names no
 * algorithm; CRC32 fits the width and is what the image packets use.
 */
public class ChecksumCalculator {

    public int calculate(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
