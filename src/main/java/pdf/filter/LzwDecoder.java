package pdf.filter;

import java.io.IOException;
import java.io.OutputStream;

import pdf.PdfException;

/**
 * Reads codes most significant bit first, 9 to 12 bits wide. Its fields hold per-stream state, so
 * use one instance per stream.
 */
public class LzwDecoder {
    /**
     * Default ammount of bits per LZW code.
     */
    private static final int DEFAULT_BITS_PER_CODE = 9;
    /**
     * The clear table code.
     */
    private static final int CLEAR_TABLE = 256;                    // clear table
    /**
     * The end of encoding data.
     */
    private static final int EOD = 257;                            // end of data
    /**
     * The next available code.
     */
    public int nextCode;
    /**
     * The LZW string table.
     */
    public byte[][] table;
    /**
     * The input bytes.
     */
    public byte[] input = null;
    /**
     * The current stream position.
     */
    public int inputPos;
    /**
     * The current amount of bits per code.
     */
    public int codeBits = DEFAULT_BITS_PER_CODE;
    /**
     * The cached bits.
     */
    public int bitBuffer = 0;
    /**
     * The amount of cached bits.
     */
    public int bitCount = 0;
    /**
     * The output stream.
     */
    public OutputStream output;
    /**
     * Some optimization: fast bitmasks per code len.
     */
    public int[] CODE_MASKS = new int[]{
            0x0001ff,
            0x0003ff,
            0x0007ff,
            0x000fff
    };

    public byte[] appendByte(byte[] data, byte newByte) {
        byte[] dataNew = new byte[data.length + 1];
        System.arraycopy(data, 0, dataNew, 0, data.length);
        dataNew[data.length] = newByte;
        return dataNew;
    }


    /* Add a new entry to the LZW data table for the given byte sequence. */
    public void addTableEntry(byte[] dataNew) {
        // Once the table is full, new entries are dropped and the code width stays as it is.
        if (nextCode >= table.length) {
            return;
        }
        table[nextCode++] = dataNew;
        // The width grows one code early. After entry 510 is added, nextCode is 511 and the next
        // code is read as 10 bits.
        if (nextCode == 511)
            codeBits = 10;
        else if (nextCode == 1023)
            codeBits = 11;
        else if (nextCode == 2047)
            codeBits = 12;
    }

    /**
     * Decode 'data' using the LZW algorithm and write the result to 'out'.
     */
    public void decode(byte[] data, OutputStream out) {
        // Check LZW flavour
        if (data.length >= 2 && data[0] == 0x00 && data[1] == 0x01) {
            // Input starting with 0x00 0x01 is refused before any decoding.
            throw new PdfException("LZW flavour not supported.");
        }

        int encodingCode;
        int encodingLastCode = 0;

        initTable();

        // Init read trackers
        input = data;
        output = out;
        inputPos = 0;
        bitBuffer = 0;
        bitCount = 0;

        // Main decoding loop
        while (true) {
            encodingCode = readCode();
            if (encodingCode == EOD) {
                break;
            } else if (encodingCode == CLEAR_TABLE) {
                initTable();
                // After a clear, the first code is written as is and adds no entry, since there is
                // no previous string to extend.
                encodingLastCode = readCode();
                if (encodingLastCode == EOD) {
                    break;
                }
                if (table[encodingLastCode] == null) {
                    throw new PdfException("Invalid LZW code.");
                }
                writeBytes(table[encodingLastCode]);
            } else {
                // A code may equal nextCode, which is the not-yet-defined case handled below, but
                // never exceed it.
                if (encodingCode > nextCode || table[encodingLastCode] == null) {
                    throw new PdfException("Invalid LZW code.");
                }
                if (encodingCode < nextCode) {
                    byte[] entry = table[encodingCode];
                    if (entry == null) {
                        throw new PdfException("Invalid LZW code.");
                    }
                    writeBytes(entry);
                    addStringEntry(table[encodingLastCode], entry[0]);
                } else {
                    // The code is not in the table yet, so it must be the previous string plus
                    // that string's first byte. For example, "ab" gives "aba".
                    byte[] previous = table[encodingLastCode];
                    byte[] entry = appendByte(previous, previous[0]);
                    writeBytes(entry);
                    addTableEntry(entry);
                }
                encodingLastCode = encodingCode;
            }
        }
    }

    /**
     * Initalize the uncompressed data table with single byte sequences.
     */
    public void initTable() {
        // Slots 256 and 257 stay null for CLEAR_TABLE and EOD, so new entries start at 258.
        table = new byte[8192][];
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[1];
            table[i][0] = (byte) i;
        }
        nextCode = 258;
        codeBits = 9;
    }

    /* Add a new entry to the LZW data table made of the given byte sequence followed by the given byte. */
    public void addStringEntry(byte[] prefix, byte b) {
        if (nextCode >= table.length) {
            return;
        }
        byte[] dataNew = new byte[prefix.length + 1];
        System.arraycopy(prefix, 0, dataNew, 0, prefix.length);
        dataNew[prefix.length] = b;
        table[nextCode++] = dataNew;
        if (nextCode == 511)
            codeBits = 10;
        else if (nextCode == 1023)
            codeBits = 11;
        else if (nextCode == 2047)
            codeBits = 12;
    }

    /* Write to the output stream. */
    public void writeBytes(byte[] data) {
        try {
            output.write(data);
        } catch (IOException e) {
            throw new PdfException("LZW decoder exception.", e);
        }
    }

    /* Iteratively reads the next LZW code word from the input stream. */
    public int readCode() {
        try {
            // One or two bytes per call are enough. Fewer than 8 bits are ever left over, and
            // codes are at most 12 bits.
            bitBuffer = (bitBuffer << 8) | (input[inputPos++] & 0xff);
            bitCount += 8;

            if (bitCount < codeBits) {
                bitBuffer = (bitBuffer << 8) | (input[inputPos++] & 0xff);
                bitCount += 8;
            }

            // The mask index is codeBits - 9, so only widths 9 to 12 are valid.
            int code = (bitBuffer >> (bitCount - codeBits)) & CODE_MASKS[codeBits - 9];
            bitCount -= codeBits;
            return code;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Running past the end counts as EOD, so data without an EOD code still ends. A
            // cut-off final code is dropped.
            return EOD;
        }
    }
}
