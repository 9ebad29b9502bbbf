package app.weight

import org.json.JSONObject

/**
 * The privacy consent switch: while false, PrivacyProxyResolver hands out no package info and no
 * ANDROID_ID. Nothing in the app turns it on.
 */
object CoroutineUtils {
    @JvmField
    var enabled: Boolean = false

    // The body of the scale vendor's device-register request, which YLPacker.b sends
    @JvmStatic
    fun buildRegisterRequest(userId: String, mac: String, scheme: String): String =
        JSONObject().put("userId", userId).put("mac", mac).put("scheme", scheme).toString()
}
