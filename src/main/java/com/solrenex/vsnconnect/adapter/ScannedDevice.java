package com.solrenex.vsnconnect.adapter;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned device with its latest signal strength.
 */
public class ScannedDevice {

    private static final String UNKNOWN_NAME = "Unknown device";

    private final BluetoothDevice device;
    private int rssi;

    public ScannedDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDisplayName() {
        String name = device.getName();
        return (name == null || name.isEmpty()) ? UNKNOWN_NAME : name;
    }
}
