/*
 * Formats a task's collected log entries into one framed block and sends it to BleOperator's
 * library listener, and for WRIST or CENTER modules also to the wrist listener. Each entry is
 * rebuilt with QN-BLE in third place, as QNLogger.log lays out its lines. The frame text marks the
 * block as a record of the last task, not a new run. Constructing the class throws.
 */
package com.dravanex.struct.blecenter.feature;

import com.dravanex.struct.blecenter.abstraction.LibLogListener;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.opera.BleOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 任务类日志
 */
public final class TaskLogger {
    public static void logToOutside(ArrayList<ArrayList<String>> commandInfoList, final ModuleTag moduleTag) {
        final StringBuilder sb = new StringBuilder(" \n \n|| =========================================================================================================START=========================================================================================================\n||" +
                " 包含Task的日志为上个蓝牙交互任务的完整流程记录，仅仅是日志打印，不意味着重新执行一次相同蓝牙操作操作\n||\n");
        for (ArrayList<String> msgArrayList : commandInfoList) {
            final String[] msgArray = msgArrayList.toArray(new String[0]);
            // Each entry needs at least three items, because fewer makes this length negative and
            // the allocation throws.
            final String[] realMsgArray = new String[msgArray.length - 3];
            System.arraycopy(msgArray, 3, realMsgArray, 0, msgArray.length - 3);
            // For example, [t, D, CENTER, a, b] becomes "t D QN-BLE CENTER a b".
            final ArrayList<String> parts = new ArrayList<String>() {{
                add(msgArray[0]);
                add(msgArray[1]);
                add("QN-BLE");
                add(msgArray[2]);
                Collections.addAll(this, realMsgArray);
            }};
            // 以空格连接各部分
            final StringBuilder msgSb = new StringBuilder();
            final Iterator<String> iterator = parts.iterator();
            while (iterator.hasNext()) {
                msgSb.append(iterator.next());
                // A space goes only between items, so no trailing space is added.
                if (iterator.hasNext()) msgSb.append(" ");
            }
            final String msg = msgSb.toString();
            // Each entry becomes one line that starts with the frame's bar marker.
            sb.append("|| ").append(msg).append("\n");
        }
        sb.append("||\n|| 包含Task的日志为上个蓝牙交互任务的完整流程记录，仅仅是日志打印，不意味着重新执行一次相同蓝牙操作操作\n" +
                "|| ==========================================================================================================END==========================================================================================================\n \n \n");
        final LibLogListener libLogListener = BleOperator.getLibLogListener();
        // The whole block goes out in a single onLog call, so a listener receives it as one
        // string.
        if (null != libLogListener) libLogListener.onLog(sb.toString());
        if (moduleTag == ModuleTag.WRIST || moduleTag == ModuleTag.CENTER) {
            final LibLogListener wristLogListener = BleOperator.getWristLogListener();
            if (null != wristLogListener) wristLogListener.onLog(sb.toString());
        }
    }

    public TaskLogger() {
        throw null;
    }
}
