/*
 * Standalone helpers used by SDK authorization: pulling a value out of a key=value string, a
 * cached string fetch, radix and index range checks, stream copying, tagging log arguments, and
 * RSA work in which a key from parsePublicKey can be passed to verifySignature to check a
 * SHA256withRSA signature. The methods share no state and can be called in any order.
 */
package app.auth

import android.content.Context
import android.util.Base64
import event.EventSink
import sync.CacheTask
import sync.ContextSinkFetcher
import sync.ModelSyncTask
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

object SdkUtils {
    fun parseQuotedValue(str: String): String? {
        // Regex split that drops trailing empty parts, like String.split in Java
        val arrayOfString: List<String> = str.split("=".toRegex()).dropLastWhile { it.isEmpty() }
        return if (arrayOfString.size > 1) {
            // Only the second part is used, so a=b=c yields b.
            val value = arrayOfString[1]
            val replace: String = if (value.contains("\"")) {
                // Every double quote is removed, including any inside the value.
                value.replace("\"".toRegex(), "")
            } else {
                value
            }
            return replace
        } else {
            null
        }
    }
    @JvmStatic
    fun fetchCachedStringShort(context: Context?, sink: EventSink?): String? {
        // The application context is passed on rather than the given one, and a null context is
        // passed on as null.
        return ModelSyncTask.fetch(
            3,
            1,
            TimeUnit.DAYS,
            CacheTask(1),
            ContextSinkFetcher(context?.applicationContext, sink),
            true,
            3,
            TimeUnit.SECONDS,
            sink,
            false
        ) as String?
    }

    fun checkRadix(radix: Int) {
        // Accepts 2 through 36 inclusive.
        if (2 <= radix && radix < 37) return
        throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
    }


    fun checkToIndex(toIndex: Int, size: Int) {
        // A toIndex equal to size is accepted, since it is an exclusive bound.
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    @Throws(IOException::class)
    fun copyStream(inputStream: FileInputStream, outputStream: OutputStream): Long {
        val buffer = ByteArray(8192)
        var read: Int = inputStream.read(buffer)
        var total = 0L
        // read returns -1 at end of stream, and the total counts the bytes actually written;
        // neither stream is closed here.
        while (read >= 0) {
            outputStream.write(buffer, 0, read)
            total += read.toLong()
            read = inputStream.read(buffer)
        }
        return total
    }

    @Throws(InvalidKeySpecException::class)
    fun parsePublicKey(publicKey: String): PublicKey {
        // Newlines go first so the header and footer markers can be removed wherever they sit.
        // What remains is decoded as standard Base64 and parsed as an X.509 key, so a non-RSA or
        // malformed key throws.
        val withoutNewlines: String = publicKey.replace("\n".toRegex(), "")
        val withoutHeader = withoutNewlines.replace("-----BEGIN PUBLIC KEY-----".toRegex(), "")
        val replace = withoutHeader.replace("-----END PUBLIC KEY-----".toRegex(), "")
        val decoded = Base64.decode(replace, 0)
        val x509EncodedKeySpec = X509EncodedKeySpec(decoded)
        return KeyFactory.getInstance("RSA")
            .generatePublic(x509EncodedKeySpec)
    }

    /**
     * Asks the scale vendor's auth server for the SDK's config. That server cannot be reached
     * here: this stands in for it and always refuses, with no response (README, "Stand-ins").
     */
    @JvmStatic
    fun requestAuthData(request: String?): String? = null

    @JvmStatic
    fun prependSdkTag(vararg args: String?): Array<String?> {
        val formattingArgs = arrayOfNulls<String>(args.size + 1)
        formattingArgs[0] = "QN-SDK"
        // Example: ("a", null) becomes ["QN-SDK", "a", null], so null arguments are kept.
        System.arraycopy(args, 0, formattingArgs, 1, args.size)
        return formattingArgs
    }

    fun verifySignature(publicKey: PublicKey?, data: String, signature: String): Boolean {
        try {
            val verifier = Signature.getInstance("SHA256withRSA")
            verifier.initVerify(publicKey)
            val bytes = data.toByteArray(Charsets.UTF_8)
            verifier.update(bytes)
            // The signature is URL-safe Base64 (flag 8) and the data is checked as UTF-8 bytes;
            // any failure, including a null key or bad Base64, returns false instead of throwing.
            val decoded = Base64.decode(signature, 8)
            return verifier.verify(decoded)
        } catch (e: Exception) {
            return false
        }
    }
}
