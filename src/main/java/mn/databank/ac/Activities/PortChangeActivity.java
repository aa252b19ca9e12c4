package mn.databank.ac.Activities;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.databank.ac.R;
import mn.databank.ac.Variables.GlobalVariables;

/**
 * Холбогдсон USB төхөөрөмжөөс ашиглах төхөөрөмжийг
 * сонгох дэлгэц
 */
public class PortChangeActivity extends BaseActivity {

    /**
     * Төхөөрөмж сонгох цэс
     */
    AutoCompleteTextView autoCompleteTextView;

    /**
     * AutoCompleteTextView Дэлгэцээ dropdown-руу болгоно
     */
    ArrayAdapter<String> adapterItems;

    /**
     * Девайс жагсаалт
     */
    List<UsbDevice> deviceList;

    /**
     * Лог таг
     */
    private static final String TAG = "PORT CHANGE ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_change);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        // A snapshot of the devices attached when the screen opens. Devices plugged in later are
        // listed only when it is recreated.
        deviceList = new ArrayList<>(devices.values());
        getPorts();
    }

    /**
     * Холбогдсон USB төхөөрөмжүүдийн нэрийг жагсааж,
     * сонгосон төхөөрөмжийг хадгална
     */
    protected void getPorts(){
        List<String> deviceNames = new ArrayList<>();
        for (UsbDevice device : deviceList) {
            // getProductName can be null, and then the device's name stands in. Two devices can
            // share a name. The choice is kept by name, not by device.
            deviceNames.add(device.getProductName() != null ? device.getProductName() : device.getDeviceName());
        }
        adapterItems = new ArrayAdapter<>(this,R.drawable.input_select,deviceNames);
        autoCompleteTextView = findViewById(R.id.selectPortList);
        autoCompleteTextView.setAdapter(adapterItems);
        autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            Object selectedItem = parent.getItemAtPosition(position);
            if (selectedItem instanceof String) {
                // Only the product name string is kept in DEVICE, and the screen closes right
                // after saving it.
                GlobalVariables.DEVICE = (String) selectedItem;
                Toast.makeText(this," Төхөрөмжийг хадгаллаа " ,Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
