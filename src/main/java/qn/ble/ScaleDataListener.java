/*
 * Receives measurement and state callbacks from the SDK and forwards the ones it handles to the
 * plugin. Electric level, unsteady weight, scale data and stored records are each wrapped in a
 * task and posted to plugin.mainHandler. State changes go straight to plugin.sendConnectionStatus.
 * Bar code, battery, BLE version, scale event and serial number callbacks are accepted and
 * ignored.
 */
package qn.ble;

import com.example.qn_sdk.QnSdkPlugin;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;

import java.util.List;

public final class ScaleDataListener implements QNScaleDataListener {
    public final QnSdkPlugin plugin;

    public ScaleDataListener(QnSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetBarCode(String mac, String barCode) {
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetBarCodeFail(String mac) {
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetBarCodeGunState(String mac, boolean state) {
    }

    /**
     * Battery level and charging state are not forwarded; onGetElectric is the only callback here
     * that reports a level.
     */
    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetBatteryLevel(QNBleDevice qNBleDevice, int level, boolean charging) {
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetBleVer(QNBleDevice qNBleDevice, int version) {
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetElectric(QNBleDevice qNBleDevice, int electric) {
        // A null device is dropped. Kind 1 makes ElectricTask send an electric event and not a
        // connection status.
        if (qNBleDevice != null) {
            QnSdkPlugin qnSdkPlugin = this.plugin;
            qnSdkPlugin.mainHandler.post(new ElectricTask(qnSdkPlugin, qNBleDevice, electric, 1));
        }
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetScaleData(QNBleDevice qNBleDevice, QNScaleData qNScaleData) {
        // Both device and data are required; if either is null the update is skipped and no event
        // is sent.
        if (qNBleDevice == null || qNScaleData == null) {
            return;
        }
        QnSdkPlugin qnSdkPlugin = this.plugin;
        qnSdkPlugin.mainHandler.post(new androidx.camera.core.impl.utils.a_2(qnSdkPlugin, qNBleDevice, qNScaleData, 20));
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetStoredScale(QNBleDevice qNBleDevice, List list) {
        // Only a null list is dropped; an empty list is still posted.
        if (qNBleDevice == null || list == null) {
            return;
        }
        QnSdkPlugin qnSdkPlugin = this.plugin;
        qnSdkPlugin.mainHandler.post(new androidx.camera.core.impl.utils.a_2(qnSdkPlugin, qNBleDevice, list, 19));
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onGetUnsteadyWeight(QNBleDevice qNBleDevice, double weight) {
        // Each reading with a device is posted separately, so a burst of readings produces one
        // task per reading.
        if (qNBleDevice != null) {
            QnSdkPlugin qnSdkPlugin = this.plugin;
            qnSdkPlugin.mainHandler.post(new UnsteadyWeightRunnable(qnSdkPlugin, qNBleDevice, weight));
        }
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onScaleEventChange(QNBleDevice qNBleDevice, int event) {
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void onScaleStateChange(QNBleDevice qNBleDevice, int state) {
        // Unlike the handlers above, this one calls the plugin directly without posting to
        // mainHandler, so sendConnectionStatus runs on whichever thread the SDK uses for this
        // callback.
        if (qNBleDevice == null) {
            return;
        }
        this.plugin.sendConnectionStatus(qNBleDevice, state);
    }

    @Override // com.qn.device.listener.QNScaleDataListener
    public final void readSnComplete(QNBleDevice qNBleDevice, String sn) {
    }
}
