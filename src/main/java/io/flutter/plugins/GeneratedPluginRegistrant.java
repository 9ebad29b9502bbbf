/*
 * Adds three Flutter plugins to an engine, each in its own try block. A plugin that throws while
 * being created or added is logged, and the others are still added.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine.
 */
@Keep
public final class GeneratedPluginRegistrant {
    /**
     * Tag of the error log written for each plugin that fails to register.
     */
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            // Added first; the two plugins after it are still added if this throws.
            flutterEngine.getPlugins().add(new com.example.qn_sdk.QnSdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin qn_sdk, com.example.qn_sdk.QnSdkPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.aliyun.pnvs.phone_one_click_login.PhoneOneClickLoginPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin phone_one_click_login, com.aliyun.pnvs.phone_one_click_login.PhoneOneClickLoginPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.jalvelin.audio_reco.JalveLinPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin audio_reco, com.jalvelin.audio_reco.JalveLinPlugin", e);
        }
    }
}
