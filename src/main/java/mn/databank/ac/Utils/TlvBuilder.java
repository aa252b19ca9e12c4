/*
 * Builds and parses ECR frames made of a header and a body of tag-length-value entries. Outgoing
 * tags are collected as TlvTag objects through the Add methods or from a JSON object. toBytes then
 * wraps them as SOH, length, version, class, command, body and an XOR check byte. Incoming bytes
 * go through the byte-array constructor into ReadData, which checks the header and check byte,
 * stores the header with setMeta and adds each body entry as a raw tag. toJsonObject maps those
 * tags back to named JSON fields through the tag tables in Constants.
 */
package mn.databank.ac.Utils;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

import mn.databank.ac.Broadcasts.RequestReceiver;
import mn.databank.ac.Constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TlvBuilder {
    private final static String TAG = "TLV";
    public static final byte ECR_SOH = 0x01;
    byte ecrVersion = TlvTag.ECR_VERSION2;
    /**
     * The class defaults to 0x01, which is the only class value ReadData accepts.
     */
    byte cls = ECR_SOH;
    byte cmd;


    /**
     * Tags are kept in the order they were added, and toBytes writes them in that order; the list
     * is null after a failed parse.
     */
    ArrayList<TlvTag> tlvArray;

    // tlv toolbox
    public TlvBuilder(byte _cmd) {
        cmd = _cmd;
        tlvArray = new ArrayList<>();
    }

    // tlv toolbox
    public TlvBuilder(byte _cmd, byte _ecrVersion) {
        cmd = _cmd;
        tlvArray = new ArrayList<>();
        ecrVersion = _ecrVersion;
    }

    /**
     * Keys DB98 and DB99, in any case, are packed as BCD with right padding, and both are stored
     * under tag 0xDB99. Any other key needs an entry in DATABANK_JSON_TAG_INFO and is sent as its
     * string value; without an entry it is skipped with a log line. A key whose getString call
     * throws is also skipped.
     */
    public TlvBuilder(byte _cmd, JSONObject json) {
        cmd = _cmd;
        tlvArray = new ArrayList<>();

        Log.d(TAG, String.format("TlvBuilder: Json %s", json.toString()));

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            TagInfo tagInfo = Constants.DATABANK_JSON_TAG_INFO.get(key);
            boolean isHex = "DB98".equalsIgnoreCase(key);
            isHex = "DB99".equalsIgnoreCase(key) || isHex;
            String value = null;
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            if (isHex) {
                byte[] dat = Convert.getInstance().strToBcd(value, Convert.EPaddingPosition.PADDING_RIGHT);
                AddRawTag((short) 0xDB99, dat);
            } else {
                if (tagInfo != null) {
                    AddTag(tagInfo.tag, value);
                } else {
                    Log.d(TAG, String.format("TlvBuilder: JSON Key Tag Defination Not Found %s", key));
                }
            }
        }
    }

    /**
     * ReadData returns false for most failures. Then tlvArray is null, so toJsonObject returns the
     * S01 error rather than the tags read so far.
     */
    public TlvBuilder(final byte[] data, int size) throws DtbException.DBTlvProtocolException {
        try {
            if (!ReadData(data, size, this)) tlvArray = null;
        } catch (DtbException.DBTlvProtocolException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Replaces version, class and command and starts an empty tag list, so tags added before this
     * call are dropped; add tags only after calling it.
     */
    public void setMeta(byte _ecrVersion, byte _cls, byte _cmd) {
        ecrVersion = _ecrVersion;
        cls = _cls;
        cmd = _cmd;
        tlvArray = new ArrayList<>();
    }


    public byte getCmd() {
        return cmd;
    }

    public byte getCls() {
        return cls;
    }

    public void AddHexTag(short tag, String data) {
        TlvTag tlv = new TlvTag(tag);
        tlv.SetValue(Convert.getInstance().strToBcd(data, Convert.EPaddingPosition.PADDING_LEFT));
        tlvArray.add(tlv);
    }

    public void AddTag(short tag, String data) {
        TlvTag tlv = new TlvTag(tag);
        tlv.SetValue(data);
        tlvArray.add(tlv);
    }

    /**
     * Adds one tag per line, all with the same code; toJsonObject later joins same-named values
     * back into one string.
     */
    public void AddTag(short tag, String[] data) {
        for (String line : data) {
            TlvTag tlv = new TlvTag(tag);
            tlv.SetValue(line);
            tlvArray.add(tlv);
        }
    }

    public void AddTag(short tag, long data) {
        TlvTag tlv = new TlvTag(tag);
        tlv.SetValue(data);
        tlvArray.add(tlv);
    }

    /**
     * Takes an int so callers can pass codes such as 0xDB99 without a cast; only the low 16 bits
     * are kept.
     */
    public void AddRawTag(int tag, byte[] data) {
        TlvTag tlv = new TlvTag((short) tag);
        tlv.SetValue(data);
        tlvArray.add(tlv);
    }

    public void AddRawTag(short tag, byte[] data) {
        TlvTag tlv = new TlvTag(tag);
        tlv.SetValue(data);
        tlvArray.add(tlv);
    }

    public void AddTag(short tag, int data) {
        TlvTag tlv = new TlvTag(tag);
        tlv.SetValue(data);
        tlvArray.add(tlv);
    }

    public byte[] toBytes() {
        return toBytes(false);
    }

    /**
     * The length field is 2 bytes, or 4 when extended, and holds the body size plus 3. Example,
     * non-extended with a 5-byte body: the length field is 8, size is 2+1+1+1+1+5+1 = 12, the body
     * sits at bytes 6 to 10 and the LRC at byte 11. Header, body and LRC must fit in the
     * 10240-byte buffers, otherwise ByteBuffer throws.
     */
    public byte[] toBytes(boolean extended) {
        byte[] tlvData = new byte[10240];
        byte[] resultData = new byte[10240];
        ByteBuffer buffer = ByteBuffer.wrap(tlvData);
        ByteBuffer byteBuffer = ByteBuffer.wrap(resultData);
        buffer.order(ByteOrder.BIG_ENDIAN);
        short cnt = 0;
        for (TlvTag tlvTag : tlvArray) {
            byte[] p = tlvTag.toBytes(extended);
            if (buffer.limit() < cnt + p.length) {
                if (extended) {
                    buffer.limit(cnt + 8 + p.length);
                } else {
                    buffer.limit(cnt + p.length);
                }
            }
            buffer.put(p);
            cnt += p.length;
        }
        byte[] m = new byte[cnt];
        System.arraycopy(tlvData, 0, m, 0, cnt);
        int start = 0;
        byteBuffer.put(ECR_SOH);
        if (extended) {
            byteBuffer.putInt((short) (cnt + 3));
            start += 4;
        } else {
            byteBuffer.putShort((short) (cnt + 3));
            start += 2;
        }
        byteBuffer.put(ecrVersion);
        byteBuffer.put(cls);
        byteBuffer.put(cmd);
        byteBuffer.put(m);
        int size = start; // size
        size += 1; // soh
        size += 1; // ver
        size += 1; // cls
        size += 1; // op
        size += cnt;
        size++;            // lrc xor

        // The XOR covers index 1 up to but not including size-1, that is the length field through
        // the body, leaving out SOH and the LRC slot; in the 5-byte-body example that is bytes 1
        // to 10. If it throws, 0 is sent as the LRC.
        byte lrc = 0;
        try {
            lrc = ECRGenerateLRC(resultData, 1, size - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byteBuffer.put(lrc);

        byte[] correctData = new byte[size];
        System.arraycopy(resultData, 0, correctData, 0, size);
        return correctData;
    }

    /**
     * The first byte seeds the value, so a one-byte range returns that byte. Example: 0x00, 0x08,
     * 0x02 give 0x0A. A null buffer or an end past its length throws.
     */
    public byte ECRGenerateLRC(final byte[] smbBuffer, int start, int end) throws DtbException.DBTlvProtocolException {
        if (smbBuffer == null)
            throw new DtbException.DBTlvProtocolException("Data null Problem");
        byte lrc = smbBuffer[start];
        {
            if (smbBuffer.length < end)
                throw new DtbException.DBTlvProtocolException(String.format("Datasize Problem Data %d < %d end", smbBuffer.length, end));
            for (int i = start + 1; i < end; i++) {
                lrc ^= smbBuffer[i];
            }
        }
        Log.d(TAG, String.format("LRC Data %02x", lrc));
        return lrc;
    }

    /**
     * Parses one non-extended frame into container. It returns true only when SOH, size, class and
     * LRC all check out and the body loop ends. Every exception inside, including the protocol
     * exceptions thrown here, is caught and turned into false.
     */
    public static boolean ReadData(final byte[] buffer,
                                   int size, TlvBuilder container) throws DtbException.DBTlvProtocolException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // check for protocol
        try {

            byte soh = byteBuffer.get();
            if (soh != ECR_SOH) {
                Log.e(TAG, "ECR Error Protocol 1");
                throw new DtbException.DBTlvProtocolException("ECR Error Protocol 1");
            }
            // hlen counts version, class, command and body, so a full frame is hlen+4 bytes: SOH,
            // 2 length bytes, hlen bytes and the LRC. size must be at least that.
            short hlen = byteBuffer.getShort();
            Log.d(TAG, String.format("ECR SIZE : %d", hlen));
            if (hlen > size) {
                Log.e(TAG, "ECR Error Protocol 2");
                throw new DtbException.DBTlvProtocolException("ECR Error Protocol 2");
            }

            if (hlen + 2 + 2 > size) {
                throw new DtbException.DBTlvProtocolException(String.format("Data size %d > %d", hlen, buffer.length));
            }
            byte ecrVersion = 0;
            try {
                // The limit of hlen+4 stops reads at the frame end. If reading the version fails,
                // the version stays 0 and parsing goes on.
                byteBuffer.limit(hlen + 1 + 2 + 1);
                ecrVersion = byteBuffer.get();
                Log.d(TAG, String.format("ECR Protocol 3 %x", ecrVersion));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            byte cls = byteBuffer.get();
            // Any class other than 0x01 returns false here, before setMeta, so the constructor
            // sets tlvArray to null.
            if (cls != ECR_SOH) {
                Log.e(TAG, "ECR Error Protocol 3");
                return false;
            }
            byte cmd = byteBuffer.get();
            Log.d(TAG, String.format("ECR Protocol 4 %x size %d", cmd, hlen));

            container.setMeta(ecrVersion, cls, cmd);
            // Uses the same range toBytes covers: buffer[1] through buffer[hlen+2], checked
            // against the byte at hlen+3. With hlen 8, bytes 1 to 10 are XORed and compared with
            // byte 11.
            byte lrc = container.ECRGenerateLRC(buffer, 1, hlen + 2 + 1);
            Log.d(TAG, String.format("a ECR Data Size %d size %d", buffer.length, size));
            byte lrc_ = buffer[hlen + 2 + 1];
            if (lrc != lrc_) {
                Log.e(TAG, String.format("ECR Error Protocol 5 %x != %x", lrc, lrc_));
                throw new DtbException.DBTlvProtocolException(String.format("ECR Error Protocol 5 %x != %x", lrc, lrc_));
            }
            Log.d(TAG, String.format("b ECR Data Size %d size %d", buffer.length, size));
            // read body;
            // offset starts as the body length (hlen minus 3) and drops by 3 + len per tag for the
            // 2-byte tag, 1-byte length and value. A zero tag, fewer than 2 bytes left, or a
            // negative offset ends the body.
            int offset = hlen - 3;
            readBody:
            {
                // Example: hlen 8 leaves a 5-byte body. One tag with a 2-byte value takes offset
                // from 5 to 0, and the next pass stops because only the LRC byte remains. A length
                // byte that runs past the limit makes get throw, so ReadData returns false.
                do {
                    if (byteBuffer.remaining() < 2) {
                        Log.d(TAG, "ReadData: Break5");
                        break readBody;
                    }  // check for remaining size
                    if (offset < 2) {
                        Log.d(TAG, "ReadData: Break4");
                        break readBody;
                    }
                    short tag = byteBuffer.getShort();
                    if (offset < 2) {
                        Log.d(TAG, "ReadData: Break1");
                        break readBody;
                    }
                    if (tag == 0) {
                        Log.d(TAG, "ReadData: Break2");
                        break readBody;
                    }
                    // The length byte is read unsigned, so a value holds 0 to 255 bytes; length 0
                    // stores the tag with a null value, which toJsonObject later skips.
                    int len = byteBuffer.get() & 0xFF;
                    if (len > 0) {
                        byte[] data = new byte[len];
                        byteBuffer.get(data, 0, len);
                        offset -= len + 3;
                        container.AddRawTag(tag, data);
                    } else {
                        offset -= 3;
                        container.AddRawTag(tag, null);
                    }

                } while (offset >= 0);
                Log.d(TAG, "ReadData: Break3");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        Log.d(TAG, "ReadData: Done");
        return true;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * Maps each tag through DATABANK_TAG_INFOS to its JSON name and formats its value by the tag's
     * attribute; unknown tags and empty values are skipped. When a name appears twice, its values
     * are joined in tag order, so "AB" then "CD" become "ABCD".
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        if (tlvArray == null) {
            Log.e(TAG, "szd");
            return RequestReceiver.buildNG("USB Serial error", "S01");
        }
        try {
            for (TlvTag tag : tlvArray) {
                TagInfo info = Constants.DATABANK_TAG_INFOS.get(tag.tag);
                if (info != null) {
                    if (tag.value == null || tag.len == 0) {
                        Log.d(TAG, String.format("Tag Null Value %x", tag.tag));
                        continue;
                    }
                    String str = tag.getStrValue(info.attribute);
                    try {
                        if (json.has(info.name)) {
                            String val = json.getString(info.name);
                            json.remove(info.name);
                            json.put(info.name, val + str);
                        } else {
                            json.put(info.name, str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, String.format("Tag Defination Not Found %x", tag.tag));
                }
            }
            // toString(2) only pretty-prints for the log; if it throws, the object built so far is
            // still returned.
            Log.d(TAG, String.format("getJson: %s", json.toString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
