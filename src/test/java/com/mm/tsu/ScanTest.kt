/*
 * Tests Bluetooth LE scanning in ScanActivity and the ordering rules of ScannedDeviceAdapter. The
 * first test grants the scan permissions, enables the shadow adapter, feeds results through the
 * one registered scan callback and reads the list rows; stopping the activity must unregister that
 * callback. The second test works on the adapter alone. A null device is dropped, equal signals
 * keep arrival order, a blank name shows as Unknown device, the exposed list is a copy, and clear
 * notifies once.
 */
package com.mm.tsu

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.database.DataSetObserver
import android.os.Looper
import android.widget.ListView
import android.widget.TextView

import com.solrenex.vsnconnect.ScanActivity
import com.solrenex.vsnconnect.adapter.ScannedDeviceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class ScanTest {

    /**
     * Builds a device for an address with no real hardware; the name is set on its shadow.
     */
    private fun device(address: String, name: String) =
        ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }

    @Test
    fun scanResultsShowStrongestFirstWithNameAndAddress() {
        // Granted before the activity starts, so its checks pass when it begins scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val bluetooth = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(bluetooth).setEnabled(true)
        val controller = Robolectric.buildActivity(ScanActivity::class.java).setup()
        val scanner = shadowOf(bluetooth.bluetoothLeScanner)
        val band = device("00:11:22:33:44:01", "Band")
        val tag = device("00:11:22:33:44:02", "Tag")
        // Band is seen twice, first at -70 and then at -40 after Tag's -50. Expecting two rows,
        // Band then Tag, means a repeat replaces the earlier entry and rows sort by latest signal,
        // strongest first: -40 beats -50.
        for ((device, rssi) in listOf(band to -70, tag to -50, band to -40)) {
            // single() fails if the activity registered no callback or more than one.
            scanner.scanCallbacks.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, rssi, 0))
        }
        // Idled so any work the callback posted to the main thread runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The activity's content is a bare ListView, the first child of android.R.id.content.
        val list = controller.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Rows are built through getView with no recycled view, as on a first layout.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Band", "Tag"), rows.map { it.findViewById<TextView>(R.id.device_name).text.toString() })
        assertEquals(listOf("00:11:22:33:44:01", "00:11:22:33:44:02"), rows.map { it.findViewById<TextView>(R.id.device_address).text.toString() })
        // stop() takes the activity through pause and stop; afterwards no scan callback may remain
        // registered.
        controller.stop()
        assertTrue(scanner.scanCallbacks.isEmpty())
    }

    @Test
    fun noDeviceIsIgnoredEqualSignalsKeepOrderAndListIsACopy() {
        val adapter = ScannedDeviceAdapter(app, R.layout.list_item_scanned_device, ArrayList())
        // A null device must be ignored rather than add a row.
        adapter.update(null, -30, null)
        assertEquals(0, adapter.count)
        adapter.update(device("00:11:22:33:44:01", "Band"), -60, null)
        // Same -60 as Band but added second, so it must stay second; the empty name must display
        // as Unknown device.
        adapter.update(device("00:11:22:33:44:02", ""), -60, null)
        // Clearing the returned deviceList must leave the adapter's own entries untouched, so
        // deviceList has to be a copy.
        adapter.deviceList.clear()
        assertEquals(listOf("Band", "Unknown device"), (0 until adapter.count).map { adapter.getItem(it)!!.displayName })
        var changes = 0
        adapter.registerDataSetObserver(object : DataSetObserver() { override fun onChanged() { changes++ } })
        // clear() must notify observers once, not once per removed item.
        adapter.clear()
        assertEquals(1, changes)
        assertEquals(0, adapter.count)
    }
}
