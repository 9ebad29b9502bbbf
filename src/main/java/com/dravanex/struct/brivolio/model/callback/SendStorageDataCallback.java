package com.dravanex.struct.brivolio.model.callback;

import java.util.ArrayList;

/**
 * 存储数据接收完毕 (isNormalEnd false when flushed before a disconnect)
 */
public interface SendStorageDataCallback {
    void invoke(ArrayList dataList, boolean isNormalEnd);
}
