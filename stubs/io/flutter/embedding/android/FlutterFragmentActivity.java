// Stand-in for the Flutter embedding's FlutterFragmentActivity (see
// io.flutter.plugin.common.BinaryMessenger): an Activity that builds its FlutterEngine when its
// Flutter fragment would attach (the first onStart, after onCreate) and lets the subclass
// configure it; the base registers the generated plugins.
package io.flutter.embedding.android;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterFragmentActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onStart() {
        super.onStart();
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            configureFlutterEngine(flutterEngine);
            flutterEngine.getPlugins().attachToActivity(this);
        }
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
        }
        super.onDestroy();
    }
}
