/*
 * Tests ChunkChecksum.patchPalette on the bundled bike PNG. The helpers find the PLTE chunk by its
 * type bytes and read entries as 24-bit RGB. The tests check that a new 16-entry palette is
 * written with a matching chunk CRC, that a short palette throws, and that rewriting the same
 * palette changes no byte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.util.zip.CRC32;

import org.junit.Test;

public class ChunkChecksumTest {
    private static byte[] bike() throws Exception {
        try (InputStream in = ChunkChecksumTest.class.getResourceAsStream("/bike.png")) {
            return in.readAllBytes();
        }
    }

    /** where the PLTE chunk's type starts */
    private static int plte(byte[] png) {
        // The scan has no upper bound, so the resource must contain a PLTE chunk.
        for (int i = 0; ; i++) {
            if (png[i] == 'P' && png[i + 1] == 'L' && png[i + 2] == 'T' && png[i + 3] == 'E') {
                return i;
            }
        }
    }

    private static int palette(byte[] png, int entry) {
        // The data starts 4 bytes after the type, three bytes per entry, so entry 2 begins 10
        // bytes past the type's start.
        int at = plte(png) + 4 + entry * 3;
        return (png[at] & 0xFF) << 16 | (png[at + 1] & 0xFF) << 8 | png[at + 2] & 0xFF;
    }

    @Test
    public void aNewPaletteIsWrittenWithItsChunkCrc() throws Exception {
        int[] palette = new int[16];
        for (int i = 0; i < 16; i++) {
            // Entry 15 is 0xF1E2D0, so every value fits in 24 bits.
            palette[i] = 0x102030 * i;
        }
        byte[] png = ChunkChecksum.patchPalette(bike(), palette);
        for (int i = 0; i < 16; i++) {
            assertEquals(palette[i], palette(png, i));
        }
        CRC32 crc = new CRC32();
        // A PNG chunk CRC covers the type and the data, here 4 + 48 bytes, and sits big-endian
        // right after them; the top byte is widened with 0xFFL so a set high bit does not make the
        // value negative.
        crc.update(png, plte(png), 4 + 16 * 3);
        int at = plte(png) + 4 + 16 * 3;
        assertEquals(crc.getValue(), ((png[at] & 0xFFL) << 24) | (png[at + 1] & 0xFF) << 16 | (png[at + 2] & 0xFF) << 8 | png[at + 3] & 0xFF);
    }

    @Test
    public void aPaletteOfTheWrongLengthThrows() throws Exception {
        assertThrows(IndexOutOfBoundsException.class, () -> ChunkChecksum.patchPalette(bike(), new int[15]));
    }

    @Test
    public void theSamePaletteLeavesTheDataAsItWas() throws Exception {
        byte[] png = bike();
        int[] palette = new int[16];
        for (int i = 0; i < 16; i++) {
            palette[i] = palette(png, i);
        }
        // The result is compared with a fresh copy, so the check holds whether or not patchPalette
        // writes into its input.
        assertArrayEquals(bike(), ChunkChecksum.patchPalette(png, palette));
    }
}
