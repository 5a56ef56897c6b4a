/**
 * ChunkChecksum is a helper class to patch the PLTE palette of PNG data
 * and recalculate the chunk's CRC checksum.
 */
public final class ChunkChecksum {


    /**
     * Lookup table of the CRC value for each byte value
     */
    public static int[] crcTable;
    
    /** Writes the CRC of the chunk type and data into the given byte array after the chunk data.
     *
     * @param pngData The array to write to.
     * @param offset The index where the chunk data begins.
     * @param length The length of the chunk data.
     */
    private static byte[] writeCrc(byte[] pngData, int offset, int length) {
        // The PNG CRC covers the 4-byte chunk type plus the data, hence offset-4 and length+4. It
        // is written big-endian straight after the data, overwriting the old CRC.
        int crc = crc32(pngData, offset - 4, length + 4);
      
        pngData[offset + length]   = (byte)((crc >> 24) & 0xFF);
        pngData[offset + length + 1] = (byte)((crc >> 16) & 0xFF);
        pngData[offset + length + 2] = (byte)((crc >> 8) & 0xFF);
        pngData[offset + length + 3] = (byte)(crc & 0xFF);
        return pngData;
    }

    private static int crc32(byte[] pngData, int offset, int length) {
        // Standard CRC-32: the register starts at all ones and the result is inverted.
        return updateCrc(pngData, offset, length) ^ 0xFFFFFFFF;
    }

    private static int updateCrc(byte[] pngData, int offset, int length) {
        int c = 0xFFFFFFFF;

        // The table is built once, on first use, and shared by all later calls.
        if (crcTable == null) {
            buildCrcTable();
        }

        for (int i = offset; i < offset + length; i++) {
            c = crcTable[
                    (c ^ pngData[i]) & 0xFF ] ^ (c >>> 8);
        }
        return c;
    }

    private static void buildCrcTable() {
        crcTable = new int[256];

        int i, j;
        for (i = 0; i < 256; i++) {
            int c = i;
            for (j = 0; j < 8; j++) {
                // 0xEDB88320 is the bit-reversed CRC-32 polynomial, matching the right-shifting
                // update loop.
                c = (c & 1) == 1 ? 0xEDB88320 ^ (c >>> 1) : (c >>> 1);
            }
            crcTable[i] = c;
        }
    }

    /**
     * Replaces the PLTE palette of the PNG encoded data and recalculates
     * the chunk CRC if the palette changed.
     * 
     * @param pngData PNG encoded data
     * @param palette the new palette as 0xRRGGBB values
     * @return byte[] the patched data
     */
    public static byte[] patchPalette(byte[] pngData, int[] palette)
            throws IndexOutOfBoundsException {
        int offset = 0, chunkLength = 0;
        int[] oldPalette = null;

        // offset ends on the first palette byte after the first "PLTE" found. If none is found,
        // offset stays 0 and the length read below indexes before the array, throwing.
        for (int i = 0; i < pngData.length; i++) {
            if (pngData[i] == 'P' &&
                    pngData[i + 1] == 'L' &&
                    pngData[i + 2] == 'T' &&
                    pngData[i + 3] == 'E') {
                offset = i + 4;
                break;
            }
        }
        for (int i = 3; i >= 0; i--) {
            // The chunk length is the 4 big-endian bytes at offset-8..offset-5. i=3 takes offset-8
            // into bits 24-31.
            chunkLength |= (pngData[offset - 5 - i] & 0xFF) << (i << 3);
        }
        
        // There must be one colour per 3 bytes. For example, a 48-byte chunk needs 16 colours; by
        // integer division a 49-byte chunk also accepts 16.
        if (chunkLength / 3 != palette.length) {
            throw new IndexOutOfBoundsException();
        }
        oldPalette = new int[palette.length];
        for (int i = 0; i < palette.length; i++) {
            oldPalette[i] = ((pngData[offset + i * 3] & 0xFF) << 16 |
                    (pngData[offset + i * 3 + 1] & 0xFF) << 8 |
                    (pngData[offset + i * 3 + 2] & 0xFF));
        }
        boolean unchanged = true;
        for (int i = 0; i < palette.length; i++) {
            unchanged = unchanged & oldPalette[i] == palette[i];
        }
        // Bytes and CRC are left untouched when every colour already matches. Otherwise the array
        // is patched in place and the same array is returned.
        if (!unchanged) {
            for (int i = 0; i < palette.length; i++) {
                pngData[offset + i * 3] = (byte)((palette[i] >> 16) & 0xFF);
                pngData[offset + i * 3 + 1] = (byte)((palette[i] >> 8) & 0xFF);
                pngData[offset + i * 3 + 2] = (byte)(palette[i] & 0xFF);
            }
            pngData = writeCrc(pngData, offset, chunkLength);
        }
        return pngData;
    }

}
