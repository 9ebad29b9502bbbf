/*
 * Groups unrelated static helpers in one object. compressBitmap drives the image path:
 * computeScale picks a downscale factor, the bitmap is resized, rotateBitmap turns it, and the
 * result is encoded to bytes. createCodeChallenge checks its input with isValidCodeVerifier before
 * hashing. readFileAsString pulls one id-keyed entry from a file through d0_2 and decodes it as
 * UTF-8, and saveCloudBridgeCredentials stores three settings in shared preferences.
 */
package app.capi

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.internal.Logger
import com.fluttercandies.flutter_image_compress.ImageCompressPlugin
import f6.d0_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.util.regex.Pattern

object ImageCompressUtils {
    var enabled = false

    /**
     * Prints endIndex elements starting at startIndex, so endIndex is a count: startIndex 2 and
     * endIndex 3 print elements 2, 3 and 4. An element identical to selfCollection prints as a
     * placeholder instead of itself.
     */
    fun arrayToString(array: Array<Any?>, startIndex: Int, endIndex: Int, selfCollection: f6.g<*>): String {
        val builder = StringBuilder(3 * endIndex + 2)
        builder.append("[")
        for (i in 0 until endIndex) {
            if (i > 0) {
                builder.append(", ")
            }
            val element: Any? = array[startIndex + i]
            if (element === selfCollection) {
                builder.append("(this Collection)")
            } else {
                builder.append(element)
            }
        }
        builder.append("]")
        return builder.toString()
    }

    /**
     * Takes the smaller ratio but never less than 1, so images only shrink: 4000x3000 into
     * 1000x1000 gives ratios 4 and 3 and returns 3, while 500x400 is clamped to 1. A zero maximum
     * makes that ratio infinite, so the other side decides.
     */
    fun computeScale(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Float {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val widthScale = w / maxWidth
        val heightScale = h / maxHeight

        logDebug("width scale = $widthScale")
        logDebug("height scale = $heightScale")

        return Math.max(1f, Math.min(widthScale, heightScale))
    }

    fun compressBitmap(
        bitmap: Bitmap,
        maxWidth: Int,
        maxHeight: Int,
        quality: Int,
        rotate: Int,
        format: Int
    ): ByteArray {
        val outputStream = ByteArrayOutputStream()

        val srcWidth = bitmap.width.toFloat()
        val srcHeight = bitmap.height.toFloat()

        logDebug("src width = $srcWidth")
        logDebug("src height = $srcHeight")

        val scale = computeScale(bitmap, maxWidth, maxHeight)
        logDebug("scale = $scale")

        // Both sides are divided by the same scale, keeping the aspect ratio, so one side can stay
        // above its maximum: 4000x3000 at scale 3 becomes 1333x1000 after toInt truncates.
        val destWidth = srcWidth / scale
        val destHeight = srcHeight / scale

        logDebug("dst width = $destWidth")
        logDebug("dst height = $destHeight")

        val scaledBitmap =
            Bitmap.createScaledBitmap(bitmap, destWidth.toInt(), destHeight.toInt(), true)

        // Code 1 selects PNG, 3 selects WEBP, and every other value falls back to JPEG.
        val compressFormat = when (format) {
            1 -> Bitmap.CompressFormat.PNG
            3 -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }

        // Rotation runs after scaling, so a 90 or 270 degree turn swaps the scaled sides; PNG
        // ignores quality.
        rotateBitmap(scaledBitmap, rotate).compress(compressFormat, quality, outputStream)

        return outputStream.toByteArray()
    }

    fun rotateBitmap(bitmap: Bitmap, rotate: Int): Bitmap {
        // Any multiple of 360, including 0 and -720, returns the same bitmap without copying.
        return if (rotate % 360 != 0) {
            val w = bitmap.width
            val h = bitmap.height
            val mtx = Matrix()
            mtx.setRotate(rotate.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false)
        } else {
            bitmap
        }
    }

    /**
     * SHA-256 of the ASCII bytes, encoded as URL-safe Base64 without padding or wrapping, gives a
     * 43-character string for the 32-byte digest; any failure is rethrown as FacebookException.
     */
    fun createCodeChallenge(codeVerifier: String): String {
        if (!isValidCodeVerifier(codeVerifier)) {
            throw FacebookException("Invalid Code Verifier.")
        }
        try {
            val bytes: ByteArray = codeVerifier.toByteArray(charset("US-ASCII"))
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            return Base64.encodeToString(
                messageDigest.digest(),
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            )
        } catch (e: Exception) {
            throw FacebookException(e)
        }
    }

    fun isValidCodeVerifier(codeVerifier: String?): Boolean {
        // Needs 43 to 128 characters, each a letter, digit, hyphen, period, underscore or tilde;
        // null fails first.
        return codeVerifier != null && codeVerifier.isNotEmpty() && codeVerifier.length >= 43 && codeVerifier.length <= 128 && Pattern.compile(
            "^[-._~A-Za-z0-9]+$"
        ).matcher(codeVerifier).matches()
    }

    /**
     * Returns null when opening or parsing throws IOException or when the map has no entry under
     * the id.
     */
    fun readFileAsString(file: File): String? {
        var map: Map<*, *>? = null
        var randomAccessFile: RandomAccessFile? = null
        var channel: FileChannel? = null
        try {
            randomAccessFile = RandomAccessFile(file, "r")
            channel = randomAccessFile.channel
            map = d0_2.e(d0_2.d(channel).a)
        } catch (e: IOException) {
            map = null
        } finally {
            // errors while closing are ignored
            try {
                channel?.close()
            } catch (e: IOException) {
            }
            try {
                randomAccessFile?.close()
            } catch (e: IOException) {
            }
        }

        // the wanted entry is stored under the id 0x71777777
        val byteBuffer = if (map != null) {
            map[1903654775] as ByteBuffer?
        } else {
            null
        }
        // Copies only the bytes from position to limit, shifted by arrayOffset, because the
        // backing array can be larger than the buffer's view.
        val theData = byteBuffer?.array()?.copyOfRange(
            byteBuffer.arrayOffset() + byteBuffer.position(),
            byteBuffer.arrayOffset() + byteBuffer.limit()
        )

        return if (theData != null) {
            String(theData, Charsets.UTF_8)
        } else {
            null
        }
    }

    /**
     * Both log helpers print only while ImageCompressPlugin.showLog is on, writing null as the
     * text null.
     */
    fun logDebug(string: String?) {
        if (ImageCompressPlugin.showLog) {
            println(string ?: "null")
        }
    }

    fun logInfo(string: String?) {
        if (ImageCompressPlugin.showLog) {
            Log.i("flutter_image_compress", string ?: "null")
        }
    }

    fun clearRange(array: Array<Any?>, fromInclusive: Int, toExclusive: Int) {
        for (i in fromInclusive until toExclusive) {
            array[i] = null
        }
    }
    /**
     * Saves only when dataset_id, endpoint and access_key are all non-null, so a missing key
     * leaves earlier saved values untouched; apply updates memory at once and disk later.
     */
    @JvmStatic
    fun saveCloudBridgeCredentials(cloudBridgeSettings: java.util.HashMap<String, Any?>) {
        val sharedPrefs = FacebookSdk.getApplicationContext().getSharedPreferences(
            "com.facebook.sdk.CloudBridgeSavedCredentials",
            android.content.Context.MODE_PRIVATE
        )

        if (sharedPrefs != null) {
            val datasetID = cloudBridgeSettings["dataset_id"]
            val url = cloudBridgeSettings["endpoint"]
            val accessKey = cloudBridgeSettings["access_key"]

            if (datasetID != null && url != null && accessKey != null) {
                val editor = sharedPrefs.edit()
                editor.putString("dataset_id", datasetID.toString())
                editor.putString("endpoint", url.toString())
                editor.putString("access_key", accessKey.toString())
                editor.apply()

                Logger.log(
                    LoggingBehavior.APP_EVENTS,
                    "m2.d".toString(),
                    " \n\nSaving Cloudbridge settings from saved Prefs: \n================\n DATASETID: %s\n URL: %s \n ACCESSKEY: %s \n\n ",
                    datasetID,
                    url,
                    "****"
                )
            }
        }
    }
}
