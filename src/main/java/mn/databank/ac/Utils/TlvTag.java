/*
 * Represents one tag-length-value element: a two-byte tag, a length and a byte value, which
 * toBytes writes out in big-endian order. The SetValue overloads turn Java values into bytes and
 * keep len in step with value. Strings use their default-charset bytes, ints and longs become 12
 * zero-padded decimal digits passed to Convert.strToBcd, and booleans become the character "1" or
 * "0". getStrValue turns the bytes back into text, using a format name that is either passed in or
 * looked up for the tag in Constants.DATABANK_TAG_INFOS. The class also holds byte constants for
 * commands, message types, versions and acknowledgements.
 */
package mn.databank.ac.Utils;

import android.util.Log;

import java.nio.ByteBuffer;

import mn.databank.ac.Constants.Constants;

public class TlvTag
{
    private static final String TAG = "TLV";
    public static final byte TLV_CLASS = 0x01;
    short tag;
    /**
     * Must equal value.length, or 0 when value is null, because toBytes sizes its buffer from len.
     */
    int len;
    byte[] value;

    public TlvTag(short Tag)
    {
        this.tag = Tag;
    }

    /**
     * A null array gives len 0, so toBytes writes only the tag and length header.
     */
    public void SetValue(final byte[] aValue)
    {
        this.value = aValue;
        if (value != null) {
            this.len = value.length;
        }
        else {
            this.len = 0;
        }
    }
    /**
     * A null string throws NullPointerException at getBytes.
     */
    public void SetValue(final String aValue)
    {
        this.value = aValue.getBytes();
        this.len = this.value.length;
    }
    public void SetValue(final int aValue)
    {
        // Example: 1500 becomes "000000001500". A number with more than 12 digits produces a
        // longer string, so the BCD output grows with it.
        String strValue = String.format("%012d", aValue);
        this.value = Convert.getInstance().strToBcd(strValue, Convert.EPaddingPosition.PADDING_RIGHT);
        this.len = this.value.length;
    }
    public void SetValue(final long aValue)
    {
        String strValue = String.format("%012d", aValue);
        this.value = Convert.getInstance().strToBcd(strValue, Convert.EPaddingPosition.PADDING_RIGHT);
        this.len = this.value.length;
    }
    public void SetValue(final boolean aValue)
    {
        String strValue;
        if (aValue) {
            strValue = "1";
        }
        else {
            strValue = "0";
        }
        // The one-character string encodes to one byte, so len matches value.
        this.len = strValue.length();
        this.value = strValue.getBytes();
    }
    public byte[] toBytes()
    {
        return toBytes(false);
    }
    /**
     * The short form is tag, one length byte and value, len+3 bytes in total. For example, tag
     * 0x0101 with value "AB" gives 01 01 02 41 42. The byte cast keeps only the low 8 bits of len,
     * so values longer than 255 bytes need extendedLength, which writes a four-byte length for
     * len+6 bytes in total.
     */
    public byte[] toBytes(boolean extendedLength)
    {
        ByteBuffer buffer = null;
        if (!extendedLength) {
            buffer = ByteBuffer.allocate(len + 3);
            buffer.putShort(tag);
            buffer.put((byte) len);
        }
        else {
            buffer = ByteBuffer.allocate(len + 6);
            buffer.putShort(tag);
            buffer.putInt(len);
        }

        if (value != null) {
            buffer.put(value);
        }

        // The buffer was sized exactly, so the backing array holds the whole encoded element and
        // nothing else.
        return buffer.array();
    }
    public String getStrValue()
    {
        String str = "";
        // A tag with no entry in the table yields an empty string.
        TagInfo tagInfo = Constants.DATABANK_TAG_INFOS.get(this.tag);
        if (tagInfo != null){
            str = getStrValue(tagInfo.attribute);
        }
        return str;
    }
    /**
     * ASCII and UNICODE both decode with the platform default charset. HEX, HHMMSS, MMDD and
     * VECTOR all go through the same bcdToStr call as BCD. A null or unknown format is logged and
     * gives an empty string.
     */
    public String getStrValue(String format)
    {
        String str;
        if ("BCD".equalsIgnoreCase(format)){
            str = String.format("%s", Convert.getInstance().bcdToStr(value));
        }
        else if ("ASCII".equalsIgnoreCase(format)){
            str = new String(value);
        }
        else if ("UNICODE".equalsIgnoreCase(format)){
            str = new String(value);
        }
        else if ("HEX".equalsIgnoreCase(format)){
            str = String.format("%s", Convert.getInstance().bcdToStr(value));
        }
        else if ("HHMMSS".equalsIgnoreCase(format)){
            str = String.format("%s", Convert.getInstance().bcdToStr(value));
        }
        else if ("MMDD".equalsIgnoreCase(format)){
            str = String.format("%s", Convert.getInstance().bcdToStr(value));
        }
        else if ("VECTOR".equalsIgnoreCase(format)){
            str = Convert.getInstance().bcdToStr(value);
        }
        else {
            Log.e(TAG, String.format("Format Convert Not Support %s", format));
            str = "";
        }
        return str;
    }

    /**
     * The (byte) casts are needed for codes above 0x7F, because Java's byte is signed.
     */
    public static final byte CMD_INITIALIZE_BYTE = ((byte)0x89);
    public static final byte CMD_SUB_INITIALIZE_BYTE = ((byte)0x84);
    public static final byte CMD_REBOOT_DEVICE = ((byte)0x82);
    public static final byte CMD_UPDATE_MODE_BYTE = ((byte)0x71);
    public static final byte CMD_UPDATE_SEND_BYTE = ((byte)0x72);
    public static final byte CMD_UPDATE_FINISH_BYTE = ((byte)0x73);
    public static final byte CMD_MASTER_SETKEY = ((byte)0x88);
    public static final byte CMD_WORKING_KEY = ((byte)0x81);
    public static final byte CMD_ECHO = ((byte)0x80);
    public static final byte CMD_SALE = ((byte)0x01);
    public static final byte CMD_VOID = ((byte)0x06);
    public static final byte CMD_SETTLEMENT = ((byte)0x10);
    public static final byte CMD_LASTTXN = ((byte)0x20);
    public static final byte CMD_QR_SALE = ((byte)0x51);
    public static final byte CMD_QR_PASS_VOID = ((byte)0x53);
    public static final byte CMD_PASS_SALE = ((byte)0x52);
    public static final byte CMD_PASS_VOID = ((byte)0x54);
    public static final byte CMD_QR_INQUIRY = ((byte)0x55);
    public static final byte CMD_PASS_CPM = ((byte)0x56);
    public static final byte CMD_PING = ((byte)0x70);
    public static final byte CMD_READ_SIM = ((byte)0x62);
    public static final byte CMD_READ_CITIZEN_CARD = ((byte)0x87);
    public static final byte CMD_CARD_READ = ((byte)0x64);
    public static final byte CMD_GET_PIN = ((byte)0x65);
    public static final byte CMD_GET_SIGNATURE = ((byte)0x63);
    public static final byte CMD_DO_SALE = ((byte)0x66);
    public static final byte CMD_CANCEL = ((byte)0x67);
    public static final byte CMD_GET_PIN_KEY = ((byte)0x68);
    public static final byte CMD_REMOVE_CARD = ((byte)0x69);

    public static final byte DTB_COMMAND_ISO_DATA = ((byte)0x99);
    public static final byte DTB_ECR_DATA_REQ = ((byte)0x92);
    public static final byte DTB_ECR_DATA_RESP = ((byte)0x91);

    public static final byte ECR_VERSION1 = ((byte)0x01);
    public static final byte ECR_VERSION2 = ((byte)0x02);
    public static final byte ECR_VERSION5 = ((byte)0x05);
    public static final byte ECR_ACK = ((byte)0x06);
    public static final byte ECR_NACK = ((byte)0x15);
}
