/*
 * Keeps a list of Bluetooth devices found while scanning, shows each as a row with its name and
 * address, and keeps the rows sorted by signal strength. Scan results arrive through update, which
 * refreshes the RSSI of a device already listed or adds a new entry, then re-sorts strongest first
 * and redraws. The adapter and its own field share the list passed to the constructor, so changes
 * made through either show in the other.
 */
package com.solrenex.vsnconnect.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.tsu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for holding scanned devices.
 */
public class ScannedDeviceAdapter extends ArrayAdapter<ScannedDevice> {

    /**
     * The same list object handed to the superclass, so adding to or sorting it here changes what
     * getItem and getCount return.
     */
    private List<ScannedDevice> list;
    private LayoutInflater inflater;
    private int resId;

    public ArrayList<ScannedDevice> getDeviceList() {
        // Returns a copy, so callers can iterate or change it without touching the rows on screen.
        return new ArrayList<ScannedDevice>(list);
    }

    public ScannedDeviceAdapter(Context context, int resource, List<ScannedDevice> list) {
        super(context, resource, list);

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resId = resource;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScannedDevice device = getItem(position);

        // Reuses a recycled row when the list view offers one; otherwise inflates the layout given
        // to the constructor.
        View view = (convertView != null) ? convertView : inflater.inflate(this.resId, null);

        TextView txtName = view.findViewById(R.id.device_name);
        TextView txtAddress = view.findViewById(R.id.device_address);

        txtName.setText(device.getDisplayName());
        txtAddress.setText(device.getDevice().getAddress());

        return view;
    }

    public void update(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Find device and update current RSSI reading
        if (device == null || device.getAddress() == null) {
            return;
        }

        boolean found = false;
        for (ScannedDevice scanned : list) {
            // Devices are matched by hardware address; the first match takes the new reading and
            // the search stops.
            if (device.getAddress().equals(scanned.getDevice().getAddress())) {
                found = true;
                scanned.setRssi(rssi);
                break;
            }
        }

        // Add new device reading
        if (!found) {
            // scanRecord is not kept; a new entry holds only the device and its RSSI.
            list.add(new ScannedDevice(device, rssi));
        }

        // Sort the list by strength (highest first)
        Collections.sort(list, new Comparator<ScannedDevice>() {
            @Override
            public int compare(ScannedDevice lhs, ScannedDevice rhs) {
                // Higher RSSI sorts first: for -40 against -70, -40 is greater, so the comparator
                // returns -1 and -40 comes before -70.
                if (lhs.getRssi() == rhs.getRssi())
                    return 0;
                else if (lhs.getRssi() < rhs.getRssi())
                    return 1;
                else if (lhs.getRssi() > rhs.getRssi())
                    return -1;

                return 0;
            }
        });

        // Needed because the list was changed directly rather than through the adapter's add
        // methods.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties the backing list and refreshes the view.
        list.clear();
        notifyDataSetChanged();
    }

}
