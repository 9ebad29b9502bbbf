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
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.jalvelin.audio_reco.JalveLinPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin audio_reco, com.jalvelin.audio_reco.JalveLinPlugin", e);
        }
    }
}
