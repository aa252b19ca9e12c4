/*
 * Builds a USB serial prober that recognizes only the one listed vendor/product pair and binds it
 * to the CP21xx driver.
 */
package mn.databank.ac.Utils;

import com.hoho.android.usbserial.driver.Cp21xxSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialProber;

public class CustomProber {

    /**
     * Each call creates a new table and prober.
     */
    public static UsbSerialProber getCustomProber() {
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(0x10C4, 0xEA60, Cp21xxSerialDriver.class); // CP21xx vendor/product id
        return new UsbSerialProber(customTable);
    }
}
