/*
 * Checks helpers directly, with no activity and no server: Convert's BCD, byte-order and padding
 * routines; the TlvBuilder frame round trip and its refusal of a damaged frame; EcrOperation
 * reading a reply split across two reads; DtbException's JSON; Gson mapping of JsonDataStructure;
 * and CurrencyConverter. The TLV tests call Constants.prepareGlobals before they build any frame.
 */
package mn.databank.ac.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDeviceConnection;

import com.google.gson.Gson;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mn.databank.ac.Constants.Constants;
import mn.databank.ac.Operation.EcrOperation;
import mn.databank.ac.Structs.JsonDataStructure;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void convertPacksHexWithPaddingAndByteOrders() {
        // An odd digit count needs one nibble of padding, so "123" becomes 01 23 when padded left
        // and 12 30 when padded right.
        assertArrayEquals(new byte[]{0x01, 0x23}, Convert.strToBcd("123", Convert.EPaddingPosition.PADDING_LEFT));
        assertArrayEquals(new byte[]{0x12, 0x30}, Convert.strToBcd("123", Convert.EPaddingPosition.PADDING_RIGHT));
        assertEquals("0AFF", Convert.bcdToStr(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x12, 0x34}, Convert.shortToByteArray((short) 0x1234, Convert.EEndian.BIG_ENDIAN));
        // Little-endian reads the lowest byte first, so 78 56 34 12 gives 0x12345678.
        assertEquals(0x12345678, Convert.intFromByteArray(new byte[]{0x78, 0x56, 0x34, 0x12}, 0, Convert.EEndian.LITTLE_ENDIAN));
        assertEquals("0042", Convert.stringPadding("42", '0', 4, Convert.EPaddingPosition.PADDING_LEFT));
        // The BCD text "000123" reads as decimal 123, with the leading zeros dropped.
        assertEquals(123, Convert.bcdToDecimal("000123"));
    }

    @Test
    public void tlvFrameReadsBackAndABadLrcIsRefused() throws Exception {
        Constants.prepareGlobals();
        TlvBuilder frame = new TlvBuilder((byte) 0x01);
        frame.AddTag((short) 0xDB81, "20261217101010");
        // An int tag reads back as twelve-digit text, so 123450 comes back as "000000123450".
        frame.AddTag((short) 0xDB04, 123450);
        byte[] bytes = frame.toBytes();
        JSONObject json = new TlvBuilder(bytes, bytes.length).toJsonObject();
        assertEquals("20261217101010", json.getString("db_ref_no"));
        assertEquals("000000123450", json.getString("amount"));

        // Flipping one bit of the last byte makes ReadData refuse the frame. The parsing
        // constructor turns the same bytes into an error with code S01.
        bytes[bytes.length - 1] ^= 0x01;
        assertFalse(TlvBuilder.ReadData(bytes, bytes.length, new TlvBuilder((byte) 0)));
        assertEquals("S01", new TlvBuilder(bytes, bytes.length).toJsonObject().getJSONObject("msg").getString("code"));
    }

    /** A port whose reply comes in two reads, as a USB device may hand it over. */
    private static class ChunkedPort implements UsbSerialPort {
        /**
         * Each queued array is returned by one read, in order. Once the list is empty, a read
         * returns 0 bytes.
         */
        final List<byte[]> reads = new ArrayList<>();

        public void open(UsbDeviceConnection connection) { }
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) { }
        public void write(byte[] src, int timeout) { }
        public void close() { }

        public int read(byte[] dest, int timeout) {
            if (reads.isEmpty()) {
                return 0;
            }
            byte[] next = reads.remove(0);
            System.arraycopy(next, 0, dest, 0, next.length);
            return next.length;
        }
    }

    @Test
    public void aReplyInTwoReadsIsReadWhole() throws Exception {
        Constants.prepareGlobals();
        TlvBuilder reply = new TlvBuilder((byte) 0x70);
        reply.AddTag((short) 0xDB31, "s300");
        reply.AddTag((short) 0xDB32, "S300123456");
        byte[] bytes = reply.toBytes();
        ChunkedPort port = new ChunkedPort();
        // The frame is split after 10 bytes, so PingOperation has to keep reading until the rest
        // arrives in order to get both fields.
        port.reads.add(Arrays.copyOf(bytes, 10));
        port.reads.add(Arrays.copyOfRange(bytes, 10, bytes.length));
        JSONObject ping = EcrOperation.PingOperation(port);
        assertEquals("s300", ping.getString("terminal_model"));
        assertEquals("S300123456", ping.getString("reader_id"));
    }

    @Test
    public void errorsAndBankRepliesKeepTheirFields() throws Exception {
        Exception cause = new IOException("refused");
        DtbException.DBTransactionException error = new DtbException.DBTransactionException("E005", cause);
        assertEquals(cause, error.getCause());
        // The code passed in becomes the msg body, and the cause is kept as given.
        assertEquals("E005", error.toJson().getJSONObject("msg").getString("body"));
        // With a null code, the body falls back to fixed text.
        assertEquals("Алдаа", new DtbException.DBTransactionException(null).toJson().getJSONObject("msg").getString("body"));
        Gson gson = new Gson();
        assertEquals("s300", gson.fromJson("{\"terminal_model\":\"s300\",\"merchant_id\":\"MR1\"}",
                JsonDataStructure.SwitchKeyResultJson.class).getTerminal_model());
        // lp_res_data maps to a JSON object, so its fields are read as JSON elements.
        assertEquals("7", gson.fromJson("{\"lp_res_data\":{\"points\":\"7\"}}",
                JsonDataStructure.JsonISO.class).getLp_res_data().get("points").getAsString());
    }

    @Test
    public void currencyUsesTwoDecimalsForMongoliaAndTheCurrencyElsewhere() {
        Locale mongolia = new Locale("mn", "MN");
        String tugrik = CurrencyConverter.convert(-123456L, mongolia);
        // Only the sign and the order of the digits are checked, because separators and the
        // currency symbol come from the locale data. Parse gives back the same amount once the
        // sign is removed.
        assertTrue(tugrik, tugrik.startsWith("-") && tugrik.replaceAll("[^0-9]", "").equals("123456"));
        assertEquals(Long.valueOf(123456), CurrencyConverter.parse(tugrik.substring(1), mongolia));
        // The yen has no decimals, so 500 is shown as ￥500.
        assertEquals("￥500", CurrencyConverter.convert(500L, Locale.JAPAN));
        // Text that cannot be parsed gives 0 rather than an exception.
        assertEquals(Long.valueOf(0), CurrencyConverter.parse("not money", Locale.US));
    }
}
