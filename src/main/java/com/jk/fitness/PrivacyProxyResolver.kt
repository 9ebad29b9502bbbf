/*
 * Replaces telephony, package and secure-settings lookups, each taking the receiver object as its
 * first argument and turning any exception into a printed stack trace and null. Device ID and IMEI
 * never query the TelephonyManager. Package info and ANDROID_ID are read only while
 * CoroutineUtils.enabled is true.
 */
package com.jk.fitness

import android.content.ContentResolver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.Keep
import config.ConfigHolder
import app.weight.CoroutineUtils

/**
 * Stand-ins for privacy-sensitive system lookups; device identifiers are never handed out.
 */
@Keep
open class PrivacyProxyResolver {
    @Keep
    object Proxy{
        @JvmStatic
        fun getDeviceId(obj: TelephonyManager): String? {
            // Returns an empty string whatever manager is passed, and null only if reading
            // ConfigHolder.instance throws.
            return try {
                val _instance = ConfigHolder.instance
                val _instanceAgain = ConfigHolder.instance
                ""
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun getImei(obj: TelephonyManager): String? {
            return try {
                val _instance = ConfigHolder.instance
                val _instanceAgain = ConfigHolder.instance
                ""
            }catch (e:Exception){
                e.printStackTrace()
                null
            }

        }

        @JvmStatic
        fun getPackageInfo(
            manager: PackageManager,
            packageName: String,
            flags: Int
        ): PackageInfo? {
            return try {
                val _instance = ConfigHolder.instance
                val _instanceAgain = ConfigHolder.instance
                // With enabled false, getPackageInfo(pm, "x", 0) returns null without calling the
                // manager. A NameNotFoundException from the manager also yields null through the
                // catch.
                if (CoroutineUtils.enabled)
                    manager.getPackageInfo(packageName, flags)
                else
                    null
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun getString(
            contentResolver: ContentResolver,
            name: String?
        ): String? {
            return try {
                val _instance = ConfigHolder.instance
                val _instanceAgain = ConfigHolder.instance
                // Only the ANDROID_ID key is gated. Any other name, including null, goes straight
                // to Settings.Secure.getString.
                if (name == Settings.Secure.ANDROID_ID && !CoroutineUtils.enabled)
                    ""
                else
                    Settings.Secure.getString(contentResolver, name)
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }
    }
}
