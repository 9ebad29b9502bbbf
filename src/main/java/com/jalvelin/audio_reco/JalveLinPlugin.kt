/*
 * Flutter plugin on the "audio_reco" method channel that reports the Android version, creates a
 * "sense_voice" model directory under noBackupFilesDir, and copies a bundled asset to a given file
 * path. Context and asset lookup are set on attach and cleared on detach, so calls in between get
 * errors, not crashes. The copy runs on one background daemon thread and always replies through
 * the main-thread handler. A target that already has the asset's expected length is reused.
 * Otherwise the bytes go to a ".part" file, which is synced, length-checked and then renamed over
 * the target.
 */
package com.jalvelin.audio_reco

import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class JalveLinPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine; a detach without a prior attach would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private var context: Context? = null
    private var flutterAssets: FlutterPlugin.FlutterAssets? = null

    // 单线程的守护线程执行器，用于拷贝 asset
    private val worker: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "audio_reco-assets").apply { isDaemon = true } }
    /**
     * Flutter requires MethodChannel results to be answered on the platform main thread, so worker
     * results are posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        flutterAssets = flutterPluginBinding.flutterAssets
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "audio_reco")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        context = null
        flutterAssets = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "modelDirectory" -> modelDirectory(result)
            "prepareAsset" -> prepareAsset(call, result)
            else -> result.notImplemented()
        }
    }

    // 模型目录位于 noBackupFilesDir 下
    private fun modelDirectory(result: MethodChannel.Result) {
        val ctx = context
        if (ctx == null) {
            result.error("SUPPORT_DIRECTORY_UNAVAILABLE", "无法获取应用目录", null)
            return
        }
        val dir = File(ctx.noBackupFilesDir, "sense_voice")
        // mkdirs also creates missing parents; on failure the path is sent as the error details.
        if (dir.exists() || dir.mkdirs()) {
            result.success(dir.absolutePath)
        } else {
            result.error("SUPPORT_DIRECTORY_UNAVAILABLE", "无法创建模型目录", dir.absolutePath)
        }
    }

    // 在 worker 线程中把 asset 拷贝到 targetPath，结果在主线程返回
    private fun prepareAsset(call: MethodCall, result: MethodChannel.Result) {
        val ctx = context
        val assets = flutterAssets
        val asset = call.argument<String>("asset")
        val targetPath = call.argument<String>("targetPath")
        // Values are read into locals once, so the null checks and the later use see the same
        // snapshot even if detach runs meanwhile.
        if (ctx == null || assets == null || asset.isNullOrEmpty() || targetPath.isNullOrEmpty()) {
            result.error("INVALID_ARGS", "prepareAsset 需要 asset 与 targetPath", null)
            return
        }
        val packageName = call.argument<String>("package")
        // The optional "package" argument looks the asset up in another package's assets instead
        // of the app's own.
        val assetPath = if (!packageName.isNullOrEmpty()) {
            assets.getAssetFilePathByName(asset, packageName)
        } else {
            assets.getAssetFilePathByName(asset)
        }
        // The single thread runs copies one at a time in request order.
        worker.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            try {
                val path = copyAsset(ctx, assetPath, targetPath)
                mainHandler.post { result.success(path) }
            } catch (error: Throwable) {
                mainHandler.post { result.error("INIT_FAILED", "拷贝模型失败: ${error.message}", assetPath) }
            }
        }
    }

    @Throws(IOException::class)
    private fun copyAsset(ctx: Context, assetPath: String, targetPath: String): String {
        val target = File(targetPath)
        target.parentFile?.mkdirs()
        ctx.assets.open(assetPath, AssetManager.ACCESS_STREAMING).use { input ->
            val expectedBytes = input.available().toLong()
            // Example: expected 1,000,000 and an existing 1,000,000-byte target returns at once
            // without copying; use still closes the stream.
            if (expectedBytes > 0 && target.isFile && target.length() == expectedBytes) {
                return targetPath
            }
            val temp = File("$targetPath.part")
            // Removes a leftover partial file from an earlier failed copy.
            temp.delete()
            writeTo(input, temp)
            if (expectedBytes > 0 && temp.length() != expectedBytes) {
                temp.delete()
                throw IllegalStateException("拷贝长度不符: ${temp.length()} != $expectedBytes")
            }
            // The old target is deleted first because File.renameTo may fail when the destination
            // exists.
            if (target.exists() && !target.delete()) {
                temp.delete()
                throw IllegalStateException("旧模型无法删除: $targetPath")
            }
            // 重命名失败时清理临时文件
            if (!temp.renameTo(target)) {
                temp.delete()
                throw IllegalStateException("重命名失败: $targetPath")
            }
        }
        return targetPath
    }

    @Throws(IOException::class)
    private fun writeTo(input: InputStream, file: File) {
        FileOutputStream(file).use { output ->
            val buffer = ByteArray(1024 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) {
                    output.flush()
                    // 写完后同步到磁盘
                    output.fd.sync()
                    break
                }
                output.write(buffer, 0, read)
            }
        }
    }
}
