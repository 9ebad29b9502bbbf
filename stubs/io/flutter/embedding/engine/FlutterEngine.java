// Stand-in for the Flutter embedding's FlutterEngine (see io.flutter.plugin.common.BinaryMessenger):
// no Dart VM; the messenger and the plugins. Flutter's assets lie under "flutter_assets/" in the
// app's Android assets, a package's under "flutter_assets/packages/<package>/".
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public final class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, new FlutterPlugin.FlutterAssets() {
                    @Override
                    public String getAssetFilePathByName(String assetFileName) {
                        return "flutter_assets/" + assetFileName;
                    }

                    @Override
                    public String getAssetFilePathByName(String assetFileName, String packageName) {
                        return getAssetFilePathByName("packages/" + packageName + "/" + assetFileName);
                    }
                }));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
