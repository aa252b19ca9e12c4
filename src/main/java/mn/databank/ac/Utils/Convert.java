package mn.databank.ac.Utils;

/**
 * Hex/BCD packing, byte-order conversions and string padding used by the ECR frames and the
 * crypto helpers. Every member is static; getInstance() serves the callers that go through an
 * instance.
 */
public class Convert {
    public enum EPaddingPosition {
        PADDING_LEFT,
        PADDING_RIGHT
    }

    public enum EEndian {
        LITTLE_ENDIAN,
        BIG_ENDIAN
    }

    private static final Convert instance = new Convert();

    public static Convert getInstance() {
        return instance;
    }

    /**
     * Each byte as two upper-case hex digits; null gives "".
     */
    public static String bcdToStr(final byte[] vBcd) {
        if (vBcd == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(vBcd.length * 2);
        for (byte b : vBcd) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Packs two hex digits a byte. An odd count gets a '0' on the side the padding names, so "123"
     * packs as 01 23 (left) or 12 30 (right).
     */
    public static byte[] strToBcd(final String str, final EPaddingPosition ePaddingPos) {
        String s = str;
        if (s.length() % 2 != 0) {
            s = ePaddingPos == EPaddingPosition.PADDING_LEFT ? "0" + s : s + "0";
        }
        byte[] bcd = new byte[s.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            bcd[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bcd;
    }

    /**
     * The decimal value of a string of BCD digits, so "000123" gives 123.
     */
    public static int bcdToDecimal(final String str) {
        return Integer.parseInt(str, 10);
    }

    public static void longToByteArray(final long value, final byte[] byteArray, final int offset, final EEndian endian) {
        putBytes(value, 8, byteArray, offset, endian);
    }

    public static byte[] longToByteArray(final long value, final EEndian endian) {
        byte[] ret = new byte[8];
        putBytes(value, 8, ret, 0, endian);
        return ret;
    }

    public static void intToByteArray(final int value, final byte[] byteArray, final int offset, final EEndian endian) {
        putBytes(value, 4, byteArray, offset, endian);
    }

    public static byte[] intToByteArray(final int value, final EEndian endian) {
        byte[] ret = new byte[4];
        putBytes(value, 4, ret, 0, endian);
        return ret;
    }

    public static void shortToByteArray(final short value, final byte[] byteArray, final int offset, final EEndian endian) {
        putBytes(value, 2, byteArray, offset, endian);
    }

    public static byte[] shortToByteArray(final short value, final EEndian endian) {
        byte[] ret = new byte[2];
        putBytes(value, 2, ret, 0, endian);
        return ret;
    }

    public static long longFromByteArray(final byte[] byteArray, final int offset, final EEndian endian) {
        return getBytes(byteArray, offset, 8, endian);
    }

    public static int intFromByteArray(final byte[] byteArray, final int offset, final EEndian endian) {
        return (int) getBytes(byteArray, offset, 4, endian);
    }

    public static short shortFromByteArray(final byte[] byteArray, final int offset, final EEndian endian) {
        return (short) getBytes(byteArray, offset, 2, endian);
    }

    /**
     * Pads src with the character up to lengthPadding on the given side; a longer src is kept.
     */
    public static String stringPadding(final String src, final char padding, final long lengthPadding, final EPaddingPosition ePaddingPos) {
        StringBuilder pad = new StringBuilder();
        for (long i = src.length(); i < lengthPadding; i++) {
            pad.append(padding);
        }
        return ePaddingPos == EPaddingPosition.PADDING_LEFT ? pad + src : src + pad;
    }

    private static void putBytes(final long value, final int size, final byte[] byteArray, final int offset, final EEndian endian) {
        for (int i = 0; i < size; i++) {
            int shift = endian == EEndian.BIG_ENDIAN ? (size - 1 - i) * 8 : i * 8;
            byteArray[offset + i] = (byte) (value >>> shift);
        }
    }

    private static long getBytes(final byte[] byteArray, final int offset, final int size, final EEndian endian) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            int shift = endian == EEndian.BIG_ENDIAN ? (size - 1 - i) * 8 : i * 8;
            value |= (byteArray[offset + i] & 0xFFL) << shift;
        }
        return value;
    }
}
