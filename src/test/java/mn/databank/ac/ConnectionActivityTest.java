package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mn.databank.ac.Utils.AcqSwitchSharedPh;

@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest extends StandIns {

    @Test
    public void initStoresTheTerminalAndKeysIt() throws Exception {
        initialize();
        assertEquals(false, ACApplication.sharedPref.getValue("IS_NEED_INIT", true));
        assertEquals("DB000101", ACApplication.sharedPref.getValue("TERMINAL_ID", ""));
        assertEquals("MR000101", ACApplication.sharedPref.getValue("MERCHANT_ID", ""));
        assertTrue(((String) ACApplication.sharedPref.getValue("TERMINAL_SN", "")).startsWith("S300"));
        assertEquals("104", ACApplication.sharedPref.getValue("TERMINAL_VERSION", ""));
        assertEquals("FW-2.4.1", ACApplication.sharedPref.getValue("TERMINAL_FIRMWARE", ""));
        assertEquals("cashier@narantuul.mn", ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_USER", ""));
        assertFalse(((String) ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_DATE", "")).isEmpty());
        assertFalse(AcqSwitchSharedPh.ReadDynAcq(0).contains("network_encryption_key"));
        assertEquals("DB000101", terminal.terminalId);
        assertFalse(terminal.workingKey.isEmpty());
    }
}
