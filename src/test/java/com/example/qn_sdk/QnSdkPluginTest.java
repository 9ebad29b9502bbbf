package com.example.qn_sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** The qn_sdk plugin as Dart reaches it: an engine with the generated plugins and an activity. */
@RunWith(RobolectricTestRunner.class)
public class QnSdkPluginTest {
    private Application app;
    private FlutterEngine engine;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The SDK is a process-wide singleton: each test's application gets its own.
        Field instance = QNBleApi.InstanceHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        engine = new FlutterEngine(app);
        GeneratedPluginRegistrant.registerWith(engine);
        engine.getPlugins().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());
        engine.getDartExecutor().setDartSide((channel, message, reply) -> events.add(((List<?>) message).get(0)));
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

        File config = File.createTempFile("qnconfig", ".qn");
        Files.write(config.toPath(), "ZmFrZQ==".getBytes());
        assertEquals(Map.of("code", 1104, "msg", "Configuration file cannot be parsed"),
                call("initSdk", Map.of("appId", "app-id", "configFilePath", config.getPath())));
        assertEquals(Map.of("code", 1105, "msg", "Configuration file is missing or empty"),
                call("initSdk", Map.of("appId", "app-id", "configFilePath", config.getPath() + ".none")));

        assertEquals(Map.of("code", 0, "msg", "OK"), call("setConfig", Map.of("weightUnit", 1, "heightUnit", 1)));
        assertEquals(1, QNBleApi.getInstance(app).getConfig().getUnit());
        assertEquals("154.4lb", call("convertWeight", Map.of("weight", 70.0, "targetUnit", 1)));
        assertEquals("140.0斤", call("convertWeight", Map.of("weight", 70.0, "targetUnit", 2)));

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
                events);
    }
}
