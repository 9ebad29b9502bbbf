/*
 * Collects the OTA state that the Jieli manager and the rest of the app share in static fields,
 * and forwards SDK events to the single registered OtaListener with the service's current scale.
 * It tracks first- and second-stage progress so that a reconnect after the first stage reaches 99
 * can be recognised. During that window it suppresses the need-OTA broadcast and repeat start
 * events. onOtaEnd and onOtaFail notify once, drop the listener and call release to reset the
 * state for the next attempt. Reconnect work is posted to the main looper with a delay.
 */
package com.dravanex.scale.ota.jieli;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScale;

public class OtaEventUtil {

    /**
     * Bound to the main looper, so reconnect runnables run on the main thread regardless of which
     * thread calls startReConnect.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final QNOtaLogger otaLogger = new QNOtaLogger(null);

    private static Runnable reConnectRunnable;
    public static byte[] otaData;

    /**
     * Must be set before a JieLiOtaManager is constructed, since its constructor passes this to
     * the SDK, and before any notice that looks up the service.
     */
    public static Context ctx;

    /**
     * Becomes true once first-stage progress reaches 99; start, upgrading, end, fail, release and
     * removeReConnectTask clear it.
     */
    public static boolean otaNeedReconnect = false;
    //已经提示过了 OTA文件，不再提示
    public static boolean hasSendNeedOta = false;

    public static boolean isInOta = false;

    public static int firstStepProgress = 0;
    public static int secondStepProgress = 0;

    public static OtaListener otaListener;

    /**
     * The stage of the latest onOtaProgress call; shouldCheckIfNeedReconnect pairs it with
     * firstStepProgress.
     */
    public static JieLiOtaStep otaStep = JieLiOtaStep.NONE;

    /**
     * 接收到 OTA文件指令 通知
     */
    public static void noticeNeedOTAFile() {
        // While a post-first-stage reconnect is pending, the device's file request is not
        // broadcast again.
        if (shouldCheckIfNeedReconnect()) {
            otaLogger.e("OtaEventUtil", "自动重连 不发送 noticeNeedOTAFile");
            return;
        }
        // Only one broadcast per OTA cycle; release resets the flag.
        if (!hasSendNeedOta) {
            otaLogger.e("OtaEventUtil", "发送 noticeNeedOTAFile");
            OutSideOtaLogger.log("发送 EVENT_SCALE_NOW_IN_OTA");
            hasSendNeedOta = true;
            Intent intent = new Intent("com.dravanex.scale.constant.EVENT_SCALE_NOW_IN_OTA");
            BleScale scale = ScaleVAManagerService.getInstance(ctx).getScale();
            // The address extra falls back to an empty string when the service has no scale.
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", (scale != null) ? scale.getMac() : "");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        } else {
            otaLogger.e("OtaEventUtil", "已经发送过 noticeNeedOTAFile");
        }
    }

    public static void noticeStepOne100() {
        // Wrapped so that an exception from the service or the listener does not reach the SDK
        // callback that triggered it.
        try {
            if (otaListener != null) {
                otaLogger.e("OtaEventUtil", "noticeStepOne100");
                otaListener.onOtaProgress(getVaService().getScale(), 100, JieLiOtaStep.FIRST);
                otaLogger.e("OtaEventUtil", "onOtaProgress " + JieLiOtaStep.FIRST + " " + 100);
                OutSideOtaLogger.log("onOtaProgress " + JieLiOtaStep.FIRST + " " + 100);
            } else {
                OutSideOtaLogger.log("异常 noticeStepOne100 otaListener为null");
            }
        } catch (Exception e) {
            otaLogger.e("OtaEventUtil", "noticeStepOne100 error " + e);
        }
    }

    public static void noticeStepTwo100() {
        try {
            if (otaListener != null) {
                otaLogger.e("OtaEventUtil", "noticeStepTwo100");
                otaListener.onOtaProgress(getVaService().getScale(), 100, JieLiOtaStep.SECOND);
                otaLogger.e("OtaEventUtil", "onOtaProgress " + JieLiOtaStep.SECOND + " " + 100);
                OutSideOtaLogger.log("onOtaProgress " + JieLiOtaStep.SECOND + " " + 100);
            } else {
                OutSideOtaLogger.log("异常 noticeStepTwo100 otaListener为null");
            }
        } catch (Exception e) {
            otaLogger.e("OtaEventUtil", "noticeStepTwo100 error " + e);
        }
    }


    /**
     * The listener gets a synthetic second-stage 100 before onOtaEnd. It is then dropped, so a
     * later end or fail reaches no listener.
     */
    public static void onOtaEnd() {
        otaLogger.e("OtaEventUtil", "onOtaEnd");
        otaNeedReconnect = false;
        if (otaListener != null) {
            noticeStepTwo100();

            otaListener.onOtaEnd(getVaService().getScale());
            OutSideOtaLogger.log("onOtaEnd");

            otaListener = null;
        } else {
            OutSideOtaLogger.log("异常 onOtaEnd otaListener为null");
        }

        release();
    }

    public static void onOtaFail(Integer errorCode) {
        otaLogger.e("OtaEventUtil", "onOtaFail " + " errorCode " + errorCode);
        otaNeedReconnect = false;
        if (otaListener != null) {
            // A null code, as sent on cancel, is reported as 5006.
            otaListener.onOtaFail(getVaService().getScale(), (errorCode != null) ? errorCode : 5006);

            OutSideOtaLogger.log("onOtaFail " + " errorCode " + errorCode);

            otaListener = null;
        }
        release();
    }

    public static void onOtaProgress(int progress, JieLiOtaStep jlStep) {
        otaLogger.e("OtaEventUtil", "onOtaProgress " + jlStep + " " + progress);
        isInOta = true;
        if (jlStep == JieLiOtaStep.FIRST) {
            firstStepProgress = progress;

            // Example: progress 98 leaves it false, and 99 or 100 sets it true.
            otaNeedReconnect = progress >= 99;
        } else {
            secondStepProgress = progress;
        }
        otaStep = jlStep;
        if (otaListener != null) {
            otaListener.onOtaProgress(getVaService().getScale(), progress, jlStep);
            OutSideOtaLogger.log("onOtaProgress " + jlStep + " " + progress);
        } else {
            OutSideOtaLogger.log("异常 onOtaProgress otaListener为null");
        }
    }


    public static void onOtaStart() {
        otaLogger.e("OtaEventUtil", "onOtaStart");
        isInOta = true;
        if (otaListener != null) {
            otaListener.onOtaStart(getVaService().getScale());

            OutSideOtaLogger.log("onOtaStart");
        } else {
            OutSideOtaLogger.log("异常 onOtaStart otaListener为null");
        }

        otaNeedReconnect = false;
    }


    public static void onOtaUpgrading() {
        otaLogger.e("OtaEventUtil", "onOtaUpgrading");
        isInOta = true;
        if (otaListener != null) {
            // Any recorded first-stage progress means this start follows a reconnect into the
            // second stage, so the listener is not told twice; otaNeedReconnect is still left as
            // is on this path.
            if (firstStepProgress > 0) {
                otaLogger.e("OtaEventUtil", "onOtaUpgrading 重连二阶段 屏蔽");
                return;
            }
            otaListener.onOtaUpgrading(getVaService().getScale());

            OutSideOtaLogger.log("onOtaUpgrading");
        } else {
            OutSideOtaLogger.log("异常 onOtaUpgrading otaListener为null");
        }

        otaNeedReconnect = false;
    }

    private static ScaleVAManagerService getVaService() {
        return ScaleVAManagerService.getInstance(ctx);
    }

    /**
     * Resets progress, stage and flags but keeps ctx, otaListener and any pending reconnect
     * runnable.
     */
    public static void release() {
        isInOta = false;
        otaData = null;
        otaStep = JieLiOtaStep.NONE;
        otaNeedReconnect = false;
        firstStepProgress = 0;
        secondStepProgress = 0;
        hasSendNeedOta = false;
    }

    public static void removeReConnectTask() {
        otaNeedReconnect = false;
        otaLogger.e("OtaEventUtil", "removeReConnectTask otaNeedReconnect " + otaNeedReconnect);
        mHandler.removeCallbacks(reConnectRunnable);
    }


    public static boolean shouldCheckIfNeedReconnect() {
        // True only while the last recorded first-stage value is exactly 99; the synthetic 100
        // from noticeStepOne100 does not change firstStepProgress.
        return firstStepProgress == 99 && otaStep == JieLiOtaStep.FIRST;
    }

    public static void startReConnect(Runnable runnable) {

        // The previous runnable is removed first, so at most one reconnect is pending; the new one
        // runs after 700 ms.
        mHandler.removeCallbacks(reConnectRunnable);
        reConnectRunnable = runnable;

        otaLogger.e("OtaEventUtil", "添加重连任务!");

        //延时 700ms 执行重连
        mHandler.postDelayed(reConnectRunnable, 700);

    }
}
