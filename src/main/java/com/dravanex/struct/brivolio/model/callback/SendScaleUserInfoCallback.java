package com.dravanex.struct.brivolio.model.callback;

import com.dravanex.struct.brivolio.model.BrivoLioUserInfo;

/**
 * 秤端用户信息接收完毕 (null when the two packets do not form a valid record)
 */
public interface SendScaleUserInfoCallback {
    void invoke(BrivoLioUserInfo brivoLioUserInfo);
}
