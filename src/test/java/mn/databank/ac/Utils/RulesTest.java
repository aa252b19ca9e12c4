package mn.databank.ac.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import mn.databank.ac.Constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void convertPacksHexWithPaddingAndByteOrders() {
        assertArrayEquals(new byte[]{0x01, 0x23}, Convert.strToBcd("123", Convert.EPaddingPosition.PADDING_LEFT));
        assertArrayEquals(new byte[]{0x12, 0x30}, Convert.strToBcd("123", Convert.EPaddingPosition.PADDING_RIGHT));
        assertEquals("0AFF", Convert.bcdToStr(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x12, 0x34}, Convert.shortToByteArray((short) 0x1234, Convert.EEndian.BIG_ENDIAN));
        assertEquals(0x12345678, Convert.intFromByteArray(new byte[]{0x78, 0x56, 0x34, 0x12}, 0, Convert.EEndian.LITTLE_ENDIAN));
        assertEquals("0042", Convert.stringPadding("42", '0', 4, Convert.EPaddingPosition.PADDING_LEFT));
        assertEquals(123, Convert.bcdToDecimal("000123"));
    }

    @Test
    public void tlvFrameReadsBackAndABadLrcIsRefused() throws Exception {
        Constants.prepareGlobals();
        TlvBuilder frame = new TlvBuilder((byte) 0x01);
        frame.AddTag((short) 0xDB81, "20261217101010");
        frame.AddTag((short) 0xDB04, 123450);
        byte[] bytes = frame.toBytes();
        JSONObject json = new TlvBuilder(bytes, bytes.length).toJsonObject();
        assertEquals("20261217101010", json.getString("db_ref_no"));
        assertEquals("000000123450", json.getString("amount"));

        bytes[bytes.length - 1] ^= 0x01;
        assertFalse(TlvBuilder.ReadData(bytes, bytes.length, new TlvBuilder((byte) 0)));
        assertTrue(new TlvBuilder(bytes, bytes.length).toJsonObject().length() == 0);
    }

    @Test
    public void currencyUsesTwoDecimalsForMongoliaAndTheCurrencyElsewhere() {
        Locale mongolia = new Locale("mn", "MN");
        String tugrik = CurrencyConverter.convert(-123456L, mongolia);
        assertTrue(tugrik, tugrik.startsWith("-") && tugrik.replaceAll("[^0-9]", "").equals("123456"));
        assertEquals(Long.valueOf(123456), CurrencyConverter.parse(tugrik.substring(1), mongolia));
        assertEquals("￥500", CurrencyConverter.convert(500L, Locale.JAPAN));
        assertEquals(Long.valueOf(0), CurrencyConverter.parse("not money", Locale.US));
    }
}
