/*
 * Connects a slim scale's GATT profile to its flow controller. initFlowController builds a
 * BrivoLioProfile with a new BrivoLioDecoder, so decoder state such as half-received user info
 * does not carry over from an earlier controller. After service discovery,
 * initCharacteristicBeanMap finds the F500 service. It maps the F501 characteristic to the default
 * notification slot and F502 to the default write slot, then queues notification enabling as a
 * required task. If the service is absent, it reports DEVICE_SERVICE_ABNORMAL instead and maps
 * nothing.
 */
package app.brivolio.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BleProfileExecutor;
import com.dravanex.struct.blecenter.utils.CharacteristicUtils;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.BrivoLioLogger;
import com.dravanex.struct.brivolio.constant.BrivoLioUUID;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;

import app.brivolio.util.TextBuilder;

public final class BrivoLioProfileExecutor extends BleProfileExecutor {
    public BrivoLioProfileExecutor(Context context, BrivoLioDevice brivoLioDevice, Operation operation) {
        super(context, brivoLioDevice, operation);
    }

    @Override // com.dravanex.struct.blecenter.opera.BleProfileExecutor
    public final void initFlowController(Operation operation) {
        this.mFlowController = new BrivoLioProfile(this.mContext, this, new BrivoLioDecoder(), (BrivoLioDevice) this.mTargetBaseDevice, operation);
    }

    @Override // com.dravanex.struct.blecenter.opera.BleProfileExecutor
    public final void initCharacteristicBeanMap(BluetoothGatt bluetoothGatt) {
        BluetoothGattService findGattService = CharacteristicUtils.findGattService(bluetoothGatt, BrivoLioUUID.SLIM_SCALE_SERVICE_F500.getUUID());
        // Without the service nothing is mapped, and because the return comes before the clear
        // below, any earlier map entries stay in place.
        if (findGattService == null) {
            QNLogger logger = BrivoLioLogger.getInstance();
            logger.logE("找不到适配的协议");
            noticeAllowInteract(LibBleResponse.DEVICE_SERVICE_ABNORMAL);
            return;
        }
        QNLogger logger2 = BrivoLioLogger.getInstance();
        logger2.logI(TextBuilder.of("发现服务: ").append(ConvertUtils.uuidClip(findGattService.getUuid())).append(" (").append(findGattService.getUuid()).append(")").toString());
        BluetoothGattCharacteristic findCharacteristic = CharacteristicUtils.findCharacteristic(findGattService, BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F501.getUUID());
        BluetoothGattCharacteristic findCharacteristic2 = CharacteristicUtils.findCharacteristic(findGattService, BrivoLioUUID.SLIM_SCALE_CHARACTERISTIC_F502.getUUID());
        // Clearing just before adding means a rediscovery replaces the previous entries instead of
        // adding to them.
        clearCharacteristicBeanMap();
        addItemToCharacteristicBeanMap("type_default_notification", findCharacteristic);
        addItemToCharacteristicBeanMap("type_default_write", findCharacteristic2);
        // Only the notification characteristic is queued for enabling; the write characteristic is
        // only mapped.
        addNecessaryEnableTask("type_default_notification");
    }
}
