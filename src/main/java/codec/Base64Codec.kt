/*
 * Wraps Android's Base64 so both directions share the same NO_WRAP flag.
 */
package codec

import android.util.Base64

/**
 * Standard Base64 without line breaks.
 */
object Base64Codec {
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
