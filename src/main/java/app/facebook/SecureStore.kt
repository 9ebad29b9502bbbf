/*
 * Stores string preferences encrypted with a key derived from the package name, and also holds
 * separate helpers: gzip framing and compression, SHA-1 hex hashing, extraction of a trade token
 * from a semicolon-separated result, Bluetooth permission checks and blank-string tests. The
 * encrypted put and get share the lazily built cipherKey and are both synchronized on this object,
 * so they never interleave. A value goes through TripleDesCipher, keyed with the preference key,
 * then through Base64Codec into the default SharedPreferences. Failures in either direction are
 * swallowed, reported as business events through PrivacyOfficer, and leave null where the value
 * would be.
 */
package app.facebook

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64
import crypto.TripleDesCipher
import app.weight.PrivacyOfficer
import codec.Base64Codec
import event.EventSink
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object SecureStore {
    @Synchronized
    fun putEncryptedPref(context: Context, key: String, value: String?, logBiz: EventSink?) {
        try {
            // Errors from building the key or writing the preference are logged rather than
            // thrown.
            val cipherKey = getCipherKey(context)
            var ciphertext: String? = null
            try {
                // A null value makes value!! throw inside this try, so ciphertext stays null.
                // Because the value counts as empty, no event is logged, and null is written,
                // which the SharedPreferences editor treats as removing the key.
                val encryptPref = TripleDesCipher.encrypt(cipherKey, key, value!!.toByteArray())
                ciphertext = Base64Codec.encode(encryptPref)
            } catch (_: Exception) {
            }
            // Only a non-empty value that failed to encrypt is reported, and its null ciphertext
            // is still written below.
            if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(ciphertext)) {
                PrivacyOfficer.logBizEvent(logBiz, "cp", "TriDesDecryptError", key)
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, ciphertext)
                .apply()
        } catch (e: Throwable) {
            FbUtils.logThrowable(e)
        }
    }

    @Synchronized
    fun getEncryptedPref(context: Context, key: String, defaultValue: String?, logBiz: EventSink?): String? {
        var result: String? = null
        try {
            // A missing key returns defaultValue. A stored empty string, however, skips decryption
            // and returns null.
            val ciphertext = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null) ?: return defaultValue
            if (!TextUtils.isEmpty(ciphertext)) {
                val cipherKey = getCipherKey(context)
                try {
                    // Any failure to decode or decrypt leaves result null; the method does not
                    // fall back to defaultValue.
                    val plaintext = TripleDesCipher.decrypt(cipherKey, key, Base64Codec.decode(ciphertext))
                    result = String(plaintext)
                } catch (_: Exception) {
                }
            }
            if (!TextUtils.isEmpty(ciphertext) && TextUtils.isEmpty(result)) {
                PrivacyOfficer.logBizEvent(logBiz, "cp", "TriDesEncryptError", "$key,$ciphertext")
            }
        } catch (e: Exception) {
            FbUtils.logThrowable(e)
        }
        return result
    }

    fun getCipherKey(context: Context): String? {
        var applicationId = ""
        // The key is built once and cached in cipherKey for the life of the process, and later
        // calls ignore their context.
        if (TextUtils.isEmpty(cipherKey)) {
            try {
                applicationId = context.applicationContext.packageName
            } catch (e: Throwable) {
                FbUtils.logThrowable(e)
            }
            // The name is padded with zeros and then cut to 24 characters. "com.example.app" (15
            // characters) gets 9 zeros, and a name of 24 or more characters is cut with no padding
            // left.
            val paddedKey = "$applicationId${"0000000000000000000000000000"}"
            cipherKey = paddedKey.substring(0, 24)
        }
        return cipherKey
    }

    var cipherKey: String? = null

    fun gzipBase64Encode(s: String?): String {
        // A null s, or any exception along the way, returns an empty string.
        return try {
            // The frame is a 4-byte little-endian count of s in UTF-16 chars, not UTF-8 bytes,
            // followed by the gzip stream. Example: "abc" → 03 00 00 00, then the gzip bytes.
            val originSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(s!!.length).array()
            val bos = ByteArrayOutputStream(s.length)
            val gos: OutputStream = GZIPOutputStream(bos)
            gos.write(s.toByteArray(charset("UTF-8")))
            // Closing the gzip stream writes its trailer, which must happen before the bytes are
            // read from bos.
            gos.close()
            bos.close()
            val header = ByteArray(originSize.size + bos.toByteArray().size)
            System.arraycopy(originSize, 0, header, 0, originSize.size)
            System.arraycopy(bos.toByteArray(), 0, header, originSize.size, bos.toByteArray().size)
            // Flag 8 is Base64.URL_SAFE, so '-' and '_' replace '+' and '/'; the output is still
            // padded and wrapped with line breaks.
            Base64.encodeToString(header, 8)
        } catch (e: Exception) {
            ""
        }
    }

    fun hasBluetoothScanPermission(context: Context?): Boolean {
        // The runtime BLUETOOTH_SCAN permission exists from API 31, so older releases report true
        // without checking. On API 31 and later, a null context gives false.
        return if (Build.VERSION.SDK_INT >= 31) {
            context != null && context.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    @JvmStatic
    fun hasBluetoothConnectPermission(context: Context?): Boolean {
        // Follows the same rule as hasBluetoothScanPermission, applied to BLUETOOTH_CONNECT.
        return if (Build.VERSION.SDK_INT >= 31) {
            context != null && context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Null, empty and all-whitespace strings count as blank, as judged by Character.isWhitespace.
     */
    fun isBlank(s: String?): Boolean {
        if (s != null) {
            val length = s.length
            for(i in 0 until length) {
                val it = s.get(i)
                if (!Character.isWhitespace(it)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns "" for a null map, a missing key or a null mapping.
     */
    fun getMapValueOrEmpty(map: Map<String, String>?, key: String): String {
        if (map != null) {
            val value = map[key] as String?
            if (value != null) {
                return value
            }
        }
        return ""
    }

    fun sha1Hex(input: String?): String? {
        try {
            // Blank input, including whitespace-only text, returns null instead of a hash.
            if (isBlank(input)) {
                return null
            }
            val digest = MessageDigest.getInstance("SHA-1")
            val bytes = input!!.toByteArray(Charsets.UTF_8)
            digest.update(bytes)
            val sha1Bytes = digest.digest()
            val result = StringBuilder()
            val it = sha1Bytes.iterator()

            while(it.hasNext()) {
                val byteValue = it.next()
                // Formatter treats a negative Byte as unsigned, so each byte becomes exactly two
                // lowercase hex digits and the result is 40 characters long.
                result.append(String.format("%02x", byteValue))
            }

            return result.toString()
        } catch (e: Exception) {
            return null
        }
    }

    fun parseTradeToken(response: String?): String? {
        if (TextUtils.isEmpty(response)) {
            return null
        } else {
            var tradeToken: String? = null
            // Expects input like resultStatus={9000};result={success="true"&trade_token="T1"},
            // which yields T1. Only fields wrapped in result={...} are searched.
            val fields: Array<String?> = response!!.split(";".toRegex()).toTypedArray()

            for (fieldIndex in fields.indices) {
                // The break leaves only the inner loop, so if several result fields hold a token,
                // the last one wins.
                if (fields[fieldIndex]!!.startsWith("result={") && fields[fieldIndex]!!.endsWith("}")) {
                    val resultField = fields[fieldIndex]!!.substring("result={".length, fields[fieldIndex]!!.length - 1)
                    val innerFields: Array<String?> = resultField.split("&".toRegex()).toTypedArray()

                    for (innerIndex in innerFields.indices) {
                        // The quoted form strips the 13-character prefix trade_token=" and the
                        // closing quote. The unquoted form below keeps everything after the equals
                        // sign.
                        if (innerFields[innerIndex]!!.startsWith("trade_token=\"") && innerFields[innerIndex]!!.endsWith("\"")) {
                            tradeToken = innerFields[innerIndex]!!.substring(13, innerFields[innerIndex]!!.length - 1)
                            break
                        }

                        if (innerFields[innerIndex]!!.startsWith("trade_token=")) {
                            tradeToken = innerFields[innerIndex]!!.substring("trade_token=".length)
                            break
                        }
                    }
                }
            }

            // Returns null when there is no result field or no trade_token entry.
            return tradeToken
        }
    }

    fun equalsNullSafe(a: String?, b: String?): Boolean {
        // Two nulls are equal, and a null never equals a non-null.
        return if (a == null) b == null else a.equals(b)
    }

    @JvmStatic
    fun gzipCompress(data: ByteArray): ByteArray {
        val input = ByteArrayInputStream(data)
        val out = ByteArrayOutputStream()
        var gzipOut: GZIPOutputStream? = null

        val result: ByteArray
        // Copies the input in 4 KB chunks. I/O errors reach the caller after the finally block has
        // closed the streams.
        try {
            gzipOut = GZIPOutputStream(out)
            val buffer = ByteArray(4096)

            var bytesRead: Int
            while(input.read(buffer).also { bytesRead = it } != -1) {
                gzipOut.write(buffer, 0, bytesRead)
            }

            gzipOut.flush()
            // finish writes the gzip trailer, which has to come before toByteArray or the output
            // would lack it.
            gzipOut.finish()
            result = out.toByteArray()
        } finally {
            try {
                input.close()
            } catch (e: Exception) {
            }

            try {
                out.close()
            } catch (e: Exception) {
            }

            try {
                gzipOut?.close()
            } catch (e: Exception) {
            }
        }

        return result
    }

    fun isNotBlank(s: String?): Boolean {
        return !isBlank(s)
    }

    @JvmStatic
    fun gzipDecompress(data: ByteArray): ByteArray {
        val input = ByteArrayInputStream(data)
        var gzipIn: GZIPInputStream? = null
        var out: ByteArrayOutputStream? = null

        val result: ByteArray
        try {
            // The constructor reads the gzip header, so input that is not gzip throws here, and
            // the exception reaches the caller after cleanup.
            gzipIn = GZIPInputStream(input)
            val buffer = ByteArray(4096)
            out = ByteArrayOutputStream()

            while(true) {
                // Reads until read returns -1, collecting the decompressed bytes one chunk at a
                // time.
                val bytesRead = gzipIn.read(buffer, 0, 4096)
                if (bytesRead == -1) {
                    out.flush()
                    result = out.toByteArray()
                    break
                }

                out.write(buffer, 0, bytesRead)
            }
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {
            }

            try {
                gzipIn?.close()
            } catch (e: Exception) {
            }

            try {
                input.close()
            } catch (e: Exception) {
            }
        }

        return result
    }
}
