/*
 * Thin adapter over Convert: each method maps its own EPaddingPosition or EEndian value onto
 * Convert's matching enum and passes the other arguments through unchanged, so callers never touch
 * Convert's enums. The BCD and string conversions are static. The integer/byte-array conversions,
 * stringPadding and the comparison are instance methods, except the array-returning
 * shortToByteArray, even though the class keeps no state. isByteArrayValueSame is the only method
 * with logic of its own.
 */
package mn.databank.ac.Utils;

public class DtbBCDUtils {
    /**
     * Padding side for BCD strings and stringPadding, mirrored value for value onto
     * Convert.EPaddingPosition by the methods below.
     */
    public enum EPaddingPosition {
        PADDING_LEFT,
        PADDING_RIGHT
    }
    /**
     * Byte order for the number and array conversions. Every method tests only for BIG_ENDIAN, so
     * any other value, null included, is sent on as LITTLE_ENDIAN.
     */
    public enum EEndian {
        LITTLE_ENDIAN,
        BIG_ENDIAN
    }

    public static String bcdToStr(final byte[] vBcd) {
        return Convert.bcdToStr(vBcd);
    }

    public static int bcdToDec(final String str) {
        return Convert.bcdToDecimal(str);
    }

    public static byte[] strToBcdPaddingLeft(final String str) {
        return DtbBCDUtils.strToBcd(str, EPaddingPosition.PADDING_LEFT);
    }

    public static byte[] strToBcdPaddingRight(final String pszStr) {
        return DtbBCDUtils.strToBcd(pszStr, EPaddingPosition.PADDING_RIGHT);
    }

    /**
     * Only PADDING_RIGHT selects right padding; PADDING_LEFT and a null position both fall through
     * to Convert's left padding.
     */
    public static byte[] strToBcd(final String str, final EPaddingPosition ePaddingPos) {
        return ePaddingPos == EPaddingPosition.PADDING_RIGHT ?
                Convert.strToBcd(str, Convert.EPaddingPosition.PADDING_RIGHT) :
                Convert.strToBcd(str, Convert.EPaddingPosition.PADDING_LEFT);
    }

    /**
     * Fills the caller's byteArray starting at offset, while the overload below returns a new
     * array instead; pass the same EEndian to the matching FromByteArray reader to get the value
     * back.
     */
    public void longToByteArray(final long value, final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            Convert.longToByteArray(value, byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        } else {
            Convert.longToByteArray(value, byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
        }
    }

    public byte[] longToByteArray(final long value, final DtbBCDUtils.EEndian endian) {
        return endian == DtbBCDUtils.EEndian.BIG_ENDIAN ?
                Convert.longToByteArray(value, Convert.EEndian.BIG_ENDIAN) :
                Convert.longToByteArray(value, Convert.EEndian.LITTLE_ENDIAN);
    }

    public void intToByteArray(final int value, final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            Convert.intToByteArray(value, byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        } else {
            Convert.intToByteArray(value, byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
        }
    }

    public byte[] intToByteArray(final int value, final DtbBCDUtils.EEndian endian) {
        return endian == DtbBCDUtils.EEndian.BIG_ENDIAN ?
                Convert.intToByteArray(value, Convert.EEndian.BIG_ENDIAN) :
                Convert.intToByteArray(value, Convert.EEndian.LITTLE_ENDIAN);
    }

    public void shortToByteArray(final short value, final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            Convert.shortToByteArray(value, byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        } else {
            Convert.shortToByteArray(value, byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
        }
    }

    /**
     * Unlike its siblings this overload is static, so it can be called without a DtbBCDUtils
     * instance.
     */
    public static byte[] shortToByteArray(final short value, final DtbBCDUtils.EEndian endian) {
        return endian == DtbBCDUtils.EEndian.BIG_ENDIAN ?
                Convert.shortToByteArray(value, Convert.EEndian.BIG_ENDIAN) :
                Convert.shortToByteArray(value, Convert.EEndian.LITTLE_ENDIAN);
    }

    /**
     * Reads a value starting at offset in byteArray, in the byte order chosen by the same
     * BIG_ENDIAN test as the writers above.
     */
    public long longFromByteArray(final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            return Convert.longFromByteArray(byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        }
        return Convert.longFromByteArray(byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
    }

    public int intFromByteArray(final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            return Convert.intFromByteArray(byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        }
        return Convert.intFromByteArray(byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
    }

    public short shortFromByteArray(final byte[] byteArray, final int offset, final DtbBCDUtils.EEndian endian) {
        if (endian == DtbBCDUtils.EEndian.BIG_ENDIAN) {
            return Convert.shortFromByteArray(byteArray, offset, Convert.EEndian.BIG_ENDIAN);
        }
        return Convert.shortFromByteArray(byteArray, offset, Convert.EEndian.LITTLE_ENDIAN);
    }

    /**
     * Only PADDING_LEFT pads on the left; PADDING_RIGHT and null both go to Convert's right
     * padding, the opposite default to strToBcd.
     */
    public String stringPadding(final String src, final char padding, final long lengthPadding, final DtbBCDUtils.EPaddingPosition ePaddingPos) {
        return (ePaddingPos == DtbBCDUtils.EPaddingPosition.PADDING_LEFT) ?
                Convert.stringPadding(src, padding, lengthPadding, Convert.EPaddingPosition.PADDING_LEFT) :
                Convert.stringPadding(src, padding, lengthPadding, Convert.EPaddingPosition.PADDING_RIGHT);
    }

    /**
     * Compares length bytes of two arrays, each starting at its own offset. A null array or a
     * range running past either end gives false rather than an exception, and length 0 gives true.
     * Example: [1,2,3] at offset 1 and [9,2,3] at offset 1 with length 2 compare 2 with 2 and 3
     * with 3, so the result is true.
     */
    public boolean isByteArrayValueSame(final byte[] byteArray1, final int offset1, final byte[] byteArray2, final int offset2, final int length) {
        if (byteArray1 == null) return false;
        if (byteArray2 == null) return false;
        // These range checks come before the loop so that the indexing below stays inside both
        // arrays.
        if (offset1 + length > byteArray1.length) return false;
        if (offset2 + length > byteArray2.length) return false;

        for (int i = 0; i < length; i++) {
            if (byteArray1[offset1 + i] != byteArray2[offset2 + i]) return false;
        }
        return true;
    }

}
