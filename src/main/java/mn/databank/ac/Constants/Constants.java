/*
 * Builds the ECR tag table in two lookups and holds the app's encrypted key material.
 * prepareGlobals calls add once per row, and add puts one shared TagInfo into both maps, by tag
 * and by JSON name. Both maps stay empty until prepareGlobals has run, so it must run before any
 * lookup. The byte arrays are only declared here and are decrypted elsewhere.
 */
package mn.databank.ac.Constants;

import java.util.HashMap;
import java.util.Map;

import mn.databank.ac.Utils.TagInfo;

/**
 * The ECR tag table and the app's key material. prepareGlobals fills the two lookups, by tag and
 * by JSON name, from one table.
 */
public class Constants {

    /**
     * Keyed by the tag cast to short. Every tag in the table is above 0x7FFF, so each key is
     * negative: 0xDB81 (56193) is stored as -9343. A lookup must pass a Short, because an Integer
     * key never equals a Short key.
     */
    public static final Map<Short, TagInfo> DATABANK_TAG_INFOS = new HashMap<>();
    /**
     * Holds the very same TagInfo objects as DATABANK_TAG_INFOS, so reading a tag's name or
     * attribute gives the same answer from either map.
     */
    public static final Map<String, TagInfo> DATABANK_JSON_TAG_INFO = new HashMap<>();

    /**
     * Triple-DES key that opens keyArray and glCom.
     */
    public static final byte[] encKeyIV = {
            (byte) 0x94, (byte) 0xE3, (byte) 0xEE, (byte) 0xC6, (byte) 0x3F, (byte) 0xFE, (byte) 0x59, (byte) 0xBD,
            (byte) 0x46, (byte) 0x24, (byte) 0xF1, (byte) 0x8F, (byte) 0x7B, (byte) 0x22, (byte) 0xFD, (byte) 0xE4
    };

    /**
     * The public key table, 16-byte rows, encrypted under encKeyIV.
     */
    public static final byte[] keyArray = {
            (byte) 0x81, (byte) 0x12, (byte) 0xE6, (byte) 0xE9, (byte) 0x4C, (byte) 0x13, (byte) 0x94, (byte) 0x2A,
            (byte) 0x6E, (byte) 0x0A, (byte) 0x58, (byte) 0xC5, (byte) 0x93, (byte) 0x0B, (byte) 0x76, (byte) 0xAC,
            (byte) 0xA7, (byte) 0x1D, (byte) 0x81, (byte) 0x83, (byte) 0xAD, (byte) 0x99, (byte) 0xE3, (byte) 0x14,
            (byte) 0x2A, (byte) 0xC0, (byte) 0xA9, (byte) 0x91, (byte) 0x5B, (byte) 0xA3, (byte) 0x24, (byte) 0x02,
            (byte) 0x76, (byte) 0x0E, (byte) 0xBB, (byte) 0x87, (byte) 0xB0, (byte) 0xA9, (byte) 0x90, (byte) 0x54,
            (byte) 0x0B, (byte) 0x90, (byte) 0x7E, (byte) 0xAC, (byte) 0x01, (byte) 0x71, (byte) 0x2B, (byte) 0x20,
            (byte) 0xCC, (byte) 0x07, (byte) 0xDD, (byte) 0x9D, (byte) 0x6C, (byte) 0x37, (byte) 0x9C, (byte) 0xF2,
            (byte) 0x74, (byte) 0x1F, (byte) 0x97, (byte) 0xB4, (byte) 0xD1, (byte) 0x9E, (byte) 0x6D, (byte) 0x91,
            (byte) 0xA2, (byte) 0xF5, (byte) 0x70, (byte) 0x44, (byte) 0x13, (byte) 0xB7, (byte) 0x9C, (byte) 0x21,
            (byte) 0x9D, (byte) 0x1E, (byte) 0xB9, (byte) 0x1C, (byte) 0x25, (byte) 0x99, (byte) 0xAD, (byte) 0xA8,
            (byte) 0x27, (byte) 0x7E, (byte) 0x75, (byte) 0xB8, (byte) 0x94, (byte) 0x0D, (byte) 0x9C, (byte) 0x47,
            (byte) 0xC8, (byte) 0x7D, (byte) 0xD6, (byte) 0x13, (byte) 0xC5, (byte) 0x46, (byte) 0x50, (byte) 0xA8,
            (byte) 0x22, (byte) 0xFB, (byte) 0xB1, (byte) 0xE4, (byte) 0xA8, (byte) 0x7E, (byte) 0x06, (byte) 0xC3,
            (byte) 0x52, (byte) 0x45, (byte) 0xFE, (byte) 0x50, (byte) 0x9C, (byte) 0xCD, (byte) 0xC5, (byte) 0x3E,
            (byte) 0x5C, (byte) 0xC2, (byte) 0x3A, (byte) 0x3C, (byte) 0xC6, (byte) 0xFE, (byte) 0x1C, (byte) 0x32,
            (byte) 0x06, (byte) 0x61, (byte) 0x18, (byte) 0x6C, (byte) 0xA3, (byte) 0x1B, (byte) 0x1F, (byte) 0x4B
    };

    /**
     * The three 16-byte components of the terminal master key, encrypted under encKeyIV.
     */
    public static final byte[] glCom = {
            (byte) 0xA2, (byte) 0xBA, (byte) 0x91, (byte) 0x32, (byte) 0xB3, (byte) 0xEF, (byte) 0xF8, (byte) 0x2C,
            (byte) 0xFC, (byte) 0xF2, (byte) 0x1C, (byte) 0x75, (byte) 0xD2, (byte) 0x8D, (byte) 0x63, (byte) 0x8A,
            (byte) 0xE6, (byte) 0xB6, (byte) 0xD8, (byte) 0xCB, (byte) 0xE4, (byte) 0x7F, (byte) 0xC0, (byte) 0x5B,
            (byte) 0x6B, (byte) 0xF7, (byte) 0x69, (byte) 0x22, (byte) 0x4E, (byte) 0x23, (byte) 0xA3, (byte) 0x7F,
            (byte) 0x8F, (byte) 0xCD, (byte) 0x05, (byte) 0x19, (byte) 0xB1, (byte) 0x78, (byte) 0x24, (byte) 0x5D,
            (byte) 0x29, (byte) 0xA3, (byte) 0x68, (byte) 0xFB, (byte) 0x5C, (byte) 0x52, (byte) 0x1F, (byte) 0x31
    };

    /**
     * No tag or name is repeated among the 43 rows, so each map ends with 43 entries. Calling the
     * method again puts the same keys and replaces the entries rather than adding new ones.
     */
    public static void prepareGlobals() {
        // The third argument is the value's encoding, one of ASCII, UNICODE, BCD or HEX, and it is
        // stored as the TagInfo attribute.
        add("db_ref_no", 0xDB81, "ASCII");
        add("terminal_id", 0xDB29, "ASCII");
        add("merchant_id", 0xDB2A, "ASCII");
        add("merchant_name", 0xDB2B, "ASCII");
        add("merchant_name_unicode", 0xD880, "UNICODE");
        // Numeric fields use BCD, as do chunk_size, file_size, sequence, total_sequence and
        // txn_count below.
        add("amount", 0xDB04, "BCD");
        add("operation", 0xDBA4, "ASCII");
        add("response_code", 0xDB27, "ASCII");
        add("orig_db_ref_no", 0xDB0B, "ASCII");
        // iso_99 and DB98 carry raw bytes as hex. The tests send iso_99 and read DB98 back with
        // DtbUtils.hexToBytes.
        add("iso_99", 0xDB99, "HEX");
        add("DB98", 0xDB98, "HEX");
        add("prg_name", 0xD862, "ASCII");
        add("ecr_mode", 0xD800, "ASCII");
        add("qr_mode", 0xD854, "ASCII");
        add("qr_data", 0xDD02, "ASCII");
        add("payment_request_id", 0xDD06, "ASCII");
        add("file_version", 0xD701, "ASCII");
        add("file_name", 0xD702, "ASCII");
        add("file_type", 0xD703, "ASCII");
        add("chunk_size", 0xD704, "BCD");
        add("file_size", 0xD705, "BCD");
        add("sequence", 0xD706, "BCD");
        add("total_sequence", 0xD707, "BCD");
        add("file_data", 0xD708, "HEX");
        // The three master key parts take consecutive tags, 0xDBA1 to 0xDBA3.
        add("master_key_1", 0xDBA1, "HEX");
        add("master_key_2", 0xDBA2, "HEX");
        add("master_key_3", 0xDBA3, "HEX");
        add("terminal_model", 0xDB31, "ASCII");
        add("reader_id", 0xDB32, "ASCII");
        add("term_app_name", 0xDB33, "ASCII");
        add("version", 0xDB34, "ASCII");
        add("firmware", 0xDB35, "ASCII");
        add("txn_count", 0xDB36, "BCD");
        add("_id", 0xDB40, "ASCII");
        add("resp_code", 0xDB41, "ASCII");
        add("resp_msg", 0xDB42, "UNICODE");
        add("set_time", 0xDB43, "ASCII");
        add("year", 0xDB44, "ASCII");
        add("month", 0xDB45, "ASCII");
        add("day", 0xDB46, "ASCII");
        add("hour", 0xDB47, "ASCII");
        add("minut", 0xDB48, "ASCII");
        add("second", 0xDB49, "ASCII");
    }

    /**
     * One TagInfo is shared by both maps. Its second field is always "var", and only the name, tag
     * and attribute vary.
     */
    private static void add(String name, int tag, String attribute) {
        // The cast keeps the low 16 bits, so every tag must fit in 16 bits or two tags could end
        // up on one key.
        TagInfo info = new TagInfo(name, (short) tag, "var", attribute);
        DATABANK_TAG_INFOS.put((short) tag, info);
        // A repeated name or tag would replace the earlier entry in that map only, and the two
        // maps would disagree.
        DATABANK_JSON_TAG_INFO.put(name, info);
    }
}
