/*
 * Hosts the Flutter UI and connects two method channels to native handlers. It also forwards any
 * "key_url" string extra, from the launch intent or from later intents, to the record_plugin
 * handler. The static instance field points to the live activity between onCreate and onDestroy.
 */
package com.jk.fitness

import android.content.Intent
import android.os.Bundle
import app.bridge.WidgetMethodHandler
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterFragmentActivity() {
    @JvmField
    val tag = "MainActivity"

    companion object {
        @JvmField
        var instance: MainActivity? = null
    }

    @JvmField
    val recordPlugin = WidgetMethodHandler()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(binaryMessenger, "flutter_to_native").setMethodCallHandler(FlutterCallHandler(this))
        MethodChannel(binaryMessenger, "record_plugin").let {
            // The channel is stored on the handler before the handler is registered, so the
            // handler holds the channel it serves.
            recordPlugin.channel = it
            it.setMethodCallHandler(recordPlugin)
        }
    }

    fun handleIntent(intent: Intent) {
        // Intents without a "key_url" extra are ignored.
        intent.getStringExtra("key_url")?.let {
            val message = "接受到url => $it"
            recordPlugin.handleLinkUrl(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles the URL the activity was launched with, and onNewIntent handles URLs that arrive
        // later.
        handleIntent(intent)
        instance = this
    }

    override fun onDestroy() {
        // Cleared before super so the static field never points to a destroyed activity.
        instance = null
        super.onDestroy()
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
