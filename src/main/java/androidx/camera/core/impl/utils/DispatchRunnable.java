package androidx.camera.core.impl.utils;

import android.bluetooth.BluetoothDevice;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LiveData;
import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;

import callback.ResponseListener;

import com.jalvelin.audio_reco.JalveLinPlugin;
import com.example.qn_sdk.QnSdkPlugin;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.login.CustomTabLoginMethodHandler;
import com.facebook.login.LoginClient;
import com.facebook.login.NativeAppLoginMethodHandler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.FirebaseApp;
import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.jieli.jl_bt_ota.impl.v_2;
import com.jieli.jl_bt_ota.impl.w_2;
import com.dravanex.struct.blecenter.abstraction.DeviceManager;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import e6.i;

import f6.a0_2;
import f6.p_2;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import errors.OtaError;
import ota.OtaResponse;

import packet.DataPacket;

import report.LogUploader;

import app.task.DataHandler;
import task.TaskHandler;

import util.DataReporter;

/**
 * Runnable that defers one call using three captured values. Each kind casts them to different
 * types, so the constructor arguments must match the kind or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which deferred call run() makes with the three captured values.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 0 shorthand. liveData is stored in third and secondSource in second, and run() reads
     * them back with the same swap, so the call receives them in constructor order.
     */
    public DispatchRunnable(LiveData firstSource, MappingRedirectableLiveData liveData, LiveData secondSource) {
        this.kind = 0;
        this.first = firstSource;
        this.third = liveData;
        this.second = secondSource;
    }

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind above 24 takes the default path for a failed OTA packet.
        switch (this.kind) {
            case 0:
                MappingRedirectableLiveData.a((LiveData) this.first, (MappingRedirectableLiveData) this.third, (LiveData) this.second);
                return;
            case 1:
                DefaultSurfaceProcessor.m((DefaultSurfaceProcessor) this.first, (Runnable) this.second, (Runnable) this.third);
                return;
            case 2:
                InternalImageProcessor.b((InternalImageProcessor) this.first, (ImageProcessor.Request) this.second, (CallbackToFutureAdapter.Completer) this.third);
                return;
            case 3:
                SurfaceProcessorNode.a((SurfaceProcessorNode) this.first, (SurfaceEdge) this.second, (Map.Entry) this.third);
                return;
            case 4:
                DualSurfaceProcessor.a((DualSurfaceProcessor) this.first, (Runnable) this.second, (Runnable) this.third);
                return;
            case 5:
                AudioSource.b((AudioSource) this.first, (Executor) this.second, (AudioSource.AudioSourceCallback) this.third);
                return;
            case 6:
                BufferedAudioStream.e((BufferedAudioStream) this.first, (AudioStream.AudioStreamCallback) this.second, (Executor) this.third);
                return;
            case 7:
                Util.c((ListenableFuture) this.first, (SettableFuture) this.second, (AsyncFunction) this.third);
                return;
            case 8:
                // third is passed without a cast, so any value is accepted.
                Util.a((SettableFuture) this.first, (Runnable) this.second, this.third);
                return;
            case 9:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 10:
                AudioTrackAudioOutput.a((AudioTrack) this.first, (Handler) this.second, (ListenerSet) this.third);
                return;
            case 11:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (Exception) this.third);
                return;
            case 12:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (KeyRequestInfo) this.third);
                return;
            case 13:
                JalveLinPlugin.replyFailure((MethodChannel.Result) this.first, (Throwable) this.second, (String) this.third);
                return;
            case 14:
                CustomTabLoginMethodHandler customTabLoginMethodHandler = (CustomTabLoginMethodHandler) this.first;
                LoginClient.Request request = (LoginClient.Request) this.second;
                Bundle bundle = (Bundle) this.third;
                // A FacebookException from l skips the success report. The error then goes through
                // q with a null bundle.
                try {
                    customTabLoginMethodHandler.l(request, bundle);
                    customTabLoginMethodHandler.q(request, bundle, null);
                    return;
                } catch (FacebookException e) {
                    customTabLoginMethodHandler.q(request, null, e);
                    return;
                }
            case 15:
                NativeAppLoginMethodHandler nativeAppLoginMethodHandler = (NativeAppLoginMethodHandler) this.first;
                LoginClient.Request request2 = (LoginClient.Request) this.second;
                Bundle bundle2 = (Bundle) this.third;
                try {
                    nativeAppLoginMethodHandler.l(request2, bundle2);
                    nativeAppLoginMethodHandler.r(request2, bundle2);
                    return;
                } catch (FacebookServiceException e2) {
                    FacebookRequestError requestError = e2.getRequestError();
                    nativeAppLoginMethodHandler.q(request2, requestError.getErrorType(), requestError.getErrorMessage(), String.valueOf(requestError.getErrorCode()));
                    return;
                } catch (FacebookException e3) {
                    nativeAppLoginMethodHandler.q(request2, null, e3.getMessage(), null);
                    return;
                }
            case 16:
                v_2.i((v_2) this.first, (File) this.second, (BluetoothDevice) this.third);
                return;
            case 17:
                RcspAuth.a((RcspAuth) this.first, (BluetoothDevice) this.second, (w_2) this.third);
                return;
            case 18:
                DeviceManager.a((DeviceManager) this.first, (LibResponse) this.second, (BaseDevice) this.third);
                return;
            case 19:
                QnSdkPlugin qnSdkPlugin = (QnSdkPlugin) this.first;
                QNBleDevice qNBleDevice = (QNBleDevice) this.second;
                List<QNScaleStoreData> list = (List) this.third;
                EventChannel.EventSink eventSink = qnSdkPlugin.dataEventSink;
                // With no data sink attached, the stored records are dropped silently.
                if (eventSink != null) {
                    i pair = new i("type", "storedData");
                    Map map = qnSdkPlugin.deviceToMap(qNBleDevice);
                    i pair2 = new i("device", map);
                    Iterable iterable = (Iterable) list;
                    // Holds one map per stored record, in list order.
                    ArrayList arrayList = new ArrayList(p_2.C(iterable, 10));
                    for (QNScaleStoreData storeData : (Iterable<QNScaleStoreData>) iterable) {
                        arrayList.add(qnSdkPlugin.storeDataToMap(storeData));
                    }
                    eventSink.success(a0_2.r(pair, pair2, new i("data", arrayList)));
                    return;
                }
                return;
            case 20:
                QnSdkPlugin qnSdkPlugin2 = (QnSdkPlugin) this.first;
                QNBleDevice qNBleDevice2 = (QNBleDevice) this.second;
                QNScaleData qNScaleData = (QNScaleData) this.third;
                EventChannel.EventSink eventSink2 = qnSdkPlugin2.dataEventSink;
                // With no data sink attached, the reading is dropped silently.
                if (eventSink2 != null) {
                    i[] pairs = new i[3];
                    pairs[0] = new i("type", "scaleData");
                    pairs[1] = new i("device", qnSdkPlugin2.deviceToMap(qNBleDevice2));
                    pairs[2] = new i("data", qnSdkPlugin2.scaleDataToMap(qNScaleData));
                    eventSink2.success(a0_2.r(pairs));
                    return;
                }
                return;
            case 21:
                FlutterFirebaseCorePlugin.n((FlutterFirebaseCorePlugin) this.first, (FirebaseApp) this.second, (TaskCompletionSource) this.third);
                return;
            case 22:
                WebViewClientProxyApi.WebViewClientCompatImpl.j((WebViewClientProxyApi.WebViewClientCompatImpl) this.first, (WebView) this.second, (WebResourceRequest) this.third);
                return;
            case 23:
                WebViewClientProxyApi.WebViewClientImpl.o((WebViewClientProxyApi.WebViewClientImpl) this.first, (WebView) this.second, (WebResourceRequest) this.third);
                return;
            case 24:
                DataHandler dataHandler = (DataHandler) this.first;
                OtaResponse response = (OtaResponse) this.second;
                ResponseListener resultCallback = (ResponseListener) this.third;
                // The error carries the command of the response that failed.
                OtaError error = DataReporter.createError(12290);
                error.command = response.command;
                // A null callback skips only the per-request report; the OTA manager is notified
                // either way. A callback that is not a LogUploader throws ClassCastException.
                if (resultCallback != null) {
                    ((LogUploader) resultCallback).onFailure(error);
                }
                ((v_2) dataHandler.session.otaManager).errorEventCallback(error);
                return;
            default:
                TaskHandler taskHandler = (TaskHandler) this.first;
                DataPacket dataPacket = (DataPacket) this.second;
                OtaError otaError = (OtaError) this.third;
                // A null packet callback skips only the per-packet report; the OTA manager still
                // receives the error. A callback that is not a LogUploader throws
                // ClassCastException.
                ResponseListener packetCallback = dataPacket.callback;
                if (packetCallback != null) {
                    ((LogUploader) packetCallback).onFailure(otaError);
                }
                ((v_2) taskHandler.otaManager).errorEventCallback(otaError);
                return;
        }
    }
}
