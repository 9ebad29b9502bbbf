package com.example.qn_sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qn.device.out.QNBleApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** The qn_sdk plugin as Dart reaches it: an engine with the generated plugins and an activity. */
@RunWith(RobolectricTestRunner.class)
public class QnSdkPluginTest {
    private Application app;
    private FlutterEngine engine;
    private final List<Object> events = new ArrayList<>();
    private final List<String> channels = new ArrayList<>();

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The SDK is a process-wide singleton: each test's application gets its own.
        Field instance = QNBleApi.InstanceHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        setSdkInitialized(false);
        engine = new FlutterEngine(app);
        GeneratedPluginRegistrant.registerWith(engine);
        engine.getPlugins().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());
        engine.getDartExecutor().setDartSide((channel, message, reply) -> {
            events.add(((List<?>) message).get(0));
            channels.add(channel);
        });
    }

    private static void setSdkInitialized(boolean initialized) throws Exception {
        Field field = QNBleApi.class.getDeclaredField("sdkInitialized");
        field.setAccessible(true);
        field.setBoolean(null, initialized);
    }

    /**
     * Test code alone passes the licence check: the SDK's initialised state, and the plugin's
     * branch for an initSdk that answers 0.
     */
    private void passLicenceCheck() throws Exception {
        setSdkInitialized(true);
        Field plugins = PluginRegistry.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        for (Object plugin : (List<?>) plugins.get(engine.getPlugins())) {
            if (plugin instanceof QnSdkPlugin) {
                Method setup = QnSdkPlugin.class.getDeclaredMethod("setupDataListener");
                setup.setAccessible(true);
                setup.invoke(plugin);
            }
        }
    }

    private void listen(String channel) {
        engine.getDartExecutor().dispatch(channel, new MethodCall("listen", null), r -> { });
    }

    private List<Object> eventsOf(String channel) {
        List<Object> of = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            if (channels.get(i).equals(channel)) {
                of.add(events.get(i));
            }
        }
        return of;
    }

    private Object call(String method, Object arguments) {
        Object[] reply = {"no reply"};
        engine.getDartExecutor().dispatch("qn_sdk", new MethodCall(method, arguments), r -> reply[0] = r);
        for (int i = 0; i < 200 && "no reply".equals(reply[0]); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ((List<?>) reply[0]).get(0);
    }

    private void switchBluetooth(BluetoothAdapter adapter, int state) {
        shadowOf(adapter).setState(state);
        shadowOf(adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void versionsInitAndConfigAnswerAsTheSdkDoes() throws Exception {
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null));
        assertEquals(Build.VERSION.RELEASE, call("getAndroidVersion", null));
        assertEquals("2.31.0", call("getSdkVersion", null));
        assertEquals(Map.of("code", -1, "msg", "SDK not initialized"), call("stopScan", null));

        File config = File.createTempFile("qnconfig", ".qn");
        Files.write(config.toPath(), "ZmFrZQ==".getBytes());
        assertEquals(Map.of("code", 1104, "msg", "Configuration file cannot be parsed"),
                call("initSdk", Map.of("appId", "app-id", "configFilePath", config.getPath())));
        assertEquals(Map.of("code", 1105, "msg", "Configuration file is missing or empty"),
                call("initSdk", Map.of("appId", "app-id", "configFilePath", config.getPath() + ".none")));

        assertEquals(Map.of("code", 0, "msg", "OK"), call("setConfig", Map.of("weightUnit", 1, "heightUnit", 1)));
        assertEquals(1, QNBleApi.getInstance(app).getConfig().getUnit());
        assertEquals("154.4lb", call("convertWeight", Map.of("weight", 70.0, "targetUnit", 1)));
        assertEquals("140.0斤", call("convertWeight", Map.of("weight", 70.0, "targetUnit", 4)));

        assertEquals(Map.of("code", 1101, "msg", "SDK is not initialised"), call("startScan", null));
        assertEquals(Map.of("code", 1101, "msg", "SDK is not initialised"),
                call("connectDevice", Map.of("device", Map.of("mac", "AA:BB:CC:DD:EE:FF"), "user", Map.of("userId", "u1"))));
        assertEquals(Map.of("code", -1, "msg", "Invalid parameters"), call("connectDevice", Map.of()));
    }

    @Test
    public void bluetoothSwitchesReachTheStateStream() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        switchBluetooth(adapter, BluetoothAdapter.STATE_OFF);
        call("initSdk", Map.of("appId", "app-id", "configFilePath", "/none.qn"));
        engine.getDartExecutor().dispatch("qn_sdk/ble_state_event", new MethodCall("listen", null), r -> { });
        assertEquals(Map.of("code", 0, "msg", "OK"), call("setBluetoothStateListener", null));
        assertEquals(4, call("isBluetoothEnabled", null));
        assertEquals(4, call("getCurSystemBleState", null));

        switchBluetooth(adapter, BluetoothAdapter.STATE_ON);
        assertEquals(5, call("isBluetoothEnabled", null));
        assertEquals(5, call("getCurSystemBleState", null));
        switchBluetooth(adapter, BluetoothAdapter.STATE_OFF);

        assertEquals(List.of(Map.of("state", 5, "stateName", "PoweredOn"), Map.of("state", 4, "stateName", "PoweredOff")),
                eventsOf("qn_sdk/ble_state_event"));
    }

    @Test
    public void behindTheLicenceCheckAScaleIsFoundConnectedAndWeighed() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        switchBluetooth(adapter, BluetoothAdapter.STATE_ON);
        call("initSdk", Map.of("appId", "app-id", "configFilePath", "/none.qn"));
        passLicenceCheck();
        listen("qn_sdk/scan_event");
        listen("qn_sdk/connection_event");
        listen("qn_sdk/data_event");

        assertEquals(Map.of("code", 0, "msg", "OK"), call("startScan", null));
        ScanCallback scanner = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice scale = adapter.getRemoteDevice("AA:BB:CC:DD:EE:11");
        scanner.onScanResult(1, new ScanResult(scale, ScanRecord.parseFromBytes(QN_SCALE), -60, 0L));
        idleUntil(() -> !eventsOf("qn_sdk/scan_event").isEmpty());
        Map<?, ?> found = (Map<?, ?>) eventsOf("qn_sdk/scan_event").get(0);
        assertEquals("AA:BB:CC:DD:EE:11", found.get("mac"));
        assertEquals("1234", found.get("modeId"));
        assertEquals(0, found.get("deviceType"));
        call("stopScan", null);

        // A connect to a scale that never advertises is answered when discovery stops.
        Object[] missing = {null};
        engine.getDartExecutor().dispatch("qn_sdk", new MethodCall("connectDevice", Map.of(
                "device", Map.of("mac", "AA:BB:CC:DD:EE:99"), "user", Map.of("userId", "u1"))), r -> missing[0] = r);
        call("stopScan", null);
        idleUntil(() -> missing[0] != null);
        assertEquals(Map.of("code", -1, "msg", "Device not found"), ((List<?>) missing[0]).get(0));

        Object[] reply = {null};
        engine.getDartExecutor().dispatch("qn_sdk", new MethodCall("connectDevice", Map.of(
                "device", found, "user", Map.of("userId", "u1", "height", 170, "birthday", 631152000000L))), r -> reply[0] = r);
        scanner = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scanner.onScanResult(1, new ScanResult(scale, ScanRecord.parseFromBytes(QN_SCALE), -60, 0L));
        idleUntil(() -> reply[0] != null);
        assertEquals(Map.of("code", 0, "msg", "Connecting"), ((List<?>) reply[0]).get(0));

        BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        callback.onCharacteristicChanged(gatt, notify, UNSTEADY_70);
        callback.onCharacteristicChanged(gatt, notify, FINAL_70_02);
        callback.onCharacteristicChanged(gatt, notify, STORED_68_5);
        idleUntil(() -> eventsOf("qn_sdk/data_event").size() == 2);

        List<Object> statuses = new ArrayList<>();
        for (Object event : eventsOf("qn_sdk/connection_event")) {
            statuses.add(((Map<?, ?>) event).get("status"));
        }
        assertEquals(List.of(2, 0), statuses);
        Map<?, ?> weighing = (Map<?, ?>) eventsOf("qn_sdk/data_event").get(0);
        assertEquals("scaleData", weighing.get("type"));
        Map<?, ?> data = (Map<?, ?>) weighing.get("data");
        assertEquals(70.02, (Double) data.get("weight"), 0.001);
        assertEquals("AA:BB:CC:DD:EE:11", data.get("mac"));
        List<Object> items = new ArrayList<>();
        for (Object item : (List<?>) data.get("allItems")) {
            items.add(((Map<?, ?>) item).get("value"));
        }
        assertTrue(items.toString(), items.contains(24.2));
        Map<?, ?> record = (Map<?, ?>) eventsOf("qn_sdk/data_event").get(1);
        assertEquals("storeScaleData", record.get("type"));
        assertEquals(68.5, (Double) ((Map<?, ?>) record.get("data")).get("weight"), 0.001);

        // Android 12 and older deliver notifications through the two-argument callback.
        notify.setValue(UNSTEADY_80);
        callback.onCharacteristicChanged(gatt, notify);
        notify.setValue(FINAL_80);
        callback.onCharacteristicChanged(gatt, notify);
        idleUntil(() -> eventsOf("qn_sdk/data_event").size() == 3);
        Map<?, ?> second = (Map<?, ?>) ((Map<?, ?>) eventsOf("qn_sdk/data_event").get(2)).get("data");
        assertEquals(80.0, (Double) second.get("weight"), 0.001);
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    static final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /** A QN scale "QN-Scale": service 0xFFE0, company 0xFFFF, model 0x1234, type flag 0x30. */
    static final byte[] QN_SCALE = {2, 0x01, 0x06, 3, 0x03, (byte) 0xE0, (byte) 0xFF,
            9, 0x09, 'Q', 'N', '-', 'S', 'c', 'a', 'l', 'e',
            19, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x12, 0x34, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x30, 0, 0, 0, 0};
    static final byte[] UNSTEADY_70 = {0x10, 0x0A, 0x1B, 0x58, 0, 0, 0, 0, 0, (byte) 0x8D};
    static final byte[] FINAL_70_02 = {0x10, 0x0A, 0x1B, 0x5A, 1, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0x48};
    static final byte[] UNSTEADY_80 = {0x10, 0x0A, 0x1F, 0x40, 0, 0, 0, 0, 0, 0x79};
    static final byte[] FINAL_80 = {0x10, 0x0A, 0x1F, 0x40, 1, 0x01, (byte) 0xF4, 0x01, (byte) 0xC2, 0x32};
    static final byte[] STORED_68_5 = {0x13, 0x0F, 1, 1, 0, (byte) 0xF1, 0x53, 0x65, 0x1A, (byte) 0xC2, 0, 0, 0, 0, (byte) 0xA9};
}
