// Stand-in for Umeng's analytics SDK (com.umeng.commonsdk), which is not served: pre-init only
// keeps the app key and channel it is given; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static volatile String appKey;
    public static volatile String channel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
