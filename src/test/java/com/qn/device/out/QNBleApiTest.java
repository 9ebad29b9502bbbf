/*
 * Tests QNBleApi against Robolectric's Bluetooth adapter, package manager and permissions. It
 * covers licence refusal, adapter state and its broadcast, the saved configuration, weight unit
 * conversion, user argument checks and config file parsing. setUp rebuilds the singleton for each
 * test's application and clears sdkInitialized, so each test starts uninitialised unless it sets
 * the flag itself, as buildUserChecksEachArgument does. Callbacks add their codes to one queue. A
 * test reads it at once with poll, or through nextCode when the result may come later on the main
 * looper.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.bean.FileData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import hmac.parse.FileDataParser;

@RunWith(RobolectricTestRunner.class)
public class QNBleApiTest {

    private Application app;
    private QNBleApi api;
    /**
     * Every callback in these tests adds its code here; a blocking queue lets nextCode wait for
     * results reported from other threads.
     */
    private final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Cleared so an earlier test that set the flag cannot let this one skip the licence check.
        QNBleApi.sdkInitialized = false;
        // The SDK is a process-wide singleton: each test's application gets its own.
        Field instance = QNBleApi.InstanceHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        api = QNBleApi.getInstance(app);
    }

    /**
     * Up to 500 rounds, each running main-looper tasks and then waiting 10 ms for a code, about
     * five seconds in all; the test fails if none comes.
     */
    private int nextCode() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer code = codes.poll(10, TimeUnit.MILLISECONDS);
            if (code != null) {
                return code;
            }
        }
        throw new AssertionError("no result");
    }

    @Test
    public void initSdkIsRefusedByTheLicenceCheck() throws Exception {
        File config = File.createTempFile("qnconfig", ".qn");
        // The file holds a single line that fails the licence check, so initSdk must report
        // ERROR_INIT_FILE.
        Files.write(config.toPath(), "ZmFrZQ==\n".getBytes());

        api.initSdk("app-id", config.getPath(), (code, msg) -> codes.add(code));
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), nextCode());

        // With a null app id the refusal names the id.
        api.initSdk(null, "ZmFrZQ==", false, (code, msg) -> codes.add(code));
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), nextCode());
        // Neither failed init left the SDK initialised, so discovery is refused.
        api.startBleDeviceDiscovery((code, msg) -> codes.add(code));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), nextCode());
    }

    @Test
    public void bleStateFollowsTheAdapterAndReachesTheListener() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        api.initSdk("app-id", "", (code, msg) -> codes.add(code));
        List<QNBLEState> heard = new ArrayList<>();
        api.setBleStateListener(heard::add);

        adapter.enable();
        // getCurSystemBleState returns the ordinal of a QNBLEState, not the enum itself.
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        adapter.disable();
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        // The listener hears only this one broadcast, delivered once the main looper runs, and
        // nothing from the enable and disable calls above.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(QNBLEState.PoweredOff), heard);

        // A second init and listener: the state change is still heard once.
        api.initSdk("app-id", "", (code, msg) -> codes.add(code));
        api.setBleStateListener(heard::add);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(QNBLEState.PoweredOff, QNBLEState.PoweredOff), heard);

        // Denying BLUETOOTH_SCAN and BLUETOOTH is enough for Unauthiorized, though CONNECT and
        // ADMIN stay granted.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void savedConfigIsReadBackAndWeightsConvert() {
        QNConfig config = new QNConfig();
        config.setUnit(1);
        config.setHeightUnit(1);
        // save reports its code before it returns, so poll, which does not wait, finds the 0.
        config.save((code, msg) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll());
        assertEquals(1, api.getConfig().getUnit());
        assertEquals(1, api.getConfig().getHeightUnit());

        // All five conversions start from 70 kg; unit 4 gives 140.0, twice the kilograms, and unit
        // 3 splits 154.4 lb into 11 stone (154 lb) plus 0.4 lb.
        assertEquals("70.00kg", api.convertWeightWithTargetUnit(70.0, 0));
        assertEquals("154.4lb", api.convertWeightWithTargetUnit(70.0, 1));
        assertEquals("140.0斤", api.convertWeightWithTargetUnit(70.0, 4));
        assertEquals("11.03st", api.convertWeightWithTargetUnit(70.0, 2));
        assertEquals("11st0.4lb", api.convertWeightWithTargetUnit(70.0, 3));
    }

    /**
     * Fixes height 170, no goal and zeros for the trailing numbers, so each call varies only what
     * the test probes.
     */
    private QNUser buildUser(String id, String gender, Date birthday, int athleteType, UserShape shape, double clothes) {
        return api.buildUser(id, 170, gender, birthday, athleteType, shape, UserGoal.GOAL_NONE, clothes, 0, 0,
                null, (code, msg) -> codes.add(code));
    }

    @Test
    public void buildUserChecksEachArgument() {
        // 30L keeps the product a long: 30 × 365 × 24 × 3600 × 1000 is 946,080,000,000 ms, far
        // beyond int.
        Date birthday = new Date(System.currentTimeMillis() - 30L * 365 * 24 * 3600 * 1000);
        // Valid arguments still give null while the SDK is not initialised.
        assertNull(buildUser("u1", "male", birthday, 0, UserShape.SHAPE_NONE, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_NOT_INIT_SDK.getCode()), codes.poll());

        QNBleApi.sdkInitialized = true;
        assertNull(buildUser("u1", "male", birthday, 0, null, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), codes.poll());
        // The gender check is case-sensitive: "Male" is refused where "male" passes.
        assertNull(buildUser("u1", "Male", birthday, 0, UserShape.SHAPE_NONE, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_USER_GENDER.getCode()), codes.poll());
        assertNull(buildUser(null, "male", birthday, 0, UserShape.SHAPE_NONE, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_USER_ID_EMPTY.getCode()), codes.poll());
        assertNull(buildUser("u1", "male", new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000), 0,
                UserShape.SHAPE_NONE, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_USER_BIRTHDAY.getCode()), codes.poll());
        // Athlete type 2 is refused, while 0 and 1 pass.
        assertNull(buildUser("u1", "male", birthday, 2, UserShape.SHAPE_NONE, 0));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode()), codes.poll());
        // A clothes weight of -1 is refused with the general illegal-argument code, the same code
        // a null shape gets.
        assertNull(buildUser("u1", "male", birthday, 0, UserShape.SHAPE_NONE, -1));
        assertEquals(Integer.valueOf(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), codes.poll());

        // Only when every argument is valid is OK reported and a user returned.
        QNUser user = buildUser("u1", "female", birthday, 1, UserShape.SHAPE_SLIM, 0.5);
        assertEquals(Integer.valueOf(CheckStatus.OK.getCode()), codes.poll());
        assertEquals("u1", user.getUserId());
        assertEquals(UserShape.SHAPE_SLIM.getCode(), user.getUserShape());
    }

    @Test
    public void configFileParsesItsModelsOrNothing() {
        FileData data = FileDataParser.parseFileData("{\"app_id\":\"app-id\",\"package_name_array\":\"com.jk.fitness\","
                + "\"models\":[{\"model\":\"CS20A\",\"method\":3,\"internal_model\":\"0001\"}]}");
        assertNotNull(data);
        assertEquals("app-id", data.getAppId());
        assertEquals("com.jk.fitness", data.getPackageNameArray());
        // The cast is needed because getModels does not return a list typed as ModelsBean.
        FileData.ModelsBean model = (FileData.ModelsBean) data.getModels().get(0);
        assertEquals("0001", model.getInternalModel());
        assertEquals(3, model.getMethod());

        // A file without models, or no text at all, parses to null rather than to a partial
        // FileData.
        assertNull(FileDataParser.parseFileData("{\"app_id\":\"app-id\"}"));
        assertNull(FileDataParser.parseFileData(null));
    }
}
