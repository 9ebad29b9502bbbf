package brivolio.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BleProfileExecutor;
import com.dravanex.struct.blecenter.utils.CharacteristicUtils;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.BrivoLioUUID;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

/**
 * Connection executor for slim scales, wiring the F500 service to notify and write channels.
 */
public final class ScaleProfileExecutor extends BleProfileExecutor<BrivoLioDeviceFlow> {
    public ScaleProfileExecutor(Context context, BrivoLioDevice brivoLioDevice, Operation operation) {
        super(context, brivoLioDevice, operation);
    }

    @Override
    public final void initFlowController(Operation operation) {
        // Each controller gets its own decoder, so buffered packets never cross connections.
        this.mFlowController = new BrivoLioDeviceFlow(this.mContext, this, new BrivoLioDecoder(), (BrivoLioDevice) this.mTargetBaseDevice, operation);
    }

    @Override
    public final void initCharacteristicBeanMap(BluetoothGatt bluetoothGatt) {
        BluetoothGattService findGattService = CharacteristicUtils.findGattService(bluetoothGatt, BrivoLioUUID.SLIM_SCALE_SERVICE_F500.getUUID());
        // Without the F500 service no characteristics are registered, and the device is reported
        // as abnormal.
        if (findGattService == null) {
            BrivoLioLogger.getInstance().logE("找不到适配的协议");
            noticeAllowInteract(LibBleResponse.DEVICE_SERVICE_ABNORMAL);
            return;
        }
        BrivoLioLogger.getInstance().logI("发现服务: " + ConvertUtils.uuidClip(findGattService.getUuid()) + " (" + findGattService.getUuid() + ")");
        BluetoothGattCharacteristic findCharacteristic = CharacteristicUtils.findCharacteristic(findGattService, BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F501.getUUID());
        BluetoothGattCharacteristic findCharacteristic2 = CharacteristicUtils.findCharacteristic(findGattService, BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F502.getUUID());
        // Clears entries from any previous discovery before registering the current ones.
        clearCharacteristicBeanMap();
        // F501 carries notifications from the scale, and F502 takes writes to it.
        addItemToCharacteristicBeanMap(TYPE_DEFAULT_NOTIFICATION, findCharacteristic);
        addItemToCharacteristicBeanMap(TYPE_DEFAULT_WRITE, findCharacteristic2);
        // Only the notification channel needs enabling; writes need no setup task.
        addNecessaryEnableTask(TYPE_DEFAULT_NOTIFICATION);
    }
}
