/*
 * Runs one BLE GATT client connection for a device profile and feeds its read, write and enable
 * tasks to the characteristics the subclass registers. connect opens the client and arms a
 * timeout. gattCallback then drives the rest: a successful connection schedules service discovery,
 * an error disconnect before the link is up closes the client and schedules a reconnect until the
 * retry budget runs out, and a drop after connection notifies the listener and releases
 * everything. Characteristics are stored by internal key through initCharacteristicBeanMap and
 * looked up by writeCharacteristic, readCharacteristic and enableCharacteristic. The write and
 * descriptor callbacks and onResponseHead complete the request at the head of mTaskQueue under one
 * class-wide lock. release resets all connection state.
 */
package com.dravanex.struct.blecenter.opera;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.abstraction.FlowControl;
import com.dravanex.struct.blecenter.abstraction.ProfileListener;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.GattError;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibBleResponse;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.ComposeTask;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.Task;
import com.dravanex.struct.blecenter.feature.TaskType;
import com.dravanex.struct.blecenter.feature.request.EnableRequest;
import com.dravanex.struct.blecenter.feature.request.ReadRequest;
import com.dravanex.struct.blecenter.feature.request.WriteRequest;
import com.dravanex.struct.blecenter.feature.request.inter.EnableRequestDoneAction;
import com.dravanex.struct.blecenter.feature.request.inter.WriteRequestDoneAction;
import com.dravanex.struct.blecenter.model.CharacteristicBean;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.ota.RealAddOtaCharacteristic;
import com.dravanex.struct.blecenter.utils.BleUtils;
import com.dravanex.struct.blecenter.utils.CharacteristicUtils;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the concrete flow controller type, handed back without a cast by getExactFlowControl.
 */
public abstract class BleProfileExecutor<T extends FlowControl> extends BaseProfileExecutor<T> {

    /**
     * The _DEFAULT builders pass these two keys to WriteRequest as its write and notification
     * keys. A subclass must register characteristics under these names in
     * initCharacteristicBeanMap for those requests to find a target.
     */
    public static final String TYPE_DEFAULT_WRITE = "type_default_write";
    public static final String TYPE_DEFAULT_NOTIFICATION = "type_default_notification";

    /**
     * Maps an internal key to its characteristic wrapper. Several keys may point at the same
     * characteristic, which is why findInternalKeysByUuid returns a list. The map is filled after
     * discovery and emptied by release.
     */
    public final ConcurrentHashMap<String, CharacteristicBean> mCharacteristicBeanMap = new ConcurrentHashMap<>();
    /**
     * The live GATT client, or null when no connection is open. connect, release and the retry
     * path replace or clear it, always closing the old client first.
     */
    public BluetoothGatt gatt;

    /**
     * A second put with the same key replaces the earlier entry. The wrapper is built around the
     * characteristic object the caller passes in.
     */
    public void addItemToCharacteristicBeanMap(String internalKey, BluetoothGattCharacteristic bgc) {
        mCharacteristicBeanMap.put(internalKey, new CharacteristicBean(internalKey, bgc));
    }

    public void clearCharacteristicBeanMap() {
        mCharacteristicBeanMap.clear();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void connect() {
        // The no-argument form always drops any existing bond before connecting.
        connect(true);
    }

    @SuppressLint("MissingPermission")
    public void connect(boolean removeBond) {
        // Locks on this instance so that concurrent connect, disconnect and onBleSwitchOff calls
        // cannot interleave their state resets. The retry path in the callback takes the same
        // lock.
        synchronized (this) {
            // Each of these early returns leaves the executor untouched: no timeout is posted and
            // no listener is notified.
            if (mTargetBaseDevice == null || !mTargetBaseDevice.checkValid()) {
                BleCenterLogger.logE(getModuleTag(), "目标设备不合法或为空");
                return;
            }

            String mac = mTargetBaseDevice.getMac();
            if (mac == null || ConvertUtils.isEmpty(mac)) {
                BleCenterLogger.logE(getModuleTag(), "mac地址为空");
                return;
            }

            // The adapter lookup is by MAC string. The null check guards the failure path before
            // any state is reset.
            BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(mac);
            if (remoteDevice == null) {
                BleCenterLogger.logE(getModuleTag(), "获取remoteDevice失败: " + mac);
                return;
            }

            boolean removeRet;
            // Bond removal is attempted only when asked for and when the device is bonded or
            // bonding. Its result is only logged; the connection proceeds whether or not the
            // unbond succeeded.
            if (removeBond && remoteDevice.getBondState() != BluetoothDevice.BOND_NONE) {
                BleCenterLogger.logI(getModuleTag(), "已绑定，在连接前解绑 " + mac);
                try {
                    // removeBond is not part of the public BluetoothDevice API, so it is reached
                    // by reflection and its Boolean result is unboxed.
                    removeRet = (boolean) remoteDevice.getClass().getMethod("removeBond").invoke(remoteDevice);
                    BleCenterLogger.logI(getModuleTag(), "解绑结果: " + removeRet);
                } catch (Exception e) {
                    removeRet = false;
                    BleCenterLogger.logI(getModuleTag(), "解绑结果: " + removeRet);
                } catch (Throwable e) {
                    removeRet = false;
                    BleCenterLogger.logI(getModuleTag(), "解绑结果: " + removeRet);
                    throw e;
                }
            }

            BleCenterLogger.logI(getModuleTag(), "Connecting... " + mac);
            // Cancels every pending timeout, discovery and reconnect runnable left from an earlier
            // attempt, so none of them can fire against the new connection.
            BleOperator.removeCallbacksMainHandler(connectTimeoutRunnable);
            BleOperator.removeCallbacksMainHandler(discoverServicesRunnable);
            BleOperator.removeCallbacksMainHandler(tryReconnectRunnable);
            // A fresh connect restarts the retry budget at zero and clears both flags. Compare
            // connectDevice, which leaves these untouched so that retries accumulate.
            retryCount = 0;
            isConnected = false;
            userCallDisconnect = false;
            // Closing any previous client first keeps one open client per executor. Otherwise the
            // old client would keep delivering callbacks into the shared gattCallback.
            if (gatt != null) {
                BleCenterLogger.logI(getModuleTag(), "Gatt is not null,close firstly");
                gatt.close();
                gatt = null;
            }

            // From API 26 the call can also name the PHY, here LE 1M. Both branches use direct
            // connection (autoConnect false) over LE transport.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                gatt = remoteDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else {
                gatt = remoteDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            }

            // This single timeout covers the whole attempt. The error-retry path neither cancels
            // nor reposts it, so it keeps running through automatic reconnects. It is cancelled
            // only by a successful connection or by release.
            BleOperator.postDelayedMainHandler(connectTimeoutRunnable, BleOperator.getBleParamsConfig().getConnectTimeout());
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void disconnect() {
        synchronized (this) {
            // When the link is up, only a disconnect is requested here. Listener notification and
            // release follow later, when onConnectionStateChange reports STATE_DISCONNECTED and
            // finds isConnected still true.
            if (isConnected && gatt != null) {
                BleOperator.removeCallbacksMainHandler(connectTimeoutRunnable);
                BleOperator.removeCallbacksMainHandler(discoverServicesRunnable);
                BleOperator.removeCallbacksMainHandler(tryReconnectRunnable);
                // 标记用户调用的断开连接
                userCallDisconnect = true;
                // The flag set just above is reset by release after the disconnect callback
                // arrives. Inside this class it is otherwise only logged.
                gatt.disconnect();
            } else {
                // If there is no established link, for example a connect still pending, the client
                // is closed and state reset at once, because no disconnect callback would be
                // guaranteed.
                release();
            }
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public final CharacteristicBean getCharacteristicBeanByKey(String targetInternalKey) {
        return mCharacteristicBeanMap.get(targetInternalKey);
    }

    /**
     * Returns the same controller that the base class holds, typed as T.
     */
    public T getExactFlowControl() {
        return mFlowController;
    }

    public BaseDevice getOtaBackupDevice() {
        return otaBackupDevice;
    }

    public Operation getOtaBackupOperation() {
        return otaBackupOperation;
    }

    /**
     * Entry point for ActionRunnable type 4.
     */
    public static void handleConnectFail(BleProfileExecutor executor) {
        // The raw parameter type lets any executor be passed. The call forwards to the private
        // instance method.
        executor.handleConnectFail();
    }

    // 连接成功后延时发现服务 (ActionRunnable type 0). The client passed in is the one that reported
    // the connection, not necessarily the current field.
    @SuppressLint("MissingPermission")
    public static void handleGattTask(BluetoothGatt gatt) {
        if (gatt != null) {
            // The boolean result is ignored. The outcome arrives asynchronously in
            // gattCallback.onServicesDiscovered.
            gatt.discoverServices();
        }
    }

    /**
     * Reached when connectTimeoutRunnable fires. The listener hears about the failure first, then
     * disconnect either asks the stack to disconnect (if a link came up) or releases immediately.
     */
    private void handleConnectFail() {
        BleCenterLogger.logE(getModuleTag(), LibBleResponse.DEVICE_CONNECT_FAIL.toString());
        if (mProfileListener != null) {
            mProfileListener.onConnectFail(mTargetBaseDevice);
        }
        disconnect();
    }

    /**
     * Called through mProfileListener.initCharacteristic. Implementations should call
     * addItemToCharacteristicBeanMap for each characteristic they need, including the
     * TYPE_DEFAULT_* keys if the _DEFAULT builders are used.
     */
    public abstract void initCharacteristicBeanMap(BluetoothGatt gatt);

    // OTA 模式下连接后用于动态添加特征值,由子类重载; 返回null时不添加
    public RealAddOtaCharacteristic requsetRealAddOtaCharacteristic() {
        // In otaMode, initCharacteristic calls realExecute on the returned object after the normal
        // map setup.
        return null;
    }

    /**
     * Returns the identity hash captured when the instance was built, so it stays the same for the
     * object's lifetime.
     */
    public int getCurHashCode() {
        return identityHash;
    }

    @Override
    public void onBleSwitchOff() {
        synchronized (this) {
            // A disconnected executor ignores the adapter switching off. Nothing is released here,
            // because release happened when the link dropped or was never set up.
            if (!isConnected) {
                return;
            }

            BleOperator.removeCallbacksMainHandler(connectTimeoutRunnable);
            BleOperator.removeCallbacksMainHandler(discoverServicesRunnable);
            BleOperator.removeCallbacksMainHandler(tryReconnectRunnable);
            if (mProfileListener != null) {
                // The listener is told directly because the radio is going down, and this path
                // does not wait for a disconnect callback before releasing.
                mProfileListener.onDisconnected(mTargetBaseDevice);
            }
            release();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void release() {
        // Base cleanup runs first. After that the characteristic map is emptied, so a later write
        // finds no beans until initCharacteristicBeanMap runs again after the next discovery.
        super.release();
        clearCharacteristicBeanMap();
        BleOperator.removeCallbacksMainHandler(connectTimeoutRunnable);
        BleOperator.removeCallbacksMainHandler(discoverServicesRunnable);
        BleOperator.removeCallbacksMainHandler(tryReconnectRunnable);
        retryCount = 0;
        isConnected = false;
        userCallDisconnect = false;
        // Reading the field into a local means the null test and close act on the same client even
        // if the field is reassigned meanwhile. The field is cleared afterwards in every case.
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.close();
        }
        this.gatt = null;
    }

    // OTA 重连设备
    public void reconnectForOta() {
    }

    // 重发一包ota数据
    public void resendOtaData() {
    }

    public void addRepeatResponseWriteRequest_WRITE_DEFAULT(
            int[] data,
            ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Integer waitTime,
            Long delay,
            Long duration) {
        addTask(
                buildRepeatResponseWriteRequest_DEFAULT(
                        data,
                        expectKeyIndexPairList,
                        doneAction,
                        taskType,
                        timeout,
                        waitTime,
                        delay,
                        duration
                )
        );
    }

    public void addResponseWriteTask_DEFAULT(
            int[] data,
            ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Long delay,
            Long duration
    ) {
        addTask(
                buildResponseWriteRequest_DEFAULT(
                        data,
                        expectKeyIndexPairList,
                        doneAction,
                        taskType,
                        timeout,
                        delay,
                        duration
                )
        );
    }



    /**
     * 添加写入任务
     *
     * @param data 写入的数据
     */
    public void addWriteTask_DEFAULT(
            int[] data,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Long delay) {
        addTask(
                buildWriteRequest_DEFAULT(
                        data,
                        doneAction,
                        taskType,
                        timeout,
                        delay
                )
        );
    }

    /**
     * 创建一个就绪的写入任务
     */
    public WriteRequest buildRepeatResponseWriteRequest_DEFAULT(
            int[] data,
            ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Integer waitTime,
            Long delay,
            Long duration) {
        return WriteRequest.buildRepeatResponseWriteRequest(
                BleProfileExecutor.this.getModuleTag(),
                data,
                TYPE_DEFAULT_WRITE,
                TYPE_DEFAULT_NOTIFICATION,
                expectKeyIndexPairList,
                task -> writeCharacteristic(task),
                doneAction,
                taskType,
                timeout,
                waitTime,
                delay,
                duration);
    }

    public WriteRequest buildResponseWriteRequest_DEFAULT(
            int[] data,
            ArrayList<Pair<Integer, Integer>> expectKeyIndexPairList,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Long delay,
            Long duration
    ) {
        return WriteRequest.buildResponseWriteRequest(
                BleProfileExecutor.this.getModuleTag(),
                data,
                TYPE_DEFAULT_WRITE,
                TYPE_DEFAULT_NOTIFICATION,
                expectKeyIndexPairList,
                task -> writeCharacteristic(task),
                doneAction,
                taskType,
                timeout,
                delay,
                duration
        );
    }

    /**
     * 创建一个就绪的写入任务
     */
    public WriteRequest buildWriteRequest_DEFAULT(
            int[] data,
            WriteRequestDoneAction doneAction,
            TaskType taskType,
            Long timeout,
            Long delay
    ) {
        return WriteRequest.buildWriteRequest(
                BleProfileExecutor.this.getModuleTag(),
                data,
                TYPE_DEFAULT_WRITE,
                task -> writeCharacteristic(task),
                doneAction,
                taskType,
                timeout,
                delay
        );
    }

    /**
     * 添加使能任务
     */
    public void addNecessaryEnableTask(String internalKey) {
       addTask(
                EnableRequest.buildEnableRequest(
                        getModuleTag(),
                        internalKey,
                        task -> enableCharacteristic(task),
                        enableRequestDoneAction,
                        null,
                        null)
        );
    }

    /**
     * Bridges the base ProfileListener machinery to this executor: it exposes the manager, flow
     * controller and module tag, and routes characteristic setup to the subclass. The gattCallback
     * forwards GATT events to this listener.
     */
    public ProfileListener mProfileListener = new ProfileListener() {
        @Override
        public DeviceManager getDeviceManager() {
            return BleProfileExecutor.this.getManager();
        }

        @Override
        public FlowControl getFlowControl() {
            return BleProfileExecutor.this.mFlowController;
        }

        @Override
        public ModuleTag getModuleTag() {
            return BleProfileExecutor.this.getModuleTag();
        }

        @Override
        public void initCharacteristic(BluetoothGatt gatt) {
            // Subclass registration runs before the OTA hook, so the hook can add to or replace
            // entries already in the map.
            BleProfileExecutor.this.initCharacteristicBeanMap(gatt);
            // 如果是 OTA 动态添加 OTA 自定义链接, 这里也触发
            if (BleProfileExecutor.this.otaMode && BleProfileExecutor.this.requsetRealAddOtaCharacteristic() != null) {
                BleProfileExecutor.this.requsetRealAddOtaCharacteristic().realExecute(BleProfileExecutor.this);
            }
        }
    };

    /**
     * These three fields are set only by the four-argument constructor when otaMode is true.
     * Otherwise they keep their defaults of false and null.
     */
    public boolean otaMode;
    public BaseDevice otaBackupDevice;
    public Operation otaBackupOperation;

    /**
     * Counts automatic reconnects after error disconnects. It is written on the GATT callback
     * thread and reset by connect and release, so it is declared volatile.
     */
    public volatile int retryCount;

    /**
     * The field initializer runs after the super constructor and stores the JVM identity hash of
     * this instance.
     */
    public int identityHash = System.identityHashCode(this);

    /**
     * Rebuilt on each successful connection so that it captures that connection's client. It is
     * kept in a field only so it can be cancelled.
     */
    public Runnable discoverServicesRunnable;

    /**
     * One callback instance serves every client this executor opens, whether from connect or from
     * connectDevice. The methods use the executor's fields rather than per-connection state.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BleCenterLogger.logI(getModuleTag(), "onConnectionStateChange ===> status:" + status + " newState:" + newState);
            // Only a successful status together with the connected state counts as a connection.
            // All three pending runnables are cancelled, which includes the connect timeout.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                BleOperator.removeCallbacksMainHandler(connectTimeoutRunnable);
                BleOperator.removeCallbacksMainHandler(discoverServicesRunnable);
                BleOperator.removeCallbacksMainHandler(tryReconnectRunnable);
                // A repeated connected report for a link already marked up is logged and ignored,
                // so onConnected and discovery are not scheduled twice.
                if (isConnected) {
                    BleCenterLogger.logI(getModuleTag(), "异常，设备已连接还收到连接成功回调");
                    return;
                }
                isConnected = true;
                BleCenterLogger.logI(getModuleTag(), "Connected " + gatt.getDevice().getAddress());

                if (mProfileListener != null) {
                    mProfileListener.onConnected(gatt, mTargetBaseDevice);
                }

                // The runnable captures the callback's own gatt argument rather than the field, so
                // discovery runs on the client that actually connected.
                discoverServicesRunnable = () -> handleGattTask(gatt);
                // Service discovery is deferred by 600 ms after the connect report and is posted
                // through BleOperator's main-handler helper.
                BleOperator.postDelayedMainHandler(discoverServicesRunnable, 600L);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                BleCenterLogger.logI(getModuleTag(), "Disconnected");
                BleCenterLogger.logI(getModuleTag(), new StringBuilder("Called disconnect by user: ").append(userCallDisconnect).toString());
                // 重试次数用尽后不再重连
                boolean reachMaxRetry = retryCount > 2;

                // The error branch covers a failed connect attempt. The status is logged in hex
                // together with GattError's description.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    BleCenterLogger.logE(getModuleTag(), new StringBuilder("Error: (0x").append(Integer.toHexString(status)).append("): ").append(GattError.parseConnectionError(status)).toString());
                    // Retries apply only while the link has never come up. An error drop after
                    // connection skips this block and is handled by the isConnected branch below.
                    if (mProfileListener != null && !isConnected) {
                        // reachMaxRetry is read before the increment. With counts 0, 1 and 2 a
                        // retry is scheduled and the count rises to 1, 2 and 3. The fourth error
                        // sees 3 > 2, so the listener gets onConnectFail and the executor
                        // releases, giving three reconnects after the first attempt.
                        if (reachMaxRetry) {
                            mProfileListener.onConnectFail(mTargetBaseDevice);
                            release();
                        } else {
                            synchronized (BleProfileExecutor.this) {
                                // No retry is scheduled when the field has already been cleared,
                                // for example by release or disconnect running on another thread.
                                if (BleProfileExecutor.this.gatt != null) {
                                    // The device cache is refreshed before the failed client is
                                    // closed, then the field is cleared so connectDevice installs
                                    // a fresh client.
                                    BleUtils.refreshBleDeviceCache(BleProfileExecutor.this.gatt);
                                    BleProfileExecutor.this.gatt.close();
                                    BleProfileExecutor.this.gatt = null;
                                    BleCenterLogger.logI(getModuleTag(), new StringBuilder("Now retry count ").append(retryCount).toString());
                                    // Incremented under the executor lock, after the log line, so
                                    // the logged number is the count before this retry.
                                    retryCount++;
                                    final BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(mTargetBaseDevice.getMac());
                                    // The remote device is looked up again from the target MAC,
                                    // and the reconnect is posted 200 ms later. connectDevice does
                                    // not reset the counter or repost the timeout.
                                    tryReconnectRunnable = () -> connectDevice(remoteDevice);
                                    BleOperator.postDelayedMainHandler(tryReconnectRunnable, 200L);
                                }
                            }
                        }
                    }
                }

                // Covers a drop of an established link, with any status. The listener is told,
                // then release closes the client and resets the counter and flags.
                if (isConnected) {
                    if (mProfileListener != null) {
                        mProfileListener.onDisconnected(mTargetBaseDevice);
                    }
                    release();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            BleCenterLogger.logI(getModuleTag(), "onServicesDiscovered status: " + status);
            // 服务刷出也在此log
            if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    BleCenterLogger.logI(getModuleTag(), new StringBuilder("Service UUID:  ")
                            .append(ConvertUtils.uuidClip(service.getUuid()))
                            .append("(")
                            .append(service.getUuid().toString().toUpperCase())
                            .append(")")
                            .toString());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        BleCenterLogger.logI(getModuleTag(), new StringBuilder("    Characteristic UUID:  ")
                                .append(ConvertUtils.uuidClip(characteristic.getUuid()))
                                .append("(")
                                .append(characteristic.getUuid().toString().toUpperCase())
                                .append(")")
                                .toString());
                        // Each set flag bit adds a name. For example properties 0x12, which is
                        // READ (0x02) | NOTIFY (0x10), logs "READ NOTIFY" once the trailing space
                        // is trimmed.
                        int properties = characteristic.getProperties();
                        StringBuilder propertiesBuilder = new StringBuilder();
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                            propertiesBuilder.append("BROADCAST ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                            propertiesBuilder.append("READ ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            propertiesBuilder.append("WRITE ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            propertiesBuilder.append("NOTIFY ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            propertiesBuilder.append("INDICATE ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            propertiesBuilder.append("WRITE_NO_RESPONSE ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0) {
                            propertiesBuilder.append("SIGNED_WRITE ");
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0) {
                            propertiesBuilder.append("EXTENDED_PROPS ");
                        }
                        BleCenterLogger.logI(getModuleTag(), new StringBuilder("    Properties:  ")
                                .append(propertiesBuilder.toString().trim())
                                .toString());
                    }
                }
            }

            // Failed discovery is only logged and is not forwarded. The listener therefore gets
            // onServicesDiscovered only for a usable service table.
            if (mProfileListener != null && status == BluetoothGatt.GATT_SUCCESS) {
                mProfileListener.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Pure pass-through: read results reach the listener without touching the task queue.
            if (mProfileListener != null) {
                mProfileListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications are passed on unchanged. Matching them against pending requests goes
            // through onResponseHead, not through this callback.
            if (mProfileListener != null) {
                mProfileListener.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            UUID uuid = characteristic.getUuid();
            BleCenterLogger.logD(getModuleTag(), "onCharacteristicWrite status: " + status);
            BleCenterLogger.logD(getModuleTag(), "onCharacteristicWrite belongs to: " + uuid);
            // Same class-wide monitor as onDescriptorWrite and both onResponseHead overloads, so
            // these four are serialized across every executor instance, not just this one.
            synchronized (BleProfileExecutor.class) {
                try {
                    // peek leaves the task in the queue; this callback only reports the outcome to
                    // it. For a ComposeTask, only its first unfinished child is looked at.
                    Task task = mTaskQueue.peek();
                    if (task != null) {
                        if (task instanceof ComposeTask) {
                            SingleTask singleTask = ((ComposeTask) task).getFirstUndoneChild();
                            if (singleTask != null && singleTask instanceof WriteRequest) {
                                WriteRequest writeRequest = (WriteRequest) singleTask;
                                // onWritten is called only when the write succeeded. A failed
                                // write still reaches the no-wait check below.
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    writeRequest.onWritten();
                                }
                                // A no-wait request is completed by this callback, with SUCCESS or
                                // WRITE_CHARACTERISTIC_FAIL depending on status. Other write
                                // requests are not completed here and stay at the head.
                                if (writeRequest.isNoWait()) {
                                    if (status == BluetoothGatt.GATT_SUCCESS) {
                                        writeRequest.acceptResponse(LibCommonResponse.SUCCESS);
                                    } else {
                                        writeRequest.acceptResponse(LibBleResponse.WRITE_CHARACTERISTIC_FAIL);
                                    }
                                }
                            }
                        } else if (task instanceof SingleTask) {
                            // Same handling as the compose branch, applied to a standalone write
                            // request. A head task of any other type is left untouched.
                            if (task instanceof WriteRequest) {
                                WriteRequest writeRequest = (WriteRequest) task;
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    writeRequest.onWritten();
                                }
                                if (writeRequest.isNoWait()) {
                                    if (status == BluetoothGatt.GATT_SUCCESS) {
                                        writeRequest.acceptResponse(LibCommonResponse.SUCCESS);
                                    } else {
                                        writeRequest.acceptResponse(LibBleResponse.WRITE_CHARACTERISTIC_FAIL);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the task logic are logged with their stack trace and
                    // swallowed, so the listener below is still called.
                    BleCenterLogger.logE(getModuleTag(), "校验写入特征值结果报错: " + e);
                    for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                        BleCenterLogger.logE(getModuleTag(), stackTraceElement.toString());
                    }
                }
            }

            // The listener is called after the queue has been updated and outside the class lock.
            if (mProfileListener != null) {
                mProfileListener.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (mProfileListener != null) {
                mProfileListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // The log names the characteristic that owns the descriptor, which is the one the
            // enable request targeted.
            UUID uuid = descriptor.getCharacteristic().getUuid();
            BleCenterLogger.logD(getModuleTag(), "onDescriptorWrite status: " + status);
            BleCenterLogger.logD(getModuleTag(), "onDescriptorWrite belongs to: " + uuid);
            // Descriptor writes are treated as enable completions. A ComposeTask delegates to its
            // first unfinished child, and any other head type is ignored.
            synchronized (BleProfileExecutor.class) {
                try {
                    Task task = mTaskQueue.peek();
                    if (task != null) {
                        if (task instanceof ComposeTask) {
                            SingleTask singleTask = ((ComposeTask) task).getFirstUndoneChild();
                            if (singleTask != null && singleTask instanceof EnableRequest) {
                                EnableRequest enableRequest = (EnableRequest) singleTask;
                                // Unlike writes, every enable request is completed here, either
                                // with SUCCESS or with ENABLE_CHARACTERISTIC_FAIL.
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    enableRequest.acceptResponse(LibCommonResponse.SUCCESS);
                                } else {
                                    BleCenterLogger.logE(getModuleTag(), "写入操作符失败 断开");
                                    enableRequest.acceptResponse(LibBleResponse.ENABLE_CHARACTERISTIC_FAIL);
                                }
                            }
                        } else if (task instanceof SingleTask) {
                            // A standalone enable request at the head gets the same outcome
                            // mapping as the compose branch.
                            if (task instanceof EnableRequest) {
                                EnableRequest enableRequest = (EnableRequest) task;
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    enableRequest.acceptResponse(LibCommonResponse.SUCCESS);
                                } else {
                                    BleCenterLogger.logE(getModuleTag(), "写入操作符失败");
                                    enableRequest.acceptResponse(LibBleResponse.ENABLE_CHARACTERISTIC_FAIL);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    BleCenterLogger.logE(getModuleTag(), "校验使能结果报错: " + e);
                    for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                        BleCenterLogger.logE(getModuleTag(), stackTraceElement.toString());
                    }
                }
            }

            // As with writes, the listener sees the raw callback after the queue has been updated.
            if (mProfileListener != null) {
                mProfileListener.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            // Plain forwards to the listener, with no effect on the queue.
            if (mProfileListener != null) {
                mProfileListener.onReliableWriteCompleted(gatt, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            // RSSI results are forwarded unchanged.
            if (mProfileListener != null) {
                mProfileListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // MTU changes are forwarded as reported. The new size is not recorded in this class.
            if (mProfileListener != null) {
                mProfileListener.onMtuChanged(gatt, mtu, status);
            }
        }

        @Override
        public void onServiceChanged(@NonNull BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
            // Service-change events are forwarded without clearing or rebuilding the
            // characteristic map.
            if (mProfileListener != null) {
                mProfileListener.onServiceChanged(gatt);
            }
        }
    };



    /**
     * 查找内部特征值并响应
     */
    public final void onResponseHead(int[] data, UUID belongCharacteristic) {
        // Offers incoming data to the request at the head of mTaskQueue. The request receives the
        // raw data, the source UUID and every internal key registered for that UUID, and decides
        // itself whether it matches.
        synchronized (BleProfileExecutor.class) {
            try {
                // An empty queue makes the data irrelevant here and it is dropped.
                Task task = mTaskQueue.peek();
                if (task == null) {
                    return;
                }

                // For a ComposeTask only the first unfinished child is offered the data. Enable
                // requests and other task types are skipped.
                if (task instanceof ComposeTask) {
                    SingleTask singleTask = ((ComposeTask) task).getFirstUndoneChild();
                    if (singleTask != null) {
                        // The key list may be empty when no registered characteristic has this
                        // UUID. It may hold several keys when one characteristic is registered
                        // under several names.
                        if (singleTask instanceof WriteRequest) {
                            ((WriteRequest) singleTask).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                        } else if (singleTask instanceof ReadRequest) {
                            ((ReadRequest) singleTask).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                        }
                    }
                } else if (task instanceof SingleTask) {
                    if (task instanceof WriteRequest) {
                        ((WriteRequest) task).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                    } else if (task instanceof ReadRequest) {
                        ((ReadRequest) task).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                    }
                }
            } catch (Exception e) {
                // Errors inside checkMatchResponse are logged with their stack and not rethrown to
                // the caller.
                BleCenterLogger.logE(getModuleTag(), "校验回复头报错: " + e);
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    BleCenterLogger.logE(getModuleTag(), stackTraceElement.toString());
                }
            }
        }
    }

    /**
     * 查找内部特征值并响应
     */
    @Deprecated
    public final void onResponseHead(byte[] data, UUID belongCharacteristic) {
        // The byte[] overload dispatches in the same way and under the same lock. It hands the
        // byte array to the request's byte[] checkMatchResponse.
        synchronized (BleProfileExecutor.class) {
            try {
                Task task = mTaskQueue.peek();
                if (task == null) {
                    return;
                }

                if (task instanceof ComposeTask) {
                    SingleTask singleTask = ((ComposeTask) task).getFirstUndoneChild();
                    if (singleTask != null) {
                        if (singleTask instanceof WriteRequest) {
                            ((WriteRequest) singleTask).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                        } else if (singleTask instanceof ReadRequest) {
                            ((ReadRequest) singleTask).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                        }
                    }
                } else if (task instanceof SingleTask) {
                    if (task instanceof WriteRequest) {
                        ((WriteRequest) task).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                    } else if (task instanceof ReadRequest) {
                        ((ReadRequest) task).checkMatchResponse(data, belongCharacteristic, findInternalKeysByUuid(belongCharacteristic));
                    }
                }
            } catch (Exception e) {
                BleCenterLogger.logE(getModuleTag(), "校验回复头报错: " + e);
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    BleCenterLogger.logE(getModuleTag(), stackTraceElement.toString());
                }
            }
        }
    }


    /**
     * Shared done action for enable requests built by addNecessaryEnableTask. Only failures cause
     * an action; success does nothing here.
     */
    public final EnableRequestDoneAction enableRequestDoneAction = (response, enableRequest) -> onRequestDone(response, enableRequest);

    private void onRequestDone(LibResponse response, SingleTask enableRequest) {
        // A failed enable is reported through noticeAllowInteract with the failure response.
        if (!response.isSuccess()) {
            noticeAllowInteract(response);
        }
    }

    /**
     * Posted by connect and cancelled by a successful connection or by release. If it fires, the
     * whole attempt, including any automatic retries, is treated as a failed connect.
     */
    public final Runnable connectTimeoutRunnable = () -> handleConnectFail();

    public BleProfileExecutor(Context context, BaseDevice bleDevice, @NonNull Operation operation) {
        // The three-argument form builds a normal, non-OTA executor.
        this(context, bleDevice, operation, false);
    }

    public BleProfileExecutor(Context context, BaseDevice bleDevice, @NonNull Operation operation, boolean otaMode) {
        super(context,  bleDevice, operation);
        // The device and operation are stored as OTA backups only in OTA mode. They are the same
        // objects that were given to the base constructor.
        if (otaMode) {
            this.otaBackupDevice = bleDevice;
            this.otaBackupOperation = operation;
            this.otaMode = otaMode;
        }
        // Called at the end of construction for any setup a subclass needs.
        initProfileListener();
    }

    @Deprecated
    public void initProfileListener() {
    }

    /**
     * Set by the error-retry path to reconnect the target device. It is kept in a field so
     * connect, disconnect and release can cancel it.
     */
    public Runnable tryReconnectRunnable;

    /**
     * Reverse lookup from characteristic UUID to internal keys. Entries with no characteristic are
     * skipped, and an unknown UUID gives an empty list, never null.
     */
    public final ArrayList<String> findInternalKeysByUuid(UUID uuid) {
        ArrayList<String> keys = new ArrayList<>();

        // Iterates a ConcurrentHashMap view, so the key order is unspecified. Concurrent puts or a
        // clear during the loop do not throw.
        for (CharacteristicBean characteristicBean : mCharacteristicBeanMap.values()) {
            if (characteristicBean.getBgc() != null) {
                if (characteristicBean.getBgc().getUuid().equals(uuid)) {
                    keys.add(characteristicBean.getInternalKey());
                }
            }
        }
        return keys;
    }

    /**
     * Write action bound into every _DEFAULT WriteRequest. Its return value reports only whether
     * the write could be issued; the device's answer arrives later in onCharacteristicWrite or
     * onResponseHead.
     */
    public final LibResponse writeCharacteristic(SingleTask task) {
        if (task == null) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! writeCharacteristic 传入null");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!(task instanceof WriteRequest)) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! 传入非WriteRequest对象");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        WriteRequest writeRequest = (WriteRequest) task;
        String targetWriteInternalKey = writeRequest.getWriteInternalKey();

        int[] data = writeRequest.getData();

        // A null client, after release or before connect, fails the write at once without a
        // lookup.
        if (gatt == null) {
            BleCenterLogger.logE(getModuleTag(), "无法写入数据,gatt为空");
            return LibBleResponse.WRITE_CHARACTERISTIC_FAIL;
        }

        // The key comes from the request. For the _DEFAULT builders it is TYPE_DEFAULT_WRITE, so
        // the map must hold that key after discovery.
        CharacteristicBean writeCharacteristicBean = getCharacteristicBeanByKey(targetWriteInternalKey);

        if (writeCharacteristicBean == null || writeCharacteristicBean.getBgc() == null) {
            BleCenterLogger.logE(getModuleTag(), "无法写入数据,writeBgc为空,writeInternalKey: " + targetWriteInternalKey);
            return LibBleResponse.WRITE_CHARACTERISTIC_FAIL;
        } else {
            // CharacteristicUtils performs the actual write with the request and data. Its false
            // result is mapped to WRITE_CHARACTERISTIC_FAIL.
            if (CharacteristicUtils.writeCharacteristic(gatt, writeCharacteristicBean.getBgc(), writeRequest, data)) {
                return LibCommonResponse.SUCCESS;
            } else {
                return LibBleResponse.WRITE_CHARACTERISTIC_FAIL;
            }
        }
    }

    /**
     * Enable action bound by addNecessaryEnableTask. A missing bean gives
     * DEVICE_CHARACTERISTIC_ABNORMAL rather than an enable failure, so callers can tell an
     * unregistered key from a failed enable.
     */
    public final LibResponse enableCharacteristic(SingleTask task) {
        if (task == null) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! enableCharacteristic 传入null");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!(task instanceof EnableRequest)) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! 传入非EnableRequest对象");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        EnableRequest enableRequest = (EnableRequest) task;
        String notificationInternalKey = enableRequest.getInternalKey();
        // The client is passed to CharacteristicUtils without a null check here. Any exception
        // from the lookup or the enable is caught below.
        try {
            CharacteristicBean notificationCharacteristicBean = getCharacteristicBeanByKey(notificationInternalKey);

            if (notificationCharacteristicBean == null || notificationCharacteristicBean.getBgc() == null) {
                BleCenterLogger.logE(getModuleTag(), "异常的任务调用!，enableCharacteristic 找不到对应的特征值");
                return LibBleResponse.DEVICE_CHARACTERISTIC_ABNORMAL;
            } else {
                // A true result only means the enable was issued. The descriptor write outcome
                // later completes the request in onDescriptorWrite.
                if (CharacteristicUtils.enableCharacteristic(gatt, notificationCharacteristicBean.getBgc(), enableRequest)) {
                    return LibCommonResponse.SUCCESS;
                } else {
                    return LibBleResponse.ENABLE_CHARACTERISTIC_FAIL;
                }
            }
        } catch (Exception e) {
            BleCenterLogger.logE(getModuleTag(), "使能时出现异常: " + e);
        }

        // Reached only after an exception has been logged, so an unexpected error also counts as
        // ENABLE_CHARACTERISTIC_FAIL.
        return LibBleResponse.ENABLE_CHARACTERISTIC_FAIL;
    }

    /**
     * Mirrors writeCharacteristic for read requests. Both a null client and an unknown key give
     * READ_CHARACTERISTIC_FAIL.
     */
    public final LibResponse readCharacteristic(SingleTask task) {
        if (task == null) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! readCharacteristic 传入null");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        if (!(task instanceof ReadRequest)) {
            BleCenterLogger.logE(getModuleTag(), "异常的任务调用! 传入非ReadRequest对象");
            return LibCommonResponse.PARAMETER_INVALID;
        }

        ReadRequest readRequest = (ReadRequest) task;
        String targetInternalKey = readRequest.getInternalKey();
        if (gatt == null) {
            BleCenterLogger.logE(getModuleTag(), "无法读取数据,gatt为空");
            return LibBleResponse.READ_CHARACTERISTIC_FAIL;
        }

        CharacteristicBean readCharacteristicBean = getCharacteristicBeanByKey(targetInternalKey);

        if (readCharacteristicBean == null || readCharacteristicBean.getBgc() == null) {
            BleCenterLogger.logE(getModuleTag(), "无法读取数据,readBgc为空,internalKey: " + targetInternalKey);
            return LibBleResponse.READ_CHARACTERISTIC_FAIL;
        } else {
            if (CharacteristicUtils.readCharacteristic(gatt, readCharacteristicBean.getBgc(), readRequest)) {
                return LibCommonResponse.SUCCESS;
            } else {
                return LibBleResponse.READ_CHARACTERISTIC_FAIL;
            }
        }
    }

    /**
     * Reconnect used by the retry path. Unlike connect it does not lock, reset retryCount, close a
     * client or post a timeout; it relies on the caller having already closed and cleared the
     * field.
     */
    private void connectDevice(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gatt = device.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
        } else {
            gatt = device.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }


}
