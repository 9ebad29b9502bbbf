/*
 * Turns local broadcasts from the scale layer into QNScaleDataListener callbacks for a set of
 * known devices and one user. registerActions subscribes to six actions. onReceive requires at
 * least one device and a user, finds the sending device by the broadcast's address extra, and
 * converts real-time measurements, stored records, live weight, battery level and connection-state
 * events before forwarding them. The constructor also installs two adjusters in singleton
 * managers, each holding a weak reference back to this receiver. Devices can be added and the user
 * replaced after construction, and both are read on every broadcast.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import visitor.adjust.DefaultScaleAdjust;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.LanreTixAdjustManager;
import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.listener.QNScaleDataListener;
import app.auth.SdkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScaleDataReceiver extends BroadcastReceiver {

    /**
     * Kept for getContext; it is separate from the context passed to onReceive and
     * registerActions.
     */
    @NonNull
    private final Context context;
    private QNScaleDataListener listener;
    /**
     * Keyed by device.getMac(). Broadcasts are matched by exact string equality on their address
     * extra, so a device stored under a differently formatted MAC is never found.
     */
    private Map<String, QNBleDevice> devicesByMac = new HashMap<>();
    private QNUser user;

    public ScaleDataReceiver(@NonNull Context context, @NonNull QNBleDevice device,
                             @NonNull QNUser user,
                             QNScaleDataListener listener) {
        this.context = context;
        // A null device leaves the map empty, and onReceive then drops every broadcast until
        // addDevice supplies one.
        if (device != null) {
            devicesByMac.put(device.getMac(), device);
        }
        this.user = user;
        this.listener = listener;
        // Each manager gets its own adjuster instance. Each adjuster holds a WeakReference, so the
        // managers do not keep this receiver reachable. Constructing another receiver calls the
        // same setters again.
        DefaultScaleAdjust visitorAdjust = new DefaultScaleAdjust();
        visitorAdjust.receiver = new WeakReference<>(this);
        LanreTixAdjustManager.getInstance().setLanreTixAdjustor(visitorAdjust);
        DefaultScaleAdjust resistanceAdjust = new DefaultScaleAdjust();
        resistanceAdjust.receiver = new WeakReference<>(this);
        ResistanceAdjustManager.getInstance().setResistanceAdapter(resistanceAdjust);
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Both guards apply to every action, including connection-state changes, so nothing
        // reaches the listener until a device and a user exist.
        if (devicesByMac.isEmpty()) {
            QNBleLogger.e(SdkUtils.prependSdkTag("DataEventReceiver", "当前绑定的设备为null"));
            return;
        }

        if (user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("DataEventReceiver", "当前绑定的用户为null"));
            return;
        }
        // 获取体脂数据
        switch (intent.getAction()) {
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA": // 获取实时数据
                // A null bean, null data or missing address ends this case silently; only an
                // unknown address is logged.
                ScaleMeasuredBean scaleData = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
                BleScaleData data = scaleData == null ? null : scaleData.getData();
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (null != data && null != mac) {
                    QNBleDevice mCurDevice = devicesByMac.get(mac);
                    if (mCurDevice == null) {
                        QNBleLogger.e(SdkUtils.prependSdkTag("DataEventReceiver", "获取数据的当前设备和传递绑定的设备不同:" + mac + ";mCurDevice:" + mCurDevice));
                        return;
                    }

                    // Order matters: adjust the raw data for the device and user, build the
                    // QNScaleData, then copy the protocol type and any non-empty bar code onto it
                    // before the listener sees it.
                    BleScaleData scaleData1 = toBleScaleData(mCurDevice, scaleData);
                    QNScaleData scaleData2 = new QNScaleData().convertData(mCurDevice, scaleData1, user);
                    scaleData2.setScaleProtocolType(scaleData.getScaleProtocolType());
                    QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "获取到实时数据"));
                    if (!TextUtils.isEmpty(scaleData.barCode)) {
                        scaleData2.setBarCode(scaleData.barCode);
                    }

                    if (listener != null) {
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "准备发送数据 mac: " + mac));
                        listener.onGetScaleData(mCurDevice, scaleData2);
                    }

                    // Every item is logged after the callback except the two resistance items,
                    // whose names must match exactly.
                    for (QNScaleItemData item : scaleData2.getAllItem()) {
                        if (!item.getName().equals("resistance 50khz") && !item.getName().equals("resistance 500khz"))
                            QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "获取到测量完成数据 " + item.getName() + "  " + item.getValue()));
                    }
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT": // 获取实时体重
                // A missing extra reads as 0 kg and is still forwarded.
                double realWeightkg = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0);
                String macAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devicesByMac.get(macAddress) != null)
                    listener.onGetUnsteadyWeight(devicesByMac.get(macAddress), realWeightkg);
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA": // 获取电量
                int electricity = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                String mac1 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                // A level of 0 also stands for a missing extra; it is neither forwarded nor
                // logged.
                if (0 != electricity) {
                    if (listener != null && devicesByMac.get(mac1) != null)
                        listener.onGetElectric(devicesByMac.get(mac1), electricity);
                    QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "获取到电量：" + electricity));
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA": // 获取到历史数据 返回的参数是List 其中泛型是ScaleMeasuredBean
                List<ScaleMeasuredBean> scaleDatas = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                String storeDeviceMac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // An unknown address ends handling with no callback, even when records were sent.
                QNBleDevice device = devicesByMac.get(storeDeviceMac);
                if (device == null) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("DataEventReceiver", "获取存储数据的当前设备和传递绑定的设备不同:" + storeDeviceMac + ";mCurDevice:" + devicesByMac.get(storeDeviceMac)));
                    return;
                }
                // A null or empty record list produces no callback.
                if (scaleDatas != null && !scaleDatas.isEmpty()) {
                    try {
                        // 指定型号和秤版本的存储数据须严格按时间降序，并剔除20天以前的数据
                        String modeId = devicesByMac.get(storeDeviceMac).getModeId();
                        // Only the first record's version decides whether the ordering and age
                        // rules apply.
                        int version = scaleDatas.get(0).getBleScaleVersion();

                        List<String> listModeId = new ArrayList<String>() {{
                            add("04E4");
                            add("04B9");
                            add("0509");
                        }};
                        List<Integer> listVersion = new ArrayList<Integer>() {{
                            add(12);
                            add(13);
                            add(30);
                        }};

                        // flag starts true so the first record, which has no predecessor, passes.
                        // Example: measure times 300, 200, 200 fail at the third record because
                        // 200 > 200 is false, and the whole batch is dropped without calling the
                        // listener.
                        boolean flag = true;
                        if (listModeId.contains(modeId) && listVersion.contains(version)) {
                            for (int i = 0; i < scaleDatas.size(); i++) {
                                if (i - 1 >= 0) {
                                    flag = scaleDatas.get(i - 1).getData().getMeasureTime().getTime()
                                            > scaleDatas.get(i).getData().getMeasureTime().getTime();
                                }
                                if (!flag) {
                                    // 只要有一条不是严格降序，就直接退出，不再处理存储数据
                                    return;
                                }
                            }
                            final long MILLIS_20_DAYS = 20L * 24 * 60 * 60 * 1000; // = 1728000000ms
                            long currentTime = System.currentTimeMillis();

                            Iterator<ScaleMeasuredBean> iterator = scaleDatas.iterator();
                            while (iterator.hasNext()) {
                                ScaleMeasuredBean s = iterator.next();
                                // A record measured 21 days earlier is 1,814,400,000 ms old, above
                                // the limit, so it is removed from the intent's own list. A record
                                // exactly 20 days old stays.
                                if (currentTime - s.getData().getMeasureTime().getTime() > MILLIS_20_DAYS) {
                                    iterator.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors here, such as a record with null data or time, are logged.
                        // Processing then continues with the list as it stands, which may be
                        // partly filtered.
                        QNBleLogger.e(SdkUtils.prependSdkTag("DataEventReceiver", "兼容处理出错: " + e));
                    }

                    // Iteration runs over a snapshot copy, and records that are null or have no
                    // data are skipped.
                    CopyOnWriteArrayList<ScaleMeasuredBean> temp = new CopyOnWriteArrayList<>();
                    temp.addAll(scaleDatas);
                    CopyOnWriteArrayList<QNScaleStoreData> storeDatas = new CopyOnWriteArrayList<>();
                    for (ScaleMeasuredBean stored : temp) {
                        if (stored != null && stored.getData() != null) {
                            double bmi = stored.getData().getBmi();
                            QNScaleStoreData storeData = new QNScaleStoreData();
                            // For protocol types 1, 2 and 4 a record carries its own user.
                            // defaultVisitorIndex is 0xF0 for types 2 and 4 and 0xFF for type 1. A
                            // user index above 0 that differs from it attaches that user and marks
                            // the record complete. For example, type 1 with index 3 gets the user,
                            // while type 2 with index 0xF0 does not. Other types never get a user
                            // here.
                            if (stored.getScaleProtocolType() == 1
                                    || stored.getScaleProtocolType() == 2
                                    || stored.getScaleProtocolType() == 4) {
                                int defaultVisitorIndex = stored.getScaleProtocolType() == 2 ?
                                        0xF0 : 0xFF;
                                if (stored.getScaleProtocolType() == 4) {
                                    defaultVisitorIndex = 0xF0;
                                }
                                BleUser bu = stored.getUser();
                                if (bu.getUserIndex() > 0 && bu.getUserIndex() != defaultVisitorIndex) {
                                    QNUser qs = new QNUser().loadFromBleUser(bu);
                                    storeData.setUser(qs);
                                    storeData.setDataComplete(true);
                                }
                            }
                            BleScaleData stdata;
                            QNBleDevice device1 = devicesByMac.get(storeDeviceMac);

                            // Same reduction as toBleScaleData: weight-only devices keep weight,
                            // time, MAC, method and BMI, and every other field stays at the
                            // BleScaleData default.
                            if (device1 != null && device1.isWeightAlgorithm()) {
                                stdata = new BleScaleData();
                                stdata.setWeight(stored.getData().getWeight());
                                stdata.setMeasureTime(stored.getData().getMeasureTime());
                                stdata.setMac(stored.getData().getMac());
                                stdata.setMethod(stored.getData().getMethod());
                                stdata.setBmi(stored.getData().getBmi());
                                QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "体重秤，存储其他指标均为0"));
                            } else {
                                stdata = stored.getData();
                            }

                            // bmi was read before any copy, so height scales keep the
                            // scale-reported BMI. In the non-copy branch this writes back into the
                            // record's own data object.
                            if (device.isHeightScale()) {
                                QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "身高秤存储数据 秤端bmi " + bmi));
                                stdata.setBmi(bmi);
                            }
                            // Called on storeData so any user set above is kept; the returned
                            // object is what gets added to the list.
                            QNScaleStoreData qnScaleData1 = storeData.loadFromScaleData(stdata, device1);
                            qnScaleData1.setScaleProtocolType(stored.getScaleProtocolType());
                            if (!TextUtils.isEmpty(stored.barCode)) {
                                qnScaleData1.setBarCode(stored.barCode);
                            }
                            storeDatas.add(qnScaleData1);
                        }
                    }

                    // The listener gets the converted list even when every record was skipped and
                    // it is empty.
                    if (listener != null)
                        listener.onGetStoredScale(devicesByMac.get(storeDeviceMac), storeDatas);
                    QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "获取到存储数据"));
                }
                break;
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // State codes 5 to 9 are forwarded unchanged. Code 20 becomes 10, 22 and 34 become
                // 11, and 21 and 35 become 12. Any other code is ignored. Cases ending in break
                // and in return behave the same, since nothing follows the outer switch.
                int btState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String getmac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                switch (btState) {
                    case 5: // 开始测量
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 5);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤开始测量数据"));
                        return;
                    case 6: // 测量实时体重
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 6);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤正在测试实时体重"));
                        return;
                    case 7: // 测量阻抗
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 7);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤正在测试生物阻抗"));
                        break;
                    case 8: // 测量心率
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 8);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤正在测试心率"));
                        break;
                    case 9: // 测量完成
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 9);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤测量完成"));
                        return;
                    case 20: // 设置WIFI中
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 10);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤正在设置WIFI"));
                        return;
                    case 34:
                    case 22: // 设置WIFI成功
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 11);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤设置WIFI成功"));
                        return;
                    case 21:
                    case 35: // 设置WIFI失败
                        if (listener != null && devicesByMac.get(getmac) != null)
                            listener.onScaleStateChange(devicesByMac.get(getmac), 12);
                        QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "蓝牙秤设置WIFI失败"));
                        return;
                }
                break;
            // Forwarded as state 14 when the address is known.
            case "com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL": // 身高测量失败
                String devicemac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (listener != null && devicesByMac.get(devicemac) != null)
                    listener.onScaleStateChange(devicesByMac.get(devicemac), 14);
                QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "身高一体机测量失败"));
                break;
        }
    }

    /**
     * Chooses the data handed to QNScaleData. Weight-algorithm devices get a fresh copy holding
     * only weight, time, MAC, method and BMI. Otherwise, when the user's isSelfhoodValid is false,
     * V1 devices get method 8 and V2 devices get method 1, checked in that order. generate(false)
     * then runs on the bean, changing the broadcast's own data object before it is returned. In
     * every other case the data is returned unchanged.
     */
    private BleScaleData toBleScaleData(QNBleDevice mCurDevice, ScaleMeasuredBean scaleData) {
        if (mCurDevice.isWeightAlgorithm()) {
            BleScaleData stdata = new BleScaleData();
            stdata.setWeight(scaleData.getData().getWeight());
            stdata.setMeasureTime(scaleData.getData().getMeasureTime());
            stdata.setMac(scaleData.getData().getMac());
            stdata.setMethod(scaleData.getData().getMethod());
            stdata.setBmi(scaleData.getData().getBmi());
            QNBleLogger.i(SdkUtils.prependSdkTag("DataEventReceiver", "体重秤，存储其他指标均为0"));
            return stdata;
        }
        if (!user.isSelfhoodValid()) {
            if (mCurDevice.isWeightCalculateV1()) {
                scaleData.getData().setMethod(8);
                scaleData.generate(false);
                return scaleData.getData();
            }
            if (mCurDevice.isWeightCalculateV2()) {
                scaleData.getData().setMethod(1);
                scaleData.generate(false);
                return scaleData.getData();
            }
        }
        return scaleData.getData();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent through that app-local
     * manager for the same context's application arrive here.
     */
    public void registerActions(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        filter.addAction("com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * Replaces any device already stored under the same MAC; null is ignored.
     */
    public void addDevice(QNBleDevice device){
        if (device != null) {
            devicesByMac.put(device.getMac(), device);
        }
    }

    /**
     * Takes effect from the next broadcast; a null user makes onReceive drop every event.
     */
    public void setUser(QNUser user) {
        this.user = user;
    }

    /**
     * Returns the live map, so changes made by callers affect which broadcasts are handled.
     */
    public Map<String, QNBleDevice> getDevicesByMac() {
        return devicesByMac;
    }

    public QNUser getUser() {
        return user;
    }

    public QNScaleDataListener getListener() {
        return listener;
    }
}
