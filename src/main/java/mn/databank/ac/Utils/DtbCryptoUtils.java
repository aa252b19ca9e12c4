/*
 * Builds and uses the app's symmetric keys. prepareKey decrypts a key table and three 16-byte keys
 * from Constants into static fields. The request and response methods then derive a per-message
 * 3DES key: the acquirer's network key is XORed with three rows of ACApplication.PUBLIC_KEY_ARRAY,
 * hashed with SHA-256 and cut to 24 bytes. The three row indexes travel as six hex characters in
 * front of the Base64 ciphertext. prepareKey must run before anything that calls getPublicKey or
 * getRandomIndexes, because both index into the table it fills.
 */
package mn.databank.ac.Utils;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mn.databank.ac.ACApplication;
import mn.databank.ac.Constants.Constants;
import mn.databank.ac.Structs.JsonDataStructure;

public class DtbCryptoUtils {

    public static final String TAG = "DtbCryptoUtils";
    private static final int KEY_ARRAY_LINE_LENGTH = 16;
    /**
     * Filled by prepareKey, which replaces these initial arrays with tripleDesDecrypt results;
     * those results are null if decryption throws.
     */
    public static byte[] glKeyCLR1 = new byte[KEY_ARRAY_LINE_LENGTH];
    public static byte[] glKeyCLR2 = new byte[KEY_ARRAY_LINE_LENGTH];
    public static byte[] glKeyCLR3 = new byte[KEY_ARRAY_LINE_LENGTH];

    private static final String TRIPLE_DES_ALGORITHM = "desede";
    private static final String TRIPLE_DES_TRANSFORMATION = "desede/ECB/NoPadding";

    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA2_ALGORITHM = "SHA-256";

    /**
     * Decrypts the key table and splits it into 16-byte rows, then derives glKeyCLR1 to glKeyCLR3
     * from Constants.glCom. Any exception is printed and skips the remaining steps, so fields not
     * yet reached keep their previous values.
     */
    public static void prepareKey() {
        try {
            byte[] vKey = tripleDesDecrypt(Constants.encKeyIV, Constants.keyArray);

            // The loop copies a whole 16-byte row per step, so the decrypted length must be a
            // multiple of 16. For example, 64 bytes give 4 rows, while 72 bytes would make the
            // last arraycopy throw into the catch.
            int keyQty = (vKey.length > 0) ? (vKey.length / KEY_ARRAY_LINE_LENGTH) : 0;
            ACApplication.PUBLIC_KEY_ARRAY = new byte[keyQty][KEY_ARRAY_LINE_LENGTH];

            int keyIndex = 0;
            for (int i = 0; i < vKey.length; i += KEY_ARRAY_LINE_LENGTH) {
                System.arraycopy(vKey, i, ACApplication.PUBLIC_KEY_ARRAY[keyIndex], 0, KEY_ARRAY_LINE_LENGTH);
                keyIndex += 1;
            }

            // glKeyCLR1 starts as chunk 0 of glCom and has chunks 1, 2 and so on XORed into it, so
            // it becomes the XOR of every 16-byte chunk before it is decrypted.
            System.arraycopy(Constants.glCom, 0, glKeyCLR1, 0, KEY_ARRAY_LINE_LENGTH);
            byte[] tmp = new byte[KEY_ARRAY_LINE_LENGTH];

            for (int i = KEY_ARRAY_LINE_LENGTH; i < Constants.glCom.length; i += KEY_ARRAY_LINE_LENGTH) {
                System.arraycopy(Constants.glCom, i, tmp, 0, KEY_ARRAY_LINE_LENGTH);
                glKeyCLR1 = xor(glKeyCLR1, tmp, KEY_ARRAY_LINE_LENGTH);
            }

            glKeyCLR1 = tripleDesDecrypt(Constants.encKeyIV, glKeyCLR1);

            // tmp is reused here: chunks 1 and 2 of glCom are decrypted on their own for keys 2
            // and 3, so glCom needs at least 48 bytes.
            System.arraycopy(Constants.glCom, KEY_ARRAY_LINE_LENGTH, tmp, 0, KEY_ARRAY_LINE_LENGTH); // glKeyCom2
            glKeyCLR2 = tripleDesDecrypt(Constants.encKeyIV, tmp);

            System.arraycopy(Constants.glCom, KEY_ARRAY_LINE_LENGTH * 2, tmp, 0, KEY_ARRAY_LINE_LENGTH); // glKeyCom3
            glKeyCLR3 = tripleDesDecrypt(Constants.encKeyIV, tmp);

            // Calling getRandomIndexes here throws if the table has fewer than two rows, and that
            // lands in the catch after all keys are already set.
            Log.i("getRandomIndexes", "getRandomIndexes() :" + getRandomIndexes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Decrypts an incoming message made of six hex index characters followed by Base64 ciphertext.
     * Depending on mac_path it returns the plain text or one JSON field. Empty input or a JSON
     * parse failure returns an empty string.
     */
    public static String isoDataDecrypt(String isoHexString, String mac_path) {
        String encRet = "";

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        if (!isoHexString.isEmpty()) {
            Log.i(TAG, "*** iso data decrypt source : " + isoHexString);

            byte KEY_LENGTH = 32;
            byte ENC_LENGTH = 6;
            // The selected acquirer's stored key is itself encrypted. Its companion index string
            // picks the table rows that decrypt it into JSON, whose network_encryption_key field
            // is a hex string.
            int acq_index = (int) ACApplication.sharedPref.getValue("ACQ_SELECT", 0);
            String acq_key = AcqSwitchSharedPh.ReadDynAcq(acq_index);
            String acq_enc_key = AcqSwitchSharedPh.ReadDynEncKey(acq_index);
            String decrypted_acq_key = decrypt(acq_key, getPublicKey(acq_enc_key));
            byte[] xorFrom = null;

            JsonDataStructure.JsonRet jsonRet = gson.fromJson(decrypted_acq_key, JsonDataStructure.JsonRet.class);
            String public_key = jsonRet.network_encryption_key;

            try {
                // The first 32 hex characters give 16 bytes, the same length as a getPublicKey
                // result, so the XOR below lines up byte for byte.
                xorFrom = DtbUtils.hexToBytes(public_key.substring(0, KEY_LENGTH));
            } catch (Exception exception) {
                exception.printStackTrace();
            }


            String[] indexes = new String[ENC_LENGTH / 2];
            int x = 0;

            // Each pair of hex characters is one row index, so "0A0305" becomes "10,3,5".
            for (int i = 0; i < ENC_LENGTH; i += 2) {
                int tmp = Integer.parseInt(isoHexString.substring(i, i + 2), 16);
                indexes[x] = Integer.toString(tmp);
                x += 1;
            }

            byte[] xorTo = getPublicKey(arrayToString(indexes));


            // Per-message key material is the network key XOR the three chosen rows; decrypt then
            // hashes it with SHA-256 to get the actual 3DES key.
            byte[] xorRet = new byte[xorFrom.length];

            for (int i = 0; i < xorFrom.length; i++) {
                xorRet[i] = (byte) (xorFrom[i] ^ xorTo[i]);
            }

            String withoutIndexes = isoHexString.substring(ENC_LENGTH);

            String decryptedISOJson = decrypt(withoutIndexes, xorRet);
            Log.i(TAG, "*** decryptedISOJson : " + decryptedISOJson.length() + " chars");

            JsonDataStructure.JsonISO jsonISO = null;
            JsonDataStructure.JsonECR jsonECR = null;

            // These paths return the decrypted text unparsed. KBLP returns only the ecr_data
            // field. Any other path is parsed as JsonISO just to record its _id, and the full text
            // is then returned.
            if (mac_path.equals("SKEY") ||
                    mac_path.equals("ECHO") ||
                    mac_path.equals("NO_ENCRYPT") ||
                    mac_path.equals("SALE") ||
                    mac_path.equals("EW")) { // iso decrypt
                encRet = decryptedISOJson;

            } else if (mac_path.equals("KBLP")) { // ECR decrypt
                try {
                    Log.i(TAG, "*** gson.fromJson ECR");
                    jsonECR = gson.fromJson(decryptedISOJson.trim(), JsonDataStructure.JsonECR.class);
                    Log.i(TAG, "*** jsonISO.toString() ECR parsed");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return encRet;
                }

                // Overwrites the static ACApplication._id with this message's id; the JsonISO
                // branch below does the same.
                ACApplication._id = jsonECR._id;

                encRet = jsonECR.ecr_data;
                Log.i(TAG, "*** decoded decoded");

            } else {
                Log.e(TAG, "PLS DONT DU THAT :" + mac_path);

                try {
                    Log.i(TAG, "*** gson.fromJson");
                    jsonISO = gson.fromJson(decryptedISOJson.trim(), JsonDataStructure.JsonISO.class);
                    Log.i(TAG, "*** jsonISO.toString() : " + jsonISO.toJsonObject().length() + " keys");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return encRet;
                }

                ACApplication._id = jsonISO._id;
                Log.e(TAG, jsonISO._id);
                encRet = decryptedISOJson;
                Log.i(TAG, "*** decoded else : ");
                Log.i(TAG, "*** decoded decoded");

            }
        }

        return encRet;
    }


    /**
     * Zero-pads the input to the 8-byte block size, then encrypts with 3DES in ECB mode without
     * cipher padding. Returns null on any exception.
     */
    private static byte[] tripleDesEncrypt(byte[] key, byte[] sourceArray) {

        byte[] resultArray = null;
        byte[] triple_key = new byte[24];

        // A 16-byte key becomes K1K2K1 by copying its first 8 bytes onto the end. An 8-byte key is
        // repeated three times, and a 24-byte key is used as is.
        if (key.length == 24) {
            triple_key = Arrays.copyOf(key, 24);
        } else if (key.length == 16) {
            System.arraycopy(key, 0, triple_key, 0, 16);
            System.arraycopy(key, 0, triple_key, 16, 8);
        } else if (key.length == 8) {
            System.arraycopy(key, 0, triple_key, 0, 8);
            System.arraycopy(key, 0, triple_key, 8, 8);
            System.arraycopy(key, 0, triple_key, 16, 8);
        }

        try {
            SecretKeySpec cryptoKey = new SecretKeySpec(triple_key, TRIPLE_DES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRIPLE_DES_TRANSFORMATION);
            final int blockSize = cipher.getBlockSize();
            byte[] paddedSenc = zeroPadding(sourceArray, blockSize);
            resultArray = new byte[paddedSenc.length];

            cipher.init(Cipher.ENCRYPT_MODE, cryptoKey);

            int i = 0;
            // every block but the last is fed twice; only the second output is kept
            for (i = 0; i < paddedSenc.length - blockSize; i += blockSize) {
                byte[] buf = Arrays.copyOfRange(paddedSenc, i, i + blockSize);
                // ECB keeps no state between blocks, so the discarded output of the previous call
                // does not change what this call writes at offset i.
                cipher.update(buf);
                cipher.update(paddedSenc, i, blockSize, resultArray, i);
            }

            // The last block goes through doFinal at the offset where the loop stopped; for a
            // single-block input the loop is skipped and i is 0.
            cipher.doFinal(paddedSenc, i, blockSize, resultArray, i);

        } catch (Exception ex) {
            ex.printStackTrace();
            resultArray = null;
        }
        return resultArray;

    }

    /**
     * Inverse of tripleDesEncrypt with the same key expansion and block loop. Trailing zero bytes
     * of the plaintext are left in place for the caller to strip.
     */
    private static byte[] tripleDesDecrypt(byte[] key, byte[] sourceArray) {

        byte[] resultArray = null;
        byte[] triple_key = new byte[24];
        if (key.length == 24) {
            triple_key = Arrays.copyOf(key, 24);
        } else if (key.length == 16) {
            System.arraycopy(key, 0, triple_key, 0, 16);
            System.arraycopy(key, 0, triple_key, 16, 8);
        } else if (key.length == 8) {
            System.arraycopy(key, 0, triple_key, 0, 8);
            System.arraycopy(key, 0, triple_key, 8, 8);
            System.arraycopy(key, 0, triple_key, 16, 8);
        }

        try {

            SecretKeySpec cryptoKey = new SecretKeySpec(triple_key, TRIPLE_DES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRIPLE_DES_TRANSFORMATION);

            cipher.init(Cipher.DECRYPT_MODE, cryptoKey);
            final int blockSize = cipher.getBlockSize();

            byte[] paddedSenc = zeroPadding(sourceArray, blockSize);
            resultArray = new byte[paddedSenc.length];
            int i = 0;
            // every block but the last is fed twice; only the second output is kept
            for (i = 0; i < paddedSenc.length - blockSize; i += blockSize) {
                byte[] buf = Arrays.copyOfRange(paddedSenc, i, i + blockSize);
                cipher.update(buf);
                cipher.update(paddedSenc, i, blockSize, resultArray, i);
            }

            cipher.doFinal(paddedSenc, i, blockSize, resultArray, i);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultArray = null;
        }
        return resultArray;
    }

    /**
     * Returns the input array itself when its length is already a multiple of blockLength,
     * otherwise a zero-filled copy rounded up. For example, 13 bytes with block 8 leave remainder
     * 5, so 3 bytes are added, giving 16.
     */
    public static byte[] zeroPadding(byte[] bArray, int blockLength) {
        byte[] bRet = bArray;
        int len = bArray.length;
        int nReminder = len % blockLength;

        if ((nReminder > 0)) {
            int nPadding = blockLength - nReminder;
            byte[] nArray1 = new byte[len + nPadding];
            System.arraycopy(bArray, 0, nArray1, 0, len);
            bRet = nArray1;
        }
        return bRet;
    }

    /**
     * Joins the strings with commas and no spaces, the format getPublicKey splits on; an empty
     * array gives an empty string.
     */
    private static String arrayToString(String[] ar) {
        String str = "";
        for (int i = 0; i < ar.length; i++) {
            if (i > 0) {
                str += ",";
            }
            str += ar[i];
        }
        return str;
    }

    /**
     * Picks three row indexes and allows repeats. The bound is length - 1, so values fall in
     * 0..length-2 and the last row is never drawn.
     */
    public static String getRandomIndexes() {
        String[] indexes = new String[3];

        Random random = new Random();

        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = Integer.toString(random.nextInt(ACApplication.PUBLIC_KEY_ARRAY.length - 1));
        }

        return arrayToString(indexes);
    }

    public static byte[] getPublicKey() {
        return getPublicKey("");
    }

    /**
     * XORs three rows of the key table into one 16-byte key. An empty argument falls back to the
     * saved CONFIG_KEY_ARR_INDEXES, default "0,0,0", which yields row 0 because row 0 is XORed
     * with itself twice.
     */
    public static byte[] getPublicKey(String strIndexes) {
        Log.i("getPublicKey", "indexes : " + strIndexes);
        if (strIndexes.isEmpty()) {
            strIndexes = (String) ACApplication.sharedPref.getValue("CONFIG_KEY_ARR_INDEXES", "0,0,0");
            Log.i("getPublicKey", "SAVED indexes : " + strIndexes);
        }
        Log.i("getPublicKey", "After indexes : " + strIndexes);
        String[] indexes = strIndexes.split(",");
        // Exactly three slots: fewer entries leave the rest at 0, so "5" uses rows 5, 0 and 0, and
        // more than three entries throw. Each index must be a valid row of PUBLIC_KEY_ARRAY.
        int[] xorSources = new int[3];

        int i = 0;
        for (String str_idx : indexes) {
            xorSources[i] = Integer.parseInt(str_idx);
            i += 1;
        }

        byte[] resultArray = new byte[KEY_ARRAY_LINE_LENGTH];

        for (int x1 = 0; x1 < resultArray.length; x1++) {
            resultArray[x1] = (byte) (ACApplication.PUBLIC_KEY_ARRAY[xorSources[0]][x1] ^
                    ACApplication.PUBLIC_KEY_ARRAY[xorSources[1]][x1] ^
                    ACApplication.PUBLIC_KEY_ARRAY[xorSources[2]][x1]);
        }

        return resultArray;
    }


    public static String encrypt(String message, byte[] publicKey) {
        return encrypt(message, publicKey, false);
    }

    /**
     * Hashes the key bytes with SHA-256 and uses the first 24 of the 32 digest bytes as the 3DES
     * key. The UTF-8 message is zero-padded, encrypted and Base64-encoded with DEFAULT flags,
     * which wrap long output into lines. Any exception gives an empty string.
     */
    public static String encrypt(String message, byte[] publicKey, boolean BCN) {
        String encrypted = "";

        try {
            MessageDigest sha = MessageDigest.getInstance(SHA2_ALGORITHM);
            byte[] key = sha.digest(publicKey);

            byte[] dataInput = message.getBytes(StandardCharsets.UTF_8);
            byte[] cryptpkEncrypted = tripleDesEncrypt(Arrays.copyOfRange(key, 0, 24), dataInput);
            encrypted = Base64.encodeToString(cryptpkEncrypted, Base64.DEFAULT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encrypted;
    }

    public static String decrypt(String encryptedData, byte[] publicKey) {
        return decrypt(encryptedData, publicKey, false);
    }

    /**
     * Mirror of encrypt with the same key derivation. The bytes are read in the platform charset,
     * and trim() strips the trailing zero padding because NUL sorts below the space character.
     * Real leading or trailing whitespace is stripped too. Failure returns an empty string.
     */
    public static String decrypt(String encryptedData, byte[] publicKey, boolean BCN) {
        String decrypted = "";
        try {
            MessageDigest sha = MessageDigest.getInstance(SHA2_ALGORITHM);
            byte[] key = sha.digest(publicKey);
            byte[] bEncryptedData = Base64.decode(encryptedData, Base64.DEFAULT);

            byte[] cryptpkDecrypted = tripleDesDecrypt(Arrays.copyOfRange(key, 0, 24), bEncryptedData);
            decrypted = new String(cryptpkDecrypted);
            decrypted = decrypted.trim();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Encrypts an outgoing JSON request with a freshly drawn set of key rows. Returns the
     * six-hex-digit index prefix followed by the single-line Base64 text, the framing that
     * isoRespDecrypt and isoDataDecrypt read.
     */
    public static String isoReqEncrypt(String isoJsonString) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        int acq_index = (int) ACApplication.sharedPref.getValue("ACQ_SELECT", 0);
        String acq_key = AcqSwitchSharedPh.ReadDynAcq(acq_index);
        String acq_enc_key = AcqSwitchSharedPh.ReadDynEncKey(acq_index);
        Log.i(TAG, "*** keyIndexes : " + acq_enc_key);
        Log.i(TAG, "*** encryptedKey : " + acq_key);

        String decrypted_acq_key = decrypt(acq_key, getPublicKey(acq_enc_key));

        JsonDataStructure.JsonRet jsonRet = gson.fromJson(decrypted_acq_key, JsonDataStructure.JsonRet.class);
        String public_key = jsonRet.network_encryption_key;


        byte[] xorFrom = null;

        try {
            xorFrom = DtbUtils.hexToBytes(public_key.substring(0, 32));
        } catch (Exception e) {
            e.printStackTrace();
        }


        String strIndexes = getRandomIndexes();
        Log.i(TAG, "*** random indexes : " + strIndexes);

        byte[] xorTo = getPublicKey(strIndexes);


        byte[] xorRet = new byte[xorFrom.length];

        for (int i = 0; i < xorFrom.length; i++) {
            xorRet[i] = (byte) (xorFrom[i] ^ xorTo[i]);
        }

        String encryptedISOJson = encrypt(isoJsonString, xorRet);
        Log.i(TAG, "*** encryptedISOJson : " + encryptedISOJson);
        // Removes the line breaks that Base64.DEFAULT inserts, so the ciphertext is one unbroken
        // string.
        encryptedISOJson = encryptedISOJson.replace("\n", "").replace("\r", "");


        String[] indexes = strIndexes.split(",");
        // Each index becomes two uppercase hex digits, so "10,3,5" becomes "0A0305". Indexes from
        // getRandomIndexes stay below the table size, so two digits suffice while the table has at
        // most 256 rows.
        String s_index = String.format("%02X%02X%02X", Integer.parseInt(indexes[0]), Integer.parseInt(indexes[1]), Integer.parseInt(indexes[2]));
        return s_index + encryptedISOJson;
    }

    /**
     * Same key derivation and framing as isoDataDecrypt, but returns the decrypted text with no
     * JSON parsing or mac_path dispatch.
     */
    public static String isoRespDecrypt(String isoHexString) {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        byte KEY_LENGTH = 32;
        byte ENC_LENGTH = 6;
        int acq_index = (int) ACApplication.sharedPref.getValue("ACQ_SELECT", 0);
        String acq_key = AcqSwitchSharedPh.ReadDynAcq(acq_index);
        String acq_enc_key = AcqSwitchSharedPh.ReadDynEncKey(acq_index);
        Log.i(TAG, "*** decryptedKey : " + acq_key);

        String decrypted_acq_key = decrypt(acq_key, getPublicKey(acq_enc_key));

        JsonDataStructure.JsonRet jsonRet = gson.fromJson(decrypted_acq_key, JsonDataStructure.JsonRet.class);
        String public_key = jsonRet.network_encryption_key;

        byte[] xorFrom = null;

        try {
            xorFrom = DtbUtils.hexToBytes(public_key.substring(0, KEY_LENGTH));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        String strIndexes = "";
        // i advances inside the substring call, so each pass reads the next two hex characters; x
        // only decides whether to prepend a comma.
        for (int i = 0, x = 0; i < ENC_LENGTH; x += 1) {
            String tmp = Integer.toString(Integer.parseInt(isoHexString.substring(i, i += 2), 16));
            if (x > 0) {
                tmp = "," + tmp;
            }
            strIndexes += tmp;
        }

        Log.i(TAG, "*** indexes : " + strIndexes);
        byte[] xorTo = getPublicKey(strIndexes);


        byte[] xorRet = new byte[xorFrom.length];

        for (int i = 0; i < xorFrom.length; i++) {
            xorRet[i] = (byte) (xorFrom[i] ^ xorTo[i]);
        }

        String withoutIndexes = isoHexString.substring(ENC_LENGTH);
        Log.i(TAG, "*** withoutIndexes : " + withoutIndexes);

        String decryptedISOJson = decrypt(withoutIndexes, xorRet);
        Log.i(TAG, "*** decryptedISOJson : " + decryptedISOJson.length() + " chars");

        return decryptedISOJson;

    }

    /**
     * XORs the first len bytes of both arrays into a new array of length len. A null input, or a
     * len beyond either array, is logged and returns null.
     */
    public static byte[] xor(byte[] SourceA, byte[] SourceB, int len) {
        if ((SourceA == null) || (SourceB == null)) {
            Log.i(TAG, "xor a or b is null! a: " + SourceA + ", b: " + SourceB);
            return null;
        }

        if ((len > SourceA.length) || (len > SourceB.length)) {
            Log.i(TAG, "xor len: " + len + " out of range! a length: " + SourceA.length + ", b length: " + SourceB.length);
            return null;
        }

        byte[] resultArray = new byte[len];
        for (int i = 0; i < len; i++) {
            resultArray[i] = (byte) (SourceA[i] ^ SourceB[i]);
        }
        return resultArray;
    }
}
