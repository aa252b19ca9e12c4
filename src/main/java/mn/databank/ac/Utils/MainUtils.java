/*
 * Runs one ECR operation over a USB serial link. operationStarter marks the shared transaction
 * flag busy, finds the USB device whose vendor and product IDs match, opens it and its first
 * serial port, and passes the port to the EcrOperation call chosen by the bundle's "operation"
 * value. The port is closed and the flag released before the JSON result is returned. Each return
 * path sets the flag free again, and failures come back as RequestReceiver.buildNG objects
 * carrying a code: D01, D02, D03, S01 or E006. activityStarter is a separate helper that only
 * launches an activity.
 */
package mn.databank.ac.Utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mn.databank.ac.Broadcasts.RequestReceiver;
import mn.databank.ac.Operation.EcrOperation;
import mn.databank.ac.Structs.JsonDataStructure;

import org.json.JSONObject;

public class MainUtils {


    private static final String TAG = "MAIN UTILS";

    /**
     * Starts targetActivity from the given activity; a null target does nothing.
     */
    public static void activityStarter(Activity activity, Class targetActivity) {
        if (targetActivity != null) {
            Intent intent = new Intent(activity, targetActivity);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the response JSON for the requested operation, or an error object from buildNG. The
     * whole serial exchange happens inside this call, because the port stays open until the chosen
     * EcrOperation method returns. Once a device is found, the bundle must be non-null, since
     * "operation", "extra" and "qr" are read from it outside any catch.
     */
    public static JSONObject operationStarter(Context context, Bundle bundle) {
        // The flag is set busy before any check, so every early return below must set it back to
        // true; a new exit path that skips this leaves the flag false.
        TransactionCls.setIsTranFree(false);
        if (context == null) {
            TransactionCls.setIsTranFree(true);
            // A null context reuses code D01, the same code as the missing-operation result at the
            // end.
            return RequestReceiver.buildNG("Context", "D01");
        }
        Log.i(TAG, "operationStarter Called");
        //GET DEVICE LIST
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.i(TAG, "usbManager : " + manager);

        UsbSerialProber usbCustomProber = CustomProber.getCustomProber();
        UsbSerialDriver usbSerialDriver = null;
        HashMap<String, UsbDevice> usbDevices = manager.getDeviceList();
        // The loop does not stop at a match. With several matching devices the driver probed last
        // is kept, and a probe that returns null overwrites a driver found earlier.
        for (UsbDevice device : usbDevices.values()) {
            int deviceVID = device.getVendorId();
            int devicePID = device.getProductId();

            // Only this one vendor and product ID pair is accepted; any other USB device is
            // ignored.
            if (deviceVID == 0x10C4 && devicePID == 0xEA60) {
                usbSerialDriver = usbCustomProber.probeDevice(device);
            }
        }

        if (usbSerialDriver != null) {
            // The device is opened before permission is requested, and the request is sent whether
            // or not the open worked. A null connection is then logged as a permission or open
            // failure, according to hasPermission, and ends with D02.
            UsbDeviceConnection connection = manager.openDevice(usbSerialDriver.getDevice());
            // Permission is requested asynchronously. The answer arrives later as a broadcast with
            // this action, to this app alone, and is not awaited here. The system fills in its
            // extras, so it stays mutable.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("mn.databank.ac.GRANT_USB").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
            manager.requestPermission(usbSerialDriver.getDevice(), pendingIntent);
            if (connection == null) {
                if (!manager.hasPermission(usbSerialDriver.getDevice())) Log.e(TAG, "connection failed: permission denied");
                else Log.e(TAG, "connection failed: open failed");
                TransactionCls.setIsTranFree(true);
                return RequestReceiver.buildNG("Failed to open device", "D02");
            }
            // Only the driver's first port is used.
            UsbSerialPort p = usbSerialDriver.getPorts().get(0);
            try {
                p.open(connection);
                // 115200 baud, 8 data bits, 1 stop bit and parity 0, which is the library's value
                // for no parity.
                p.setParameters(115200, 8, 1, 0);
                Log.i(TAG, "Connected");
            } catch (IOException e) {
                // A port that fails to open gives S01; its connection is closed and the flag
                // cleared.
                e.printStackTrace();
                connection.close();
                TransactionCls.setIsTranFree(true);
                return RequestReceiver.buildNG("USB Serial error", "S01");
            }

            String device_tran_id;
            Date date = new Date();
            // The ID is 14 digits of local time on the 24-hour clock, unique only to the second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            device_tran_id = dateFormat.format(date);

            //get values
            JSONObject respJson = new JSONObject();
            String operation = bundle.getString("operation");
            // The "extra" value is read for every operation. SALE, MPM and CPM parse it as an
            // integer, INIT parses it as JSON, and VOID sends it as the db_ref_no of the sale to
            // void. A null or unreadable value there ends the operation with E006.
            String extra = bundle.getString("extra");
            // Only CPM uses qr; MPM passes null in its place.
            String qrString = bundle.getString("qr");

            // A missing operation skips the switch, closes the port and ends with the D01 "Device
            // Not found" result below.
            if (operation != null) {
                try {
                    switch (operation) {
                        case "SALE":
                            Log.i(TAG, "SALE");
                            respJson = EcrOperation.SaleOperation(context, p, device_tran_id, Integer.valueOf(extra));
                            break;
                        case "UPDATE":
                            Log.i(TAG, "UPDATE");
                            boolean ret = EcrOperation.UpdateOperation(context, p);
                            Log.i(TAG, String.valueOf(ret));
                            break;
                        case "ECHO":
                            Log.i(TAG, "ECHO");
                            respJson = EcrOperation.EchoOperation(p, device_tran_id, context);
                            break;
                        case "MASTER_KEY":
                            Log.i(TAG, "MASTER_KEY");
                            boolean respBool = EcrOperation.MasterKey(p);
                            Log.i(TAG, String.format("respBool %b", respBool));
                            break;
                        case "INIT":
                            Log.i(TAG, "INIT");
                            // "extra" carries the init data as JSON
                            String terminalId;
                            String merchantId;
                            String merchantName;
                            String merchantNameHex;

                            Gson gson = new Gson();
                            // The JSON must hold a ret object; without it the getters below throw,
                            // and the catch turns that into E006.
                            JsonDataStructure.JsonResponse jsonResponse = gson.fromJson(extra, JsonDataStructure.JsonResponse.class);

                            terminalId = jsonResponse.ret.getTerminal_id();
                            merchantId = jsonResponse.ret.getMerchant_id();
                            merchantName = jsonResponse.ret.getMerchant_name();
                            merchantNameHex = jsonResponse.ret.getMerchant_name_hex();

                            Log.e(TAG, "RETURNING INIT RESP");
                            respJson = EcrOperation.InitOperation(p, terminalId, merchantId, merchantName, merchantNameHex);
                            Log.e(TAG, "DONE INIT RESP");
                            break;
                        case "VOID":
                            Log.i(TAG, "VOID");
                            respJson = EcrOperation.VoidOperation(context, p, device_tran_id, extra);
                            break;
                        case "SETTLEMENT":
                            Log.i(TAG, "SETTLEMENT");
                            respJson = EcrOperation.SettlementOperation(context, p, device_tran_id);
                            break;
                        case "LASTTXN":
                            Log.i(TAG, "LASTTXN");
                            boolean lastTxn = EcrOperation.LastTxnOperation(context, p);
                            Log.i(TAG, String.valueOf(lastTxn));
                            break;
                        case "PING":
                            Log.i(TAG, "PING");
                            respJson = EcrOperation.PingOperation(p);
                            Log.i(TAG, String.format("respJson %s", respJson.toString()));
                            break;
                        case "SKEY":
                            Log.i(TAG, "SKEY");
                            respJson = EcrOperation.SkeyOperation(p, device_tran_id, context);
                            break;
                        case "MPM":
                            Log.i(TAG, "MPM");
                            boolean isQrSuccess = EcrOperation.QrSaleOperation(context, p, device_tran_id, Integer.parseInt(extra), null);
                            Log.i(TAG, String.valueOf(isQrSuccess));
                            break;
                        case "CPM":
                            Log.i(TAG, "CPM");
                            isQrSuccess = EcrOperation.QrSaleOperation(context, p, device_tran_id, Integer.parseInt(extra), qrString);
                            Log.i(TAG, String.valueOf(isQrSuccess));
                            break;
                        default:
                            break;
                    }
                } catch (RuntimeException e) {
                    // A missing or unreadable extra ends here; the port is still closed below.
                    Log.e(TAG, "operation failed", e);
                    respJson = RequestReceiver.buildNG("ECR error", "E006");
                }

                Log.e(TAG, "GOT RESULT CLOSING PORT");

                // A close failure is only printed; the response built above is still returned.
                try {
                    p.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                TransactionCls.setIsTranFree(true);
                return respJson;
            }
            try {
                p.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // This is reached when no attached device matched or the prober gave no driver for it.
            TransactionCls.setIsTranFree(true);
            return RequestReceiver.buildNG("Failed to get device driver", "D03");
        }
        TransactionCls.setIsTranFree(true);
        return RequestReceiver.buildNG("Device Not found", "D01");
    }
}
