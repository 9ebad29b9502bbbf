package app.weight

/**
 * The privacy consent switch: while false, PrivacyProxyResolver hands out no package info and no
 * ANDROID_ID. Nothing in the app turns it on.
 */
object CoroutineUtils {
    @JvmField
    var enabled: Boolean = false
}
