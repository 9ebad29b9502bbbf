package com.dravanex.struct.brivolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrivoLioManagerTest {

    @Test
    public void initLibStartsTheCentreAndTheManagerAnswers() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(BleOperator.initLib(null));
        assertNull(BrivoLioManager.getInstance());

        assertTrue(BleOperator.initLib(app));
        assertSame(app, BleOperator.getCtx());
        BrivoLioManager manager = BrivoLioManager.getInstance();
        assertNotNull(manager);
        // No executor for a device that was never connected: the command is refused, not queued.
        assertSame(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, manager.reset(advertised("AA:BB:CC:DD:EE:01")));
        assertSame(LibCommonResponse.PARAMETER_INVALID, manager.connect(new BrivoLioDevice(), null));
    }

    /**
     * Advertisements go through the centre's scan (BleOperator.startScan, the LE scanner's
     * callback) to BrivoLioManager.onDeviceAppear, on one ordered callback thread: only the last
     * one, the only one with every part, becomes a device.
     */
    @Test
    public void onlyAFullSlimScaleAdvertisementBecomesADevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleOperator.initLib(app);
        BrivoLioManager manager = BrivoLioManager.getInstance();
        LinkedBlockingQueue<BrivoLioDevice> found = new LinkedBlockingQueue<>();
        manager.setDeviceScanListener(found::add);
        BleOperator.addScanListener(manager);

        assertSame(LibCommonResponse.SUCCESS, BleOperator.startScan());
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:02", advertisement(0xF600, 0xFFFF, 0x63)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:03", advertisement(0xF500, 0x01A8, 0x63)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:04", advertisement(0xF500, 0xFFFF, 0x65)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:05", advertisement(0xF500, 0xFFFF, 0x63)));

        BrivoLioDevice device = found.poll(5, TimeUnit.SECONDS);
        BleOperator.stopScan();
        assertNotNull(device);
        assertEquals("AA:BB:CC:DD:EE:05", device.getMac());
        assertEquals(-60, device.rssi);
        assertEquals("1234", device.internalModel);
        assertTrue(device.isWeightLossBodyFatScale());
        assertFalse(device.isHoldBabyWeightScale());
        assertEquals(8, device.getTotalUserCount());
        assertEquals(2, device.getRegisteredUserCount());
        assertTrue(found.isEmpty());
    }

    /** A device as a scan would give it, for calls that only look it up. */
    static BrivoLioDevice advertised(String mac) {
        BrivoLioDevice device = new BrivoLioDevice();
        device.mac = mac;
        return device;
    }

    static ScanResult scanResult(BluetoothAdapter adapter, String mac, byte[] advertisement) {
        return new ScanResult(adapter.getRemoteDevice(mac),
                android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -60, 0L);
    }

    /**
     * Flags, one 16-bit service UUID, and manufacturer data: company id, then 15 value bytes with
     * the internal model 0x1234 in bytes 0-1 and the scale type in byte 11.
     */
    static byte[] advertisement(int service, int companyId, int scaleType) {
        return new byte[]{
                2, 0x01, 0x06,
                3, 0x03, (byte) service, (byte) (service >> 8),
                18, (byte) 0xFF, (byte) companyId, (byte) (companyId >> 8),
                0x12, 0x34, 0, 1, 0, 0, 0, 0, 0, 0, 0, (byte) scaleType, 8, 2, 0};
    }
}
