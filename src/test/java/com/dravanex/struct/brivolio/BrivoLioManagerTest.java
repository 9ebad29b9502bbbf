/*
 * Exercises BrivoLioManager through the library's Bluetooth centre under Robolectric:
 * initialisation, scan filtering, a full slim-scale connection over a shadow GATT, and the
 * re-broadcast of stored records. Scale packets are injected by setting a notify characteristic's
 * value and calling the executor's gattCallback by hand. The phone's side is read back as the
 * latest bytes the shadow GATT saw written. Because the executor's task loop runs on its own
 * thread, idleUntil alternates main-looper time with real sleeps until a condition holds. The
 * helpers at the end build scan results and advertisements whose parts each test varies.
 */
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
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.broadcast.ScaleEventBroadcaster;
import app.scale.ScaleUtils;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.abstraction.DeviceStatusListener;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.model.ScanRecord;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.constant.BrivoLioUUID;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioInfo;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.constant.SlimAlgorithm;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;
import com.dravanex.struct.blecenter.constant.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import brivolio.action.ScaleProfileExecutor;

@RunWith(RobolectricTestRunner.class)
public class BrivoLioManagerTest {

    @Test
    public void initLibStartsTheCentreAndTheManagerAnswers() {
        Application app = RuntimeEnvironment.getApplication();

        // A null context is refused, and no manager is available afterwards.
        assertFalse(BleOperator.initLib(null));
        assertNull(BrivoLioManager.getInstance());

        assertTrue(BleOperator.initLib(app));
        assertSame(app, BleOperator.getCtx());
        BrivoLioManager manager = BrivoLioManager.getInstance();
        assertNotNull(manager);
        // No executor for a device that was never connected: the command is refused, not queued.
        assertSame(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, manager.reset(advertised("AA:BB:CC:DD:EE:01")));
        // A blank device with no operation is rejected as an invalid parameter.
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
        // Grants the Bluetooth runtime permissions and enables the adapter before the scan starts.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleOperator.initLib(app);
        BrivoLioManager manager = BrivoLioManager.getInstance();
        LinkedBlockingQueue<BrivoLioDevice> found = new LinkedBlockingQueue<>();
        manager.setDeviceScanListener(found::add);
        // Adds the manager to the centre's scan so the LE callbacks below reach it.
        BleOperator.addScanListener(manager);

        assertSame(LibCommonResponse.SUCCESS, BleOperator.startScan());
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Each of the first three results differs from the last in one part: service 0xF600,
        // company id 0x01A8, or scale type 0x65. Only ...:05, with 0xF500, 0xFFFF and 0x63, is
        // expected to come through.
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:02", advertisement(0xF600, 0xFFFF, 0x63)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:03", advertisement(0xF500, 0x01A8, 0x63)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:04", advertisement(0xF500, 0xFFFF, 0x65)));
        callback.onScanResult(1, scanResult(adapter, "AA:BB:CC:DD:EE:05", advertisement(0xF500, 0xFFFF, 0x63)));

        // Waits up to 5 seconds, since the device is delivered from the callback thread.
        BrivoLioDevice device = found.poll(5, TimeUnit.SECONDS);
        BleOperator.stopScan();
        assertNotNull(device);
        assertEquals("AA:BB:CC:DD:EE:05", device.getMac());
        // The rssi is the -60 that scanResult builds in, and the model string 1234 is the bytes
        // 0x12 0x34 in hex.
        assertEquals(-60, device.rssi);
        assertEquals("1234", device.internalModel);
        assertTrue(device.isWeightLossBodyFatScale());
        assertFalse(device.isHoldBabyWeightScale());
        // 8 and 2 are the bytes that follow the scale type in advertisement.
        assertEquals(8, device.getTotalUserCount());
        assertEquals(2, device.getRegisteredUserCount());
        // Nothing else arrived, so the three partial advertisements made no device.
        assertTrue(found.isEmpty());
    }

    /**
     * A connection runs the slim-scale flow: notifications enabled, the device-info packet answered
     * with the unit (0x13, the asked unit the scale supports) and, once the scale confirms it, the
     * time sync (0x20); its answer opens interaction. A measure-end packet then reaches the data
     * listener, and a disconnect ends the executor and its task loop.
     */
    @Test
    public void connectionRunsTheSlimScaleFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleOperator.initLib(app);
        BrivoLioManager manager = BrivoLioManager.getInstance();
        List<String> events = new ArrayList<>();
        manager.setDeviceStatusListener(new DeviceStatusListener() {
            @Override
            public void onConnected(BaseDevice device) {
                events.add("connected");
            }

            @Override
            public void onDeviceAllowInteract(LibResponse response, BaseDevice device) {
                events.add("allowInteract " + response.getCode());
            }

            @Override
            public void onDisconnected(BaseDevice device) {
                events.add("disconnected");
            }
        });
        manager.setBrivoLioDataListener(new BrivoLioDataListener() {
            @Override
            public void onGetMeasureEndData(BrivoLioData data, BrivoLioDevice device) {
                events.add("measureEnd " + data.getWeight() + " user " + data.getUserIndex());
            }
        });
        BrivoLioDevice device = BrivoLioDevice.buildDevice(ScanRecord.parseFromScanResult(
                scanResult(adapter, "AA:BB:CC:DD:EE:06", advertisement(0xF500, 0xFFFF, 0x63))));
        Operation operation = new Operation();
        operation.setWeightUnit(WeightUnit.LB);

        assertSame(LibCommonResponse.SUCCESS, manager.connect(device, operation));
        // connect has already put an executor into mDeviceMap under the MAC; its GATT is the
        // shadow that serves the service built next.
        ScaleProfileExecutor executor = manager.mDeviceMap.get("AA:BB:CC:DD:EE:06");
        BluetoothGatt gatt = executor.getBluetoothGatt();
        // The slim-scale service: F501 notifies and carries the 0x2902 client configuration
        // descriptor, and F502 takes writes. The shadow offers the service for discovery and
        // allows notifications on F501.
        BluetoothGattService service = new BluetoothGattService(BrivoLioUUID.SLIM_SCALE_SERVICE_F500.getUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F501.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F502.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);

        // The connected state is fed straight to the callback and 600 ms of main-looper time
        // passes. The test then waits until the task queue is empty and the default write
        // characteristic is known.
        executor.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> executor.mTaskQueue.isEmpty() && executor.getCharacteristicBeanByKey("type_default_write") != null);

        // Device info: 0.01 kg resolution, kg and lb supported; the scale is asked for lb (0x02).
        fromScale(executor, gatt, notify, 0x12, 20, 1, 1, 1, 0, 0, 0, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0);
        idleUntil(() -> written(gatt)[0] == 0x13);
        // Compares the whole frame as hex against the one cmdWithCntCheckSum builds from 0x13,
        // 0x02 and four zeros, so the bytes it adds must match too.
        assertEquals(ConvertUtils.int2HexString(ConvertUtils.cmdWithCntCheckSum(0x13, 0x02, 0, 0, 0, 0)),
                ConvertUtils.int2HexString(written(gatt)));
        // Interaction stays closed after the unit write; it opens only with the time-sync answer.
        assertFalse(executor.isAllowInteract());

        // Each scale packet is sent only after the write it answers has been seen, so the executor
        // meets them in flow order.
        fromScale(executor, gatt, notify, 0x14, 8, 0, 0, 1, 0, 5, 0);
        idleUntil(() -> written(gatt)[0] == 0x20);
        fromScale(executor, gatt, notify, 0x21, 4, 1, 0);
        // Polled rather than asserted, since the flag is set from the executor's thread.
        idleUntil(executor::isAllowInteract);

        // Two registrations before the scale answers: its answer (slot 3) belongs to the first.
        manager.setBrivoLioEventListener(new BrivoLioEventListener() {
            @Override
            public void onRegisterUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
                events.add("registered age " + user.getAge() + " slot " + user.getIndex());
            }
        });
        // The two users differ in age, 30 and 40, and in the sixth argument, 1 and 2, so the event
        // shows which user the slot went to.
        BrivoLioUser first = BrivoLioUser.buildUser(Gender.MALE, 30, 170.0, SlimAlgorithm.BODY_FAT_ALGORITHM, 0, 1, false, true, false, 0, 0.0, SlimUserType.NORMAL, SlimWorkMode.NORMAL_MODE);
        BrivoLioUser second = BrivoLioUser.buildUser(Gender.MALE, 40, 170.0, SlimAlgorithm.BODY_FAT_ALGORITHM, 0, 2, false, true, false, 0, 0.0, SlimUserType.NORMAL, SlimWorkMode.NORMAL_MODE);
        assertSame(LibCommonResponse.SUCCESS, manager.registerOrVisitUser(first, device));
        assertSame(LibCommonResponse.SUCCESS, manager.registerOrVisitUser(second, device));
        // Both requests are accepted; the scale sees a write starting with 0xA0 before anything
        // answers.
        idleUntil(() -> written(gatt)[0] == 0xA0);
        // The 3 in this answer is the slot the event reports.
        fromScale(executor, gatt, notify, 0xA1, 6, 0x01, 3, 0x01, 0);
        idleUntil(() -> events.contains("registered age 30 slot 3"));
        // One answer settles one request: the second user still needs registering.
        assertTrue(second.isNeedRegister());
        events.remove("registered age 30 slot 3");

        // Measure end for user 1: 0x1770 hundredths of a kg, delivered 300 ms later.
        fromScale(executor, gatt, notify, 0x10, 15, 1, 1, 0x17, 0x70, 0, 0, 0, 0, 0, 0, 0, 0);
        // The weight bytes read high byte first: 0x17 * 256 + 0x70 = 23 * 256 + 112 = 6000
        // hundredths, so 60.0 for user 1.
        idleUntil(() -> events.contains("measureEnd 60.0 user 1"));

        // After the disconnect request, the disconnected state is fed to the callback by hand. The
        // executor must then be gone from mDeviceMap, with nowInspect false.
        manager.disconnect("AA:BB:CC:DD:EE:06");
        executor.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idleUntil(() -> events.contains("disconnected"));
        // Exactly these four events, in this order; the allowInteract event carried code 0.
        assertEquals(java.util.Arrays.asList("connected", "allowInteract 0", "measureEnd 60.0 user 1", "disconnected"), events);
        assertTrue(manager.mDeviceMap.isEmpty());
        assertFalse(executor.nowInspect);
    }

    /** Stored records of two other users each keep their own index; the bound user keeps its. */
    @Test
    public void storedRecordsLeaveTheBoundUsersIndex() {
        Application app = RuntimeEnvironment.getApplication();
        List<ScaleMeasuredBean> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps every record of each stored-data broadcast, in order.
                broadcast.addAll(intent.<ScaleMeasuredBean>getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS"));
            }
        }, new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA"));
        BleUser bound = new BleUser();
        bound.setUserIndex(1);
        // The bound user takes slot 1; ScaleUtils.bleUser is static, so it stays set after the
        // test.
        ScaleUtils.bleUser = bound;
        BrivoLioDevice device = advertised("AA:BB:CC:DD:EE:07");
        device.brivoLioInfo = new BrivoLioInfo();
        ArrayList<BrivoLioData> stored = new ArrayList<>();
        for (int index : new int[]{2, 3}) {
            BrivoLioData data = new BrivoLioData();
            data.setUserIndex(index);
            stored.add(data);
        }

        new ScaleEventBroadcaster(app).onGetStorageData(stored, true, device);
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, broadcast.get(0).getUser().getUserIndex());
        assertEquals(3, broadcast.get(1).getUser().getUserIndex());
        // Each record keeps its own index, 2 and 3, and the bound user stays at 1.
        assertEquals(1, bound.getUserIndex());
    }

    static void fromScale(ScaleProfileExecutor executor, BluetoothGatt gatt, BluetoothGattCharacteristic notify, int... packet) {
        byte[] bytes = new byte[packet.length];
        // Each int is cut to its low byte, so 0xFF becomes -1 as a byte.
        for (int i = 0; i < packet.length; i++) bytes[i] = (byte) packet[i];
        notify.setValue(bytes);
        // Runs the callback on the test thread, as if the GATT had notified.
        executor.gattCallback.onCharacteristicChanged(gatt, notify);
    }

    static int[] written(BluetoothGatt gatt) {
        byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
        // Before any write this gives {-1}, so checks such as written(gatt)[0] == 0x13 read false
        // instead of failing on null.
        return bytes == null ? new int[]{-1} : ConvertUtils.byteArrayToIntArray(bytes);
    }

    /** Runs the main looper (timers included) while the executor's task loop works on its thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time and a 5 ms sleep, about 2.5 s of real waiting,
        // before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A device as a scan would give it, for calls that only look it up. */
    static BrivoLioDevice advertised(String mac) {
        BrivoLioDevice device = new BrivoLioDevice();
        // Only the MAC is set; every other field keeps its default.
        device.mac = mac;
        return device;
    }

    static ScanResult scanResult(BluetoothAdapter adapter, String mac, byte[] advertisement) {
        // Every result gets rssi -60 and timestamp 0.
        return new ScanResult(adapter.getRemoteDevice(mac),
                android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -60, 0L);
    }

    /**
     * Flags, one 16-bit service UUID, and manufacturer data: company id, then 15 value bytes with
     * the internal model 0x1234 in bytes 0-1 and the scale type in byte 11.
     */
    static byte[] advertisement(int service, int companyId, int scaleType) {
        // Length-type-data records: flags 0x06, then one 16-bit service UUID low byte first, so
        // 0xF500 goes out as 0x00, 0xF5. Last comes manufacturer data whose length 18 counts the
        // 0xFF type byte, the two company-id bytes and the 15 value bytes.
        return new byte[]{
                2, 0x01, 0x06,
                3, 0x03, (byte) service, (byte) (service >> 8),
                18, (byte) 0xFF, (byte) companyId, (byte) (companyId >> 8),
                0x12, 0x34, 0, 1, 0, 0, 0, 0, 0, 0, 0, (byte) scaleType, 8, 2, 0};
    }
}
