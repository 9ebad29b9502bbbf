/*
 * Limits how often a running BLE scan can be stopped. Each real scan start stores its time in a
 * queue that holds at most five entries. When BleScanService reports that a stop would really end
 * the scan, the stop is skipped if five starts are on record and the oldest is under 32 seconds
 * old. Scan starts go straight to BleScanService. A receiver registered in the constructor clears
 * the history when Bluetooth turns off, and getInstance keeps a single shared instance.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dravanex.qnble.utils.QNBleLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description: <br> scan务实现ExternalScanScheduler接口，拥有startScan和stopScan权限，对外提供<br>
 */
public class ScanScheduler implements ExternalScanScheduler {
    /**
     * Start times in epoch milliseconds with the oldest at the head; onRealStartScan keeps at most
     * five entries, and the receiver empties the queue when Bluetooth goes off.
     */
    private final ConcurrentLinkedQueue<Long> timeStampQueue = new ConcurrentLinkedQueue<>();
    /**
     * Window of 32 000 ms that the oldest of the last five starts must exceed before a real stop
     * is allowed.
     */
    private static final long MIN_GAP_TIME = 32 * 1000L;
    private final Context context;
    private static ScanScheduler instance;
    private boolean isRegisterReceiver = false;
    private ScanScheduler(Context ctx){
        this.context = ctx.getApplicationContext();
        if (!isRegisterReceiver){
            isRegisterReceiver = true;
            IntentFilter bluetoothFilter = new IntentFilter();
            bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Context.RECEIVER_EXPORTED exists only from API 33 (TIRAMISU), so older devices must
            // use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBleSwitchReceiver, bluetoothFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(mBleSwitchReceiver, bluetoothFilter);
            }
        }
    }
    /**
     * Only the first caller's application context is kept; later arguments are ignored.
     */
    public static ScanScheduler getInstance(Context ctx) {
        if (instance == null) {
            instance = new ScanScheduler(ctx);
        }
        return instance;
    }

    @Override
    public void onRealStartScan() {
        // Dropping the head before adding keeps the size at five; for example, starts at 0, 5, 10,
        // 15 and 20 s followed by one at 25 s leave 5 to 25 s in the queue.
        if (timeStampQueue.size() == 5){
            timeStampQueue.poll();
        }
        timeStampQueue.offer(System.currentTimeMillis());
        QNBleLogger.i("Really Scan:" + "timeStampQueue = " + timeStampQueue.size());
    }

    @Override
    public void startScan(String originId, boolean isFirstStart) {
        BleScanService.directStartScan(context, originId, isFirstStart);
        QNBleLogger.i("调用 directStartScan 开始扫描");
    }

    @Override
    public void stopScan(String originId) {
        // The throttle is checked only for a real stop; for any other stop, canStopScan stays true
        // and directStopScan is still called.
        boolean isReallyStopScan = BleScanService.isReallyStopScan(context, originId);
        long gapTime = 0L;
        boolean canStopScan = true;
        if (isReallyStopScan) {
            long curTime = System.currentTimeMillis();
            Long last = timeStampQueue.peek();
            // An empty queue counts as a start at time 0, so the gap is the full epoch time and
            // the stop proceeds; for example, five starts with the oldest at 100 000 ms and a stop
            // at 120 000 ms give a gap of 20 000, so the stop is skipped.
            gapTime = curTime - (last == null ? 0L : last);
            if (timeStampQueue.size() == 5 && gapTime < MIN_GAP_TIME) {
                canStopScan = false;
            }
            QNBleLogger.i("reallyStopScan " + "停止扫描【" + "scanId" + ": " + originId + "】【"
                    + "gapTime" + ": " + gapTime + "】【"
                    + "timeStampQueue.size" + ": " + timeStampQueue.size() + "】【"
                    + "shouldExecute" + ": " + canStopScan + "】");
        }

        if (canStopScan) {
            BleScanService.directStopScan(context, originId);
        }
    }

    BroadcastReceiver mBleSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Clearing on STATE_OFF keeps starts made before Bluetooth was switched off from
                // blocking later stops.
                if (newState == BluetoothAdapter.STATE_OFF) {
                    timeStampQueue.clear();
                }
            }
        }
    };
}
