/*
 * Stand-in for the USB-serial driver library (com.hoho.android.usbserial.driver), which no
 * registry here serves: only the members the app calls. In place of the USB cable its port
 * carries the bytes over a TCP socket to the terminal at the address of the system property
 * usb_serial_tcp ("host:port", 127.0.0.1:18300 when unset).
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

/**
 * Each driver keeps the device it was given and exposes a single TcpPort, whose read returns 0 on
 * timeout and returns a lone ACK or NAK byte as a one-byte read.
 */
public class Cp21xxSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port = new TcpPort();

    public Cp21xxSerialDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private static class TcpPort implements UsbSerialPort {
        private Socket socket;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (socket != null) {
                throw new IOException("Already open");
            }
            String[] address = System.getProperty("usb_serial_tcp", "127.0.0.1:18300").split(":");
            socket = new Socket(address[0], Integer.parseInt(address[1]));
            socket.setTcpNoDelay(true);
        }

        /**
         * This stub ignores the baud rate, data bits, stop bits and parity, unlike the library's
         * CP21xx driver, which sends them to the chip.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (socket == null) {
                throw new IOException("Not open");
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (socket == null) {
                throw new IOException("Not open");
            }
            InputStream in = socket.getInputStream();
            socket.setSoTimeout(timeout);
            int first;
            try {
                first = in.read();
            } catch (SocketTimeoutException e) {
                return 0;
            }
            if (first < 0) {
                throw new IOException("Connection closed");
            }
            dest[0] = (byte) first;
            if (first == 0x06 || first == 0x15) {
                // the terminal sends ACK and NAK as USB packets of their own
                return 1;
            }
            int size = 1;
            int available = Math.min(in.available(), dest.length - 1);
            if (available > 0) {
                size += in.read(dest, 1, available);
            }
            return size;
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (socket == null) {
                throw new IOException("Not open");
            }
            socket.getOutputStream().write(src);
            socket.getOutputStream().flush();
        }

        @Override
        public void close() throws IOException {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }
}
