/*
 * Keeps process-wide mutable static settings for rewarded video ads: slot ID, activity, user,
 * reward details, counters and the loaded ad object, shared by any code that reads or writes these
 * fields.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频广告的全局配置
 */
public abstract class AdConfig {
    public static boolean adReady = true; // 激励视频广告状态标志
    public static String adSlotId; // 广告位id
    public static Activity activity; // 全局获取到的Activity
    public static Integer initialCount = 0; // 默认次数
    public static Integer unitCount = 1; // 每次增加的广告次数
    public static String userId; // 用户的id
    public static TTRewardVideoAd rewardVideoAd; // 穿山甲SDK加载好的视频广告实体类
    public static String rewardName;//发奖名称
    public static String extraInfo;//额外的信息
}
