/*
 * Turns scale SDK callbacks into local broadcasts that are keyed by device MAC. The callbacks
 * cover connection state, measurements, user registration and visits, stored records and
 * configuration results. Each callback logs a tagged message, builds an Intent with fixed action
 * and extra keys, and sends it through LocalBroadcastManager using the shared context field. Some
 * callbacks also report a numeric event code through DataReporter. Measurement conversion reads
 * the shared ScaleUtils.bleUser, and the same user is registered whenever a device allows
 * interaction.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.struct.blecenter.abstraction.DeviceStatusListener;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.ScreenType;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioDataListener;
import com.dravanex.struct.brivolio.abstraction.listener.BrivoLioEventListener;
import com.dravanex.struct.brivolio.model.BrivoLioData;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.BrivoLioUser;
import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;
import com.qn.device.out.QNSlimDeviceConfig;

import java.util.ArrayList;
import java.util.Iterator;

import app.auth.SdkUtils;
import callback.Command;
import app.report.DataReporter;
import app.scale.ScaleUtils;

/**
 * 体重秤监听处理
 */
public final class ScaleEventBroadcaster implements BrivoLioDataListener, BrivoLioEventListener, DeviceStatusListener {

    /**
     * Single shared instance, created lazily by getInstance; the field is public and mutable, so
     * callers can also assign it directly.
     */
    public static ScaleEventBroadcaster instance;

    /**
     * Context used for every LocalBroadcastManager lookup and every DataReporter call; it stays
     * null after the no-argument constructor until a caller assigns it.
     */
    public Context context;

    public ScaleEventBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so the context field must be assigned before any callback here sends a
     * broadcast.
     */
    public ScaleEventBroadcaster() {

    }

    /**
     * Builds the instance with the no-argument constructor on first call, so a lazily created
     * instance starts without a context.
     */
    public static ScaleEventBroadcaster getInstance() {
        if (instance == null) instance = new ScaleEventBroadcaster();
        return instance;
    }

    public String getPrefValue() {
        // Passes this context and a null second argument to SdkUtils and returns whatever string
        // that helper yields.
        return SdkUtils.fetchCachedStringShort(this.context, null);
    }

    @Override
    public void onConnectFail(BaseDevice device) {
        // A failed connection goes out on the error action with only the device address and no
        // connection-state extra.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNStructDeviceStateListener", "onConnectFail"));
        String mac = device.getMac();
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onConnected(BaseDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNStructDeviceStateListener", "onConnected"));
        String bluetoothName = device.getBluetoothName();
        String mac = device.getMac();
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        // State 1 marks a connection; onDisconnected sends the same action with 0, so receivers
        // tell the two apart by this extra.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_NAME", bluetoothName);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onDeleteUserResult(LibResponse response, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onDeleteUserResult"));
        // The pending delete user in WspUserDeleteConfig is cleared only on success, so after a
        // failed delete it stays set.
        if (response.isSuccess()) {
            WspUserDeleteConfig.getInstance().setDeleteUser(null);
        }
        String mac = device.getMac();
        boolean success = response.isSuccess();
        UserDefinedDeleteResult result = new UserDefinedDeleteResult();
        result.setDeleteSuccess(success);
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA", result);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onDeviceAllowInteract(LibResponse response, BaseDevice device) {
        // The device is cast to BrivoLioDevice; a BaseDevice of any other type throws
        // ClassCastException here.
        this.handleInteractionStartOperation((BrivoLioDevice) device);
    }

    @Override
    public void onDisconnected(BaseDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNStructDeviceStateListener", "onDisconnected"));
        String mac = device.getMac();
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onGetMeasureEndData(BrivoLioData data, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onGetMeasureEndData"));
        // Event code 9 is reported before conversion, so the report is sent even if conversion
        // later throws.
        DataReporter.report(this.context, 9, device.getMac());
        // Conversion uses the shared ScaleUtils.bleUser, so the bean reflects whichever user was
        // last stored there.
        ScaleMeasuredBean convert = ScaleUtils.convertToMeasuredBean(ScaleUtils.bleUser, data, device);
        String mac = device.getMac();
        // The final result goes out on the real-time data action rather than a separate end
        // action, carrying the converted bean.
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", convert);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onGetMeasuringFatData(BrivoLioData data, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onGetMeasuringFatData"));
        // Only the event report happens here; in-progress fat data produces no broadcast.
        DataReporter.report(this.context, 7, device.getMac());
    }

    @Override
    public void onGetRealTimeData(BrivoLioData data, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onGetRealTimeData"));
        // Event code 6 is reported on every real-time sample before the weight broadcast is built.
        DataReporter.report(this.context, 6, device.getMac());
        String mac = device.getMac();
        double weight = data.getWeight();
        // True for any screen type other than DISPLAY_DEFAULT.
        boolean is18888Screen = device.getScreenType() != ScreenType.DISPLAY_DEFAULT;
        int lbPrecision = device.getBrivoLioInfo().getLbPrecision();
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // Connection state 1 rides along so weight receivers also see the device as connected.
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        // Left weight is always the int 0 here.
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT", 0);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_IS_18888_SCREEN", is18888Screen);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_LB_PRECISION", lbPrecision);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onGetScaleUserInfo(BrivoLioUserInfo info, BrivoLioDevice device) {
        // Only logs; user info read from the scale is not forwarded.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onGetScaleUserInfo"));
    }

    @Override
    public void onGetStorageData(ArrayList list, boolean isNormalEnd, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onGetStorageData"));
        // Every stored record is converted with the shared bleUser, so all beans in one batch
        // carry the same user.
        ArrayList<ScaleMeasuredBean> arrayList = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Each element is cast to BrivoLioData; any other element type throws
            // ClassCastException.
            BrivoLioData it = (BrivoLioData) iterator.next();
            arrayList.add(ScaleUtils.convertToMeasuredBean(ScaleUtils.bleUser, it, device));
        }
        String mac = device.getMac();
        // When the input list is empty, nothing is broadcast; isNormalEnd is never consulted.
        if (arrayList.isEmpty()) {
            return;
        }
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", arrayList);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onIdentifyWeightResult(LibResponse response, BrivoLioDevice device) {
        // Only logs; the weight identification result is not forwarded.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onIdentifyWeightResult"));
    }

    @Override
    public void onRegisterUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onRegisterUserResult"));
        // Success, user id and index are copied whether or not registration succeeded, so user
        // must be non-null even on failure.
        UserRegisterResult result = new UserRegisterResult();
        result.setSuccess(response.isSuccess());
        result.setUserId(user.getUserId());
        result.setUserIndex(user.getIndex());
        if (response.isSuccess()) {
            // Event code 5 is reported only for a successful registration.
            DataReporter.report(this.context, 5, device.getMac());
        }
        String mac = device.getMac();
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA", result);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onResetResult(LibResponse response, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onResetResult"));
        String mac = device.getMac();
        boolean success = response.isSuccess();
        // Reset, recent-data, weight-config and feature-config results use the
        // QNStructBroadcastManager action and address keys, not the com.dravanex ones. Receivers
        // must register for these exact strings.
        Intent intent = new Intent("QNStructBroadcastManager.BROADCAST_RESET_RESULT");
        intent.putExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS", mac);
        intent.putExtra("QNStructBroadcastManager.EXTRA_RESET_RESULT", success);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onSendRecentMeasureDataResult(LibResponse response, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onSendRecentMeasureDataResult"));
        String mac = device.getMac();
        boolean success = response.isSuccess();
        Intent intent = new Intent("QNStructBroadcastManager.BROADCAST_SEND_RECENT_MEASURE_DATA_RESULT");
        intent.putExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS", mac);
        intent.putExtra("QNStructBroadcastManager.EXTRA_SEND_RECENT_MEASURE_DATA_RESULT", success);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onSetPregnantUserDetailInfoResult(LibResponse response, BrivoLioDevice device) {
        // Only logs; the pregnant-user detail result is not forwarded.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onSetPregnantUserDetailInfoResult"));
    }

    @Override
    public void onSetSlimWeightConfig(LibResponse response, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onSetSlimWeightConfig"));
        String mac = device.getMac();
        boolean success = response.isSuccess();
        Intent intent = new Intent("QNStructBroadcastManager.BROADCAST_SET_SLIM_WEIGHT_CONFIG_RESULT");
        intent.putExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS", mac);
        intent.putExtra("QNStructBroadcastManager.EXTRA_SET_SLIM_WEIGHT_CONFIG_RESULT", success);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onSetUnitResult(LibResponse response, BrivoLioDevice device) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onSetUnitResult"));
        String mac = device.getMac();
        boolean isSuccess = response.isSuccess();
        // Unit results reuse the user scale config action and result key, so receivers of that
        // action cannot tell a unit change apart by action alone.
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SET_USER_SCALE_CONFIG_RESULT", isSuccess);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Override
    public void onUpdateUserInfoWithoutVisitResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
        // Only logs; this update result produces no broadcast.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onUpdateUserInfoWithoutVisitResult"));
    }

    @Override
    public void onVisitUserResult(LibResponse response, BrivoLioDevice device, BrivoLioUser user) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "onVisitUserResult"));
        UserVisitResult result = new UserVisitResult();
        // The visit result is 1 when the response succeeds and 4 otherwise.
        result.setVisitResult(response.isSuccess() ? 1 : 4);
        result.setUserIndex(user.getIndex());
        if (response.isSuccess()) {
            // Event code 5 is reported only on success, the same code used for successful
            // registration.
            DataReporter.report(this.context, 5, device.getMac());
        }
        String mac = device.getMac();
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA", result);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        // A second broadcast follows on the sync-complete action with user id, index and the same
        // success flag, so each visit emits two intents, visit result first.
        String syncMac = device.getMac();
        String userId = user.getUserId();
        int index = user.getIndex();
        boolean success = response.isSuccess();
        Intent syncIntent = new Intent("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        syncIntent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", syncMac);
        syncIntent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_ID", userId);
        syncIntent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_INDEX", index);
        syncIntent.putExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_RESULT", success);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(syncIntent);
    }

    @Override
    public void setScaleFeatureConfigResult(LibResponse response, BrivoLioDevice device) {
        // Follows the same pattern as the other QNStructBroadcastManager result callbacks, with a
        // boolean success extra under its own key.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBrivoLioManager", "setScaleFeatureConfigResult"));
        String mac = device.getMac();
        boolean success = response.isSuccess();
        Intent intent = new Intent("QNStructBroadcastManager.BROADCAST_SET_SCALE_FEATURE_CONFIG_RESULT");
        intent.putExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS", mac);
        intent.putExtra("QNStructBroadcastManager.EXTRA_SET_SCALE_FEATURE_CONFIG_RESULT", success);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * 处理设备交互启动操作
     * @param device 体重秤设备
     */
    private void handleInteractionStartOperation(BrivoLioDevice device) {
        // Logs under the state-listener tag with the onDeviceAllowInteract name, since it runs
        // only from that callback.
        QNBleLogger.i(SdkUtils.prependSdkTag("QNStructDeviceStateListener", "onDeviceAllowInteract"));
        String mac = device.getMac();
        // The start-interacting broadcast is sent before config and registration, so receivers
        // hear of it even if those later calls throw.
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        QNSlimDeviceConfig config = ScaleUtils.slimDeviceConfig;
        // Config is applied only when ScaleUtils holds a slim device config, passed together with
        // command 13.
        if (config != null) {
            ScaleUtils.setDeviceConfig(config, new Command(13));
        }
        // Registers the shared bleUser with a null second argument on every interaction start,
        // whether or not a config was applied.
        ScaleUtils.registerUser(ScaleUtils.bleUser, null);
    }

}
