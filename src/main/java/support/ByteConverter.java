package support;

/**
 * Reads an int from four bytes, lowest byte first.
 */
public final class ByteConverter {
    private ByteConverter() {
    }

    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24;
    }
}
