/*
 * Forwards the ad SDK's render, show and click callbacks for two Flutter platform views to Dart,
 * each over that view's MethodChannel. Every callback switches on the type given at construction
 * and casts the stored view to match, so the pair must agree. On render success, the ad's own view
 * replaces whatever the view's container holds. On show, the mediation manager's show ecpm is
 * converted to a map and sent as onEcpm. Every channel call is skipped when the channel is null.
 */
package ads.flutter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.weight.CoroutineUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import express.NativeExpressAdView;

import tuple.Pair2;

import maps.MapUtils;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

/**
 * Render listener shared by the draw-feed ad view (type 0) and the native express ad view (any other type).
 */
public final class AdRenderListener implements MediationExpressRenderListener {

    /**
     * A type that does not match the stored view's class fails with ClassCastException at the
     * first callback, not at construction.
     */
    public final int type;
    /**
     * The view's channel, ad and container fields are read anew in each callback, not cached here,
     * so later changes the view makes to them are seen.
     */
    public final PlatformView platformView;

    public AdRenderListener(PlatformView platformView, int type) {
        this.type = type;
        this.platformView = platformView;
    }

    /**
     * Both branches send onClick with no arguments; only the log tag and text differ.
     */
    @Override
    public final void onAdClick() {
        MethodChannel channel;
        switch (this.type) {
            case 0:
                DrawFeedAdView drawFeedView = (DrawFeedAdView) this.platformView;
                Log.e("DrawFeedAdView", "广告点击");
                channel = drawFeedView.channel;
                if (channel != null) {
                    channel.invokeMethod("onClick", null);
                }
                break;
            default:
                NativeExpressAdView nativeView = (NativeExpressAdView) this.platformView;
                Log.e("NativeExpressAdView", "广告被点击");
                channel = nativeView.channel;
                if (channel != null) {
                    channel.invokeMethod("onClick", null);
                }
        }

    }

    /**
     * The draw-feed branch only reports ecpm, because its onShow event is sent from
     * onRenderSuccess. The native branch sends onShow with the ad view's size first and then
     * onEcpm.
     */
    @Override
    public final void onAdShow() {
        MethodChannel channel;
        switch (this.type) {
            case 0:
                DrawFeedAdView drawFeedView = (DrawFeedAdView) this.platformView;
                Log.e("DrawFeedAdView", "广告显示");
                TTNativeAd ad = drawFeedView.ad;
                MediationAdEcpmInfo showEcpm = null;
                if (ad != null) {
                    MediationBaseManager manager = ad.getMediationManager();
                    if (manager != null) {
                        showEcpm = manager.getShowEcpm();
                    }
                }

                // A null ad or mediation manager leaves showEcpm null, and whatever the conversion
                // returns for it is still sent.
                Map ecpm = CoroutineUtils.toEcpmMap(showEcpm);
                Log.d("DrawFeedAdView", "ecpm: " + ecpm);
                channel = drawFeedView.channel;
                if (channel != null) {
                    channel.invokeMethod("onEcpm", ecpm);
                }
                break;
            default:
                NativeExpressAdView nativeView = (NativeExpressAdView) this.platformView;
                channel = nativeView.channel;
                // These width and height values feed only the log line. The values sent to Dart
                // are read again below, with the view's configured size as the fallback instead of
                // null.
                Integer height = null;
                TTNativeAd nativeAd = nativeView.ad;
                View adView;
                Integer width;
                if (nativeAd != null) {
                    adView = nativeAd.getAdView();
                    if (adView != null) {
                        width = adView.getWidth();
                    } else {
                        width = null;
                    }
                } else {
                    width = null;
                }

                TTNativeAd heightAd = nativeView.ad;
                if (heightAd != null) {
                    adView = heightAd.getAdView();
                    if (adView != null) {
                        height = adView.getHeight();
                    }
                }

                Log.e("NativeExpressAdView", "广告展示 " + width + "x" + height);

                // Fall back to the configured size when the ad view is not available
                Number shownWidth = nativeView.width;
                TTNativeAd currentAd = nativeView.ad;
                if (currentAd != null) {
                    adView = currentAd.getAdView();
                    if (adView != null) {
                        shownWidth = adView.getWidth();
                    }
                }

                // Example: an ad view measuring 720 by 400 sends width 720 and height 400. With no
                // ad or no ad view, the view's own width and height numbers are sent unchanged.
                Pair2 widthPair = new Pair2("width", shownWidth);
                Number shownHeight = nativeView.height;
                currentAd = nativeView.ad;
                if (currentAd != null) {
                    adView = currentAd.getAdView();
                    if (adView != null) {
                        shownHeight = adView.getHeight();
                    }
                }

                Map showParams = MapUtils.linkedMapOf(widthPair, new Pair2("height", shownHeight));
                if (channel != null) {
                    channel.invokeMethod("onShow", showParams);
                }

                // This repeats the draw-feed ecpm lookup, so a missing ad or manager again yields
                // the conversion of null info.
                MediationAdEcpmInfo ecpmInfo = null;
                TTNativeAd ecpmAd = nativeView.ad;
                if (ecpmAd != null) {
                    MediationBaseManager ecpmManager = ecpmAd.getMediationManager();
                    if (ecpmManager != null) {
                        ecpmInfo = ecpmManager.getShowEcpm();
                    }
                }

                Map nativeEcpm = CoroutineUtils.toEcpmMap(ecpmInfo);
                Log.d("NativeExpressAdView", "ecpm: " + nativeEcpm);
                if (channel != null) {
                    channel.invokeMethod("onEcpm", nativeEcpm);
                }
        }

    }

    /**
     * Both branches pass only the message string to Dart as onFail. The error code appears only in
     * the draw-feed log, and the native log records the current time instead.
     */
    @Override
    public final void onRenderFail(View view, String message, int code) {
        switch (this.type) {
            case 0:
                DrawFeedAdView drawFeedView = (DrawFeedAdView) this.platformView;
                Log.e("DrawFeedAdView", "广告渲染失败 " + message + ' ' + code);
                MethodChannel drawChannel = drawFeedView.channel;
                if (drawChannel != null) {
                    drawChannel.invokeMethod("onFail", message);
                }
                break;
            default:
                NativeExpressAdView nativeView = (NativeExpressAdView) this.platformView;
                Log.e("NativeExpressAdView", "广告渲染失败:" + System.currentTimeMillis());
                MethodChannel nativeChannel = nativeView.channel;
                if (nativeChannel != null) {
                    nativeChannel.invokeMethod("onFail", message);
                }
        }

    }

    /**
     * The draw-feed branch reports the size from this callback's width and height floats, not the
     * ad view's measured size. The native branch sends nothing to Dart here.
     */
    @Override
    public final void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        MethodChannel channel;
        switch (this.type) {
            case 0:
                DrawFeedAdView drawFeedView = (DrawFeedAdView) this.platformView;
                Log.e("DrawFeedAdView", "广告渲染成功");
                ViewGroup container = drawFeedView.container;
                if (container != null) {
                    // Clearing first means repeated successful renders leave a single ad view. It
                    // also means re-adding the same ad view does not fail because it already has
                    // this parent.
                    container.removeAllViews();
                }

                if (container != null) {
                    TTNativeAd ad = drawFeedView.ad;
                    View adView = null;
                    if (ad != null) {
                        adView = ad.getAdView();
                    }

                    container.addView(adView);
                }

                // Example: a render at 375.0 by 600.0 sends onShow with width 375.0 and height
                // 600.0.
                Map size = MapUtils.linkedMapOf(new Pair2("width", width), new Pair2("height", height));
                channel = drawFeedView.channel;
                if (channel != null) {
                    channel.invokeMethod("onShow", size);
                }
                break;
            default:
                NativeExpressAdView nativeView = (NativeExpressAdView) this.platformView;
                Log.e("NativeExpressAdView", "广告渲染成功");
                ViewGroup nativeContainer = nativeView.container;
                if (nativeContainer != null) {
                    // This is the same replace-contents step as the draw-feed branch, so the same
                    // single-view rule holds.
                    nativeContainer.removeAllViews();
                }

                if (nativeContainer != null) {
                    View nativeAdView = null;
                    TTNativeAd nativeAd = nativeView.ad;
                    if (nativeAd != null) {
                        nativeAdView = nativeAd.getAdView();
                    }

                    nativeContainer.addView(nativeAdView);
                }
        }

    }
}
