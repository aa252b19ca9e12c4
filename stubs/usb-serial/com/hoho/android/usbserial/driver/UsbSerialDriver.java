/*
 * Stand-in for the USB-serial driver library (com.hoho.android.usbserial.driver), which no
 * registry here serves: only the members the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
