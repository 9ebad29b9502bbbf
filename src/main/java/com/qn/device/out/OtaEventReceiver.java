package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravanex.qnble.utils.QNBleLogger;
import com.qn.device.listener.QNBleOTAListener;
import app.auth.SdkUtils;

/**
 * 接收OTA升级的广播处理类<br>
 */
public class OtaEventReceiver extends BroadcastReceiver {

	/**
	 * Target device; while it is null or its mac is empty, every broadcast is dropped.
	 */
	private QNBleDevice device;
	private QNBleOTAListener listener;

	public QNBleOTAListener getListener() {
		return this.listener;
	}

	/**
	 * The listener must be non-null, because onReceive calls it without a check on every handled
	 * action.
	 */
	public OtaEventReceiver(QNBleOTAListener listener) {
		this.listener = listener;
	}

	/**
	 * 收到广播处理<br>
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (device == null) {
			QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前device为null"));
			return;
		}

		String curMac = device.getMac();

		if (TextUtils.isEmpty(curMac)) {
			QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前curMac为null"));
			return;
		}

		String action = intent.getAction();
		switch (action) {
			case "action_ota_start":

				listener.onOTAStart(device);

				break;
			case "action_ota_upgrading":

				listener.onOTAUpgrading(device);

				break;
			case "action_ota_progress":
				// Progress defaults to 0 when the extra is absent, and the third callback argument
				// is always passed as 0.
				final int progress = intent.getIntExtra("extra_ota_progress", 0);
				listener.onOTAProgress(device, progress,  0);

				break;
			case "action_ota_completed":

				listener.onOTACompleted(device);

				break;
			// A general BLE error is reported the same way as a failed OTA, with error code 0 when
			// the extra is missing.
			case "action_ota_failed":
			case "com.dravanex.ble.BROADCAST_ERROR":
				int errorCode = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
				listener.onOTAFailed(device, errorCode);

				break;

		}
	}

	private static final String TAG = "QNBleOTAEventReceiver";

	/**
	 * 设置设备<br>
	 * @param device 蓝牙设备对象
	 */
	public void setDevice(QNBleDevice device) {
		// Broadcasts are relayed for this device only after it is set; no address extra is
		// compared against its mac.
		this.device = device;
	}

}
