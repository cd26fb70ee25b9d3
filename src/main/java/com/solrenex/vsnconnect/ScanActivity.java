package com.solrenex.vsnconnect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.neopanicguard.neopg.util.PermissionUtils;
import com.mm.tsu.R;
import com.solrenex.vsnconnect.adapter.ScannedDevice;
import com.solrenex.vsnconnect.adapter.ScannedDeviceAdapter;

import java.util.ArrayList;

/**
 * Lists the Bluetooth LE devices around, strongest signal first, while the screen is shown.
 */
public class ScanActivity extends AppCompatActivity {

    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= 31
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private ScannedDeviceAdapter adapter;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            runOnUiThread(() -> adapter.update(result.getDevice(), result.getRssi(),
                    record == null ? null : record.getBytes()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ScannedDeviceAdapter(this, R.layout.list_item_scanned_device, new ArrayList<ScannedDevice>());
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PermissionUtils.isPermissionsGranted(this, PERMISSIONS)) {
            startScan();
        } else {
            PermissionUtils.callPermissions(this, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isPermissionsGranted(this, PERMISSIONS) && scanner == null) {
            startScan();
        }
    }

    private void startScan() {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }
}
