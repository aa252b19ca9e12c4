/*
 * Checks the encrypted ISO path end to end. A step encrypted by the app must open at the bank, and
 * the bank's reply must open again with DtbCryptoUtils.isoDataDecrypt. A reply that opens to text
 * other than JSON decrypts to an empty string. A bank that holds another key for the terminal
 * refuses the request.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

import mn.databank.ac.Utils.DtbCryptoUtils;
import mn.databank.ac.Utils.DtbUtils;

@RunWith(RobolectricTestRunner.class)
public class IsoCryptoTest extends StandIns {

    /**
     * iso_99 is the hex of ASCII text, so "mti" becomes 6D7469.
     */
    private static JSONObject echoStep() throws Exception {
        return new JSONObject().put("operation", "ECHO").put("db_ref_no", "31")
                .put("iso_99", DtbUtils.bytesToHex("mti=0800;proc=990000;ref=31".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void requestOpensAtTheBankAndItsReplyOpensInTheApp() throws Exception {
        initialize();
        JSONObject reply = DtbUtils.sendISOToDataBank(ACApplication.appContext, "", echoStep(), "ECHO");
        assertEquals("ok", reply.getString("status_code"));
        // The reply's iso_data_1 opens only when the same service name is given.
        JSONObject iso = new JSONObject(DtbCryptoUtils.isoDataDecrypt(reply.getJSONObject("ret").getString("iso_data_1"), "ECHO"));
        assertEquals("000", iso.getString("resp_code"));
        // DB98 echoes the request's text back, hex encoded.
        assertTrue(new String(DtbUtils.hexToBytes(iso.getString("DB98")), StandardCharsets.US_ASCII).contains("ref=31"));
        // Nothing logged under the crypto tag may contain the decrypted reply's fields.
        assertFalse(ShadowLog.getLogsForTag(DtbCryptoUtils.TAG).stream().anyMatch(l -> l.msg.contains("resp_code")));
        // a reply that opens to no JSON gives nothing, for the ECR step and any other
        String notJson = DtbCryptoUtils.isoReqEncrypt("not json");
        assertEquals("", DtbCryptoUtils.isoDataDecrypt(notJson, "KBLP"));
        assertEquals("", DtbCryptoUtils.isoDataDecrypt(notJson, "VOID"));
    }

    @Test
    public void requestUnderAnotherKeyIsRefused() throws Exception {
        initialize();
        // A different key registered for the terminal at the bank makes the request unreadable
        // there, and the reply is "ng".
        bank.networkKeys.put("DB000101", "00112233445566778899AABBCCDDEEFF");
        assertEquals("ng", DtbUtils.sendISOToDataBank(ACApplication.appContext, "", echoStep(), "ECHO").getString("status_code"));
    }
}
