/*
 * Drives QNBleApi from Robolectric's scanner and from raw notification frames. Advertisements
 * become QNBleDevice objects, a protocol handler turns frames into weights, stored records and
 * replies written back, and scanning stops after the configured duration. setUp enables the
 * adapter, grants scan and connect, rebuilds the singleton and marks it initialised, so no test
 * needs a licence file. Results can arrive off the test thread, so they collect in copy-on-write
 * lists, and idleUntil keeps running the main looper and sleeping until the expected count is
 * reached.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Scanning, connecting and measuring behind the licence check: the test alone puts the SDK into its initialised state.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndMeasureTest {

    /**
     * The service the protocol handler is prepared with, and the characteristic the weight frames
     * are reported on.
     */
    static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    static final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /** Unsteady 70.00 kg, then final 70.02 kg with resistances 500 and 450. */
    static final byte[] UNSTEADY_70 = {0x10, 0x0A, 0x1B, 0x58, 0, 0, 0, 0, 0, (byte) 0x8D};
    static final byte[] FINAL_70_02 = {0x10, 0x0A, 0x1B, 0x5A, 1, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0x48};
    static final byte[] UNSTEADY_80 = {0x10, 0x0A, 0x1F, 0x40, 0, 0, 0, 0, 0, 0x79};
    static final byte[] FINAL_80 = {0x10, 0x0A, 0x1F, 0x40, 1, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0x32};
    /** Stored record 1 of 1: 68.50 kg at 1,700,000,000 s. */
    static final byte[] STORED_68_5 = {0x13, 0x0F, 1, 1, 0, (byte) 0xF1, 0x53, 0x65, 0x1A, (byte) 0xC2, 0, 0, 0, 0, (byte) 0xA9};

    private Application app;
    private BluetoothAdapter adapter;
    private QNBleApi api;
    /**
     * Shared by all callbacks and read while SDK threads may still add to it, hence copy-on-write.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Enabled so scanning can start; no test here turns it off.
        adapter.enable();
        // The SDK is a process-wide singleton: each test's application gets its own.
        Field instance = QNBleApi.InstanceHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        api = QNBleApi.getInstance(app);
        QNBleApi.sdkInitialized = true;
    }

    /**
     * Flags, service 0xFFE0, the name "QN-Scale" and manufacturer data: company 0xFFFF, then the
     * model 0x1234 in bytes 0-1 and the scale type flag in byte 11.
     */
    static byte[] qnScale(int typeFlag) {
        return new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xE0, (byte) 0xFF,
                9, 0x09, 'Q', 'N', '-', 'S', 'c', 'a', 'l', 'e',
                19, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x12, 0x34, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) typeFlag, 0, 0, 0, 0};
    }

    /** A slim scale (BrivoLio): service 0xF500, company 0xFFFF, model 0x1234, type 0x63, 8 users, 2 registered. */
    static final byte[] SLIM_SCALE = {2, 0x01, 0x06, 3, 0x03, 0x00, (byte) 0xF5,
            18, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x12, 0x34, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0x63, 8, 2, 0};
    /** A heart-rate belt: service 0x180D, Apple's company id. */
    static final byte[] HEART_RATE_BELT = {2, 0x01, 0x06, 3, 0x03, 0x0D, 0x18, 5, (byte) 0xFF, 0x4C, 0x00, 1, 2};

    private ScanResult scan(String mac, byte[] advertisement) {
        // Every result gets RSSI -60 and a timestamp of 0.
        return new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(advertisement), -60, 0L);
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of running main-looper tasks and sleeping 5 ms, at least 2.5 s,
        // stopping as soon as the condition holds; the final assert fails the test if it never
        // does.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void advertisementsBecomeDevicesUntilTheConfiguredDuration() throws Exception {
        QNConfig config = new QNConfig();
        config.setDuration(5000);
        // The 5000 ms saved here is the scan length checked at the end of the test.
        config.save((code, msg) -> codes.add(code));
        List<String> events = new CopyOnWriteArrayList<>();
        List<QNBleDevice> found = new CopyOnWriteArrayList<>();
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            @Override
            public void onDeviceDiscover(QNBleDevice device) {
                found.add(device);
            }

            @Override
            public void onStartScan() {
                events.add("start");
            }

            @Override
            public void onStopScan() {
                events.add("stop");
            }
        });

        api.startBleDeviceDiscovery((code, msg) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // One 0 from save and one from startBleDeviceDiscovery.
        assertEquals(List.of(0, 0), codes);
        assertEquals(List.of("start"), events);

        // The callback the SDK registered with the shadow scanner; results are fed to it directly
        // instead of coming from a radio.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The belt has neither the scale's service nor its company id, and yields no device.
        callback.onScanResult(1, scan("AA:BB:CC:DD:EE:10", HEART_RATE_BELT));
        callback.onScanResult(1, scan("AA:BB:CC:DD:EE:11", qnScale(0x30)));
        // The same scale again before the first result is stored is not a second device.
        callback.onScanResult(1, scan("AA:BB:CC:DD:EE:11", qnScale(0x30)));
        callback.onScanResult(1, scan("AA:BB:CC:DD:EE:12", SLIM_SCALE));
        // Two devices: the belt is dropped and the repeated scale is counted once.
        idleUntil(() -> found.size() == 2);

        QNBleDevice scale = found.get(0);
        assertEquals("AA:BB:CC:DD:EE:11", scale.getMac());
        assertEquals("QN-Scale", scale.getBluetoothName());
        // The model 0x1234 from the manufacturer data is reported as the string "1234".
        assertEquals("1234", scale.getModeId());
        assertEquals(100, scale.getDeviceType());
        assertFalse(scale.isBrivoLio());
        QNBleDevice slim = found.get(1);
        assertEquals("AA:BB:CC:DD:EE:12", slim.getMac());
        assertTrue(slim.isBrivoLio());
        assertEquals(140, slim.getDeviceType());
        assertEquals(8, slim.getMaxUserNum());

        // Robolectric's clock moves only when asked: 4900 ms falls short of the 5000 ms duration,
        // and 100 ms more reaches it and stops the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(List.of("start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("start", "stop"), events);
    }

    /**
     * Byte 11 of a QN scale's manufacturer data picks its type; an unknown flag leaves it to the
     * name ("QN-Scale" is an ordinary scale) and without one it is no scale.
     */
    @Test
    public void scaleTypeFollowsTheAdvertisement() {
        // Each device is built straight from the raw advertisement bytes; a successful build
        // reports no code, since codes ends holding only the one failure.
        QNBleDevice wifi = api.buildDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:20"), -60, qnScale(0x30), (c, m) -> codes.add(c));
        assertEquals(100, wifi.getDeviceType());
        assertTrue(wifi.isSupportWifi());
        // Flag 0x60 gives type 140 and a user scale, the same type number as the slim scale above.
        QNBleDevice va = api.buildDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:21"), -60, qnScale(0x60), (c, m) -> codes.add(c));
        assertEquals(140, va.getDeviceType());
        assertTrue(va.isUserScale());
        // Flag 0x01 still gives type 100, but without Wi-Fi.
        QNBleDevice plain = api.buildDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:22"), -60, qnScale(0x01), (c, m) -> codes.add(c));
        assertEquals(100, plain.getDeviceType());
        assertFalse(plain.isSupportWifi());

        byte[] unnamed = qnScale(0x01);
        unnamed[8] = 0x16; // the name block becomes service data
        assertNull(api.buildDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:23"), -60, unnamed, (c, m) -> codes.add(c)));
        assertEquals(List.of(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), codes);
    }

    @Test
    public void weighingsReachTheDataListener() throws Exception {
        // Built as in the test above, so this call adds no code; the two 0s checked below come
        // from buildUser and buildProtocolHandler.
        QNBleDevice device = api.buildDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:30"), -60, qnScale(0x30), (c, m) -> codes.add(c));
        // Height 170 here is what the BMI values checked below are derived from.
        QNUser user = api.buildUser("u1", 170, "male", new Date(System.currentTimeMillis() - 30L * 365 * 24 * 3600 * 1000), 0,
                UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null, (c, m) -> codes.add(c));
        List<String> heard = new CopyOnWriteArrayList<>();
        List<QNScaleData> results = new CopyOnWriteArrayList<>();
        List<QNScaleStoreData> stored = new CopyOnWriteArrayList<>();
        api.setDataListener(new QNScaleDataListener() {
            @Override
            public void onGetUnsteadyWeight(QNBleDevice d, double weight) {
                heard.add(d.getMac() + " unsteady " + weight);
            }

            @Override
            public void onGetScaleData(QNBleDevice d, QNScaleData data) {
                heard.add(d.getMac() + " data");
                results.add(data);
            }

            @Override
            public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) {
                heard.add(d.getMac() + " stored");
                stored.addAll(list);
            }

            // The remaining callbacks are not checked and are left empty.
            @Override
            public void onGetElectric(QNBleDevice d, int electric) {
            }

            @Override
            public void onScaleStateChange(QNBleDevice d, int status) {
            }

            @Override
            public void onScaleEventChange(QNBleDevice d, int scaleEvent) {
            }

            @Override
            public void readSnComplete(QNBleDevice d, String sn) {
            }
        });
        List<String> writes = new ArrayList<>();
        List<byte[]> written = new ArrayList<>();
        // The delegate only records what the handler asks to write; reads are ignored.
        QNBleProtocolHandler handler = api.buildProtocolHandler(device, user, new QNBleProtocolDelegate() {
            @Override
            public void writeCharacteristicValue(String service, String characteristic, byte[] data, QNBleDevice d) {
                writes.add(service + " " + characteristic);
                written.add(data);
            }

            @Override
            public void readCharacteristic(String service, String characteristic, QNBleDevice d) {
            }
        }, (c, m) -> codes.add(c));
        assertNotNull(handler);
        assertEquals(List.of(0, 0), codes);
        // The handler is prepared with the service before any frame, and every frame below is
        // reported on that service.
        handler.prepare(SERVICE);

        // Frames go in one after another and the listener must hear them in the same order, so the
        // order of these calls is part of the check.
        handler.onGetBleData(SERVICE, NOTIFY, UNSTEADY_70);
        handler.onGetBleData(SERVICE, NOTIFY, FINAL_70_02);
        handler.onGetBleData(SERVICE, NOTIFY, UNSTEADY_80);
        handler.onGetBleData(SERVICE, NOTIFY, FINAL_80);
        handler.onGetBleData(SERVICE, NOTIFY, STORED_68_5);
        // Five events: two unsteady weights, two results and one stored batch.
        idleUntil(() -> heard.size() == 5);

        String mac = "AA:BB:CC:DD:EE:30";
        assertEquals(List.of(mac + " unsteady 70.0", mac + " data", mac + " unsteady 80.0", mac + " data", mac + " stored"), heard);
        // Item 1 holds the final weight and item 2 the BMI for 170 cm: 70.02 / 1.7² ≈ 24.23,
        // rounded to 24.2.
        assertEquals(70.02, results.get(0).getItem(1).getValue(), 1e-9);
        assertEquals(24.2, results.get(0).getItem(2).getValue(), 1e-9);
        // 80 / 1.7² ≈ 27.68, rounded to 27.7.
        assertEquals(80.0, results.get(1).getItem(1).getValue(), 1e-9);
        assertEquals(27.7, results.get(1).getItem(2).getValue(), 1e-9);
        assertEquals(1, stored.size());
        assertEquals(68.5, stored.get(0).getWeight(), 1e-9);
        // 1,700,000,000 s becomes 1,700,000,000,000 ms in the Date.
        assertEquals(1_700_000_000_000L, stored.get(0).getMeasureTime().getTime());

        // Each final weight is answered on 0xFFE3 with its BMI in tenths and level (242: 1, 277: 2).
        assertEquals(List.of(SERVICE + " 0000ffe3-0000-1000-8000-00805f9b34fb", SERVICE + " 0000ffe3-0000-1000-8000-00805f9b34fb"), writes);
        // The unsteady frames and the stored record cause no write; only the two final weights do.
        assertArrayEquals(new byte[]{0x1F, 0x09, 0, 0, 0, 0, (byte) 0xF2, 1, 0x1B}, written.get(0));
        assertArrayEquals(new byte[]{0x1F, 0x09, 0, 0, 0, 0x01, 0x15, 2, 0x40}, written.get(1));
    }
}
