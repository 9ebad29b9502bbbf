/*
 * Computes body-composition indicators from a scale reading and a user profile, and also provides
 * a persisted counter, an RC4 byte transform, asset reading and a widget notification.
 * buildItemData is the entry point for indicators: it maps an indicator id to a filled
 * QNScaleItemData and draws on the mass formulas below, several of which call one another. The
 * control and standard-weight indicators have three modes: isAvg,
 * FileDataCache.indicatorControlType == 1, or a fallback based on idealWeight. Many indicators are
 * a percentage field of the reading times data.weight / 100.
 */
package app.meltato

import android.content.Context
import android.text.TextUtils
import app.facebook.SecureStore
import app.util.RC4State
import app.weight.AppHelper
import com.jk.fitness.MainActivity
import com.dravanex.scale.model.BleScaleData
import com.qn.device.out.QNScaleItemData
import com.qn.device.out.QNUser
import hmac.parse.FileDataCache
import java.io.IOException
import java.nio.charset.Charset

object BodyComposition {

    private const val RC4_KEY =
        "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK"

    /**
     * Synchronized on the object, so concurrent callers in this process each get a distinct value
     * from the read-increment-write sequence. A missing, empty or unparsable stored value counts
     * as 0, so the first call for a key returns 1. A failed write is ignored: the value is still
     * returned but not stored, so a later call can return the same number again.
     */
    @Synchronized
    fun nextSequence(context: Context, key: String): Long {
        val current = try {
            val raw = SecureStore.getEncryptedPref(context, key, null, null)
            if (!TextUtils.isEmpty(raw)) raw!!.toLong() else 0L
        } catch (ignored: Throwable) {
            0L
        }
        val next = current + 1L
        try {
            SecureStore.putEncryptedPref(context, key, next.toString(), null)
        } catch (ignored: Throwable) {
        }
        return next
    }

    /** Encrypts or decrypts [input] in place with RC4 and returns it, or null if the key schedule fails. */
    fun rc4Transform(input: ByteArray): ByteArray? {
        // The key schedule is rebuilt on every call, so each call starts the keystream afresh, and
        // applying rc4Transform twice to the same bytes restores them. The schedule reads RC4_KEY
        // at indices 0..255, so the key needs at least 256 characters.
        val state = try {
            val cipher = RC4State()
            val keyWords = RC4_KEY
            cipher.s = IntArray(256)
            val e = 256
            cipher.i = 0
            cipher.j = 0
            for (kt in 0 until e) cipher.s[kt] = kt
            var j = 0
            for (kt in 0 until e) {
                j += cipher.s[kt]
                j += keyWords[kt].code
                j %= 256
                val c = cipher.s[j]
                cipher.s[j] = cipher.s[kt]
                cipher.s[kt] = c
            }
            cipher
        } catch (e: Exception) {
            null
        } ?: return null

        var b = state.i
        var c = state.j
        var j: Int
        // Output step: b advances, c is mixed with s[b], the two entries swap, and the byte at
        // s[(s[b] + s[c]) % 256] is XORed into input.
        for (kt in input.indices) {
            b += 1
            b %= 256
            j = state.s[b]
            c += j
            c %= 256
            state.s[b] = state.s[c]
            state.s[c] = j
            j += state.s[b]
            j %= 256
            val m = (state.s[j] xor input[kt].toInt()).toByte()
            input[kt] = m
        }
        state.i = b
        state.j = c
        return input
    }

    /**
     * Sums three sex-specific fractions of bodyMassFactor (0.772 in total for "female", 0.84973
     * otherwise) and subtracts the measured bone, protein and water masses. Only a shortfall is
     * returned; an excess gives 0. Example: male, height 175, factor 67.375, n ≈ 57.25; weight 70,
     * protein 18, water 55 and bone 3 give q = 54.1, so the result is about 3.15.
     */
    fun unaccountedMass(user: QNUser, data: BleScaleData): Double {
        val b = if (user.gender == "female") 0.56705 else 0.62406
        var n = bodyMassFactor(user) * b
        val a = if (user.gender == "female") 0.1526 else 0.16785
        n += bodyMassFactor(user) * a
        val d = 0.05235
        n += bodyMassFactor(user) * (if (user.gender == "female") d else 0.05782)
        val q = data.bone + (data.protein * data.weight / 100.0 + data.water * data.weight / 100.0)
        val expectedFatMass = if (q - n > 0.0) {
            0.0
        } else {
            n - q
        }
        return expectedFatMass
    }

    /**
     * Height divided by 100 and squared, times 21 for "female" and 22 for any other gender: a
     * height of 175 gives 3.0625 × 22 = 67.375.
     */
    fun bodyMassFactor(user: QNUser): Double {
        val k = if (user.gender == "female") 21 else 22
        val h = user.height / 100.0
        return h * h * k
    }

    /**
     * Solves for the fat change d that makes fat the fraction x of the new total: fat + d =
     * x·(weight + U + d), so d = (x·(weight + U) − fat) / (1 − x), where U is unaccountedMass. A
     * negative d is fat to lose. Example: male, U 3.15, weight 70, fat 20 %: (0.15 × 73.15 − 14) /
     * 0.85 ≈ −3.56.
     */
    fun fatFreeTarget(user: QNUser, data: BleScaleData): Double {
        val x = if (user.gender == "female") 0.23 else 0.15
        val y = unaccountedMass(user, data) * x + data.weight * x
        val z = y - data.bodyfat * data.weight / 100.0
        return z / (1.0 - x)
    }

    @JvmStatic
    fun buildItemData(user: QNUser, data: BleScaleData, indicatorId: Int, isAvg: Boolean): QNScaleItemData {
        val item = QNScaleItemData()
        item.type = indicatorId
        when (indicatorId) {
            21 -> {
                item.name = "fat mass"
                item.valueType = 0
                item.value = data.bodyfat * data.weight / 100.0
            }
            22 -> {
                item.name = "obesity degree"
                item.valueType = 0
                // Average mode gives weight as a percentage of bodyMassFactor (70 / 67.375 × 100 ≈
                // 103.9). Otherwise the result is the excess over idealWeight as a percentage,
                // clamped to 0..100: for a female of height 160, the ideal is 49.14, so a weight
                // of 59.14 gives about 20.35.
                if (isAvg) {
                    val x = bodyMassFactor(user)
                    item.value = data.weight / x * 100.0
                } else {
                    val p = idealWeight(user)
                    val r = (data.weight - p) * 100.0 / p
                    item.value = if (r > 100.0) {
                        100.0
                    } else {
                        r
                    }.let { if (it < 0.0) 0.0 else it }
                }
            }
            23 -> {
                item.name = "water content"
                item.valueType = 0
                item.value = data.water * data.weight / 100.0
            }
            24 -> {
                item.name = "protein mass"
                item.valueType = 0
                item.value = data.protein * data.weight / 100.0
            }
            25 -> {
                item.name = "mineral salt"
                item.valueType = 1
                // bone is divided by 10 before the comparison, so a bone value of 29 is read as
                // 2.9. A "male" weighing 70 then falls in 2.7..3.1 and gets 1. Any gender other
                // than exactly "male" uses the second table.
                val r = data.bone / 10.0
                // 2 = below range, 1 = within range, 0 = otherwise
                item.value = when {
                    user.gender.equals("male") -> when {
                        data.weight <= 60.0 ->
                            if (r < 2.3.toFloat()) 2 else if (r >= 2.3.toFloat() && r <= 2.7.toFloat()) 1 else 0
                        data.weight < 75.0 ->
                            if (r < 2.7.toFloat()) 2 else if (r >= 2.7.toFloat() && r <= 3.1.toFloat()) 1 else 0
                        else -> if (r < 3.0) 2 else if (r >= 3.0 && r <= 3.4.toFloat()) 1 else 0
                    }
                    else -> when {
                        data.weight <= 45.0 ->
                            if (r < 1.6.toFloat()) 2 else if (r >= 1.6.toFloat() && r <= 2.0) 1 else 0
                        data.weight < 60.0 ->
                            if (r < 2.0) 2 else if (r >= 2.0 && r <= 2.4.toFloat()) 1 else 0
                        else -> if (r < 2.3.toFloat()) 2 else if (r >= 2.3.toFloat() && r <= 2.7.toFloat()) 1 else 0
                    }
                }.toDouble()
            }
            26 -> {
                item.name = "best visual weight"
                item.valueType = 0
                item.value = when {
                    // Height minus 100, times 0.9 for "male" and 0.8 otherwise, computed in Float:
                    // a male of height 175 gives 67.5.
                    user.gender.equals("male") ->
                        ((user.height - 100).toFloat() * 0.9f).toDouble()
                    else -> ((user.height - 100).toFloat() * 0.8f).toDouble()
                }
            }
            27 -> {
                item.name = "stand weight"
                item.valueType = 0
                // In average mode and in control type 1 this is current weight plus the id 28
                // weight-control value of the same mode, and type 1 rounds each sum. The fallback
                // is idealWeight alone.
                item.value = if (isAvg) {
                    fatFreeTarget(user, data) + unaccountedMass(user, data) + data.weight
                } else if (FileDataCache.indicatorControlType == 1) {
                    val fat = targetWeightByFat(user, data)
                    AppHelper.roundOneDecimal(AppHelper.roundOneDecimal(excessLeanMass(user, data) + fat) + data.weight)
                } else {
                    idealWeight(user)
                }
            }
            28 -> {
                item.name = "weight control"
                item.valueType = 0
                // In every mode this equals fat control (id 29) plus muscle control (id 30) for
                // the same mode, and type 1 rounds the sum.
                item.value = when {
                    isAvg ->
                        fatFreeTarget(user, data) + unaccountedMass(user, data)
                    FileDataCache.indicatorControlType == 1 ->
                        AppHelper.roundOneDecimal(excessLeanMass(user, data) + targetWeightByFat(user, data))
                    else -> {
                        val r = idealWeight(user)
                        val w = data.weight
                        val fatTarget = if (user.gender.equals("male")) 15.0 else 22.0
                        // Over ideal weight with fat more than 1 point above target: the excess
                        // fat mass E is lost, partly offset by gaining E/3 of muscle, for a net
                        // change of −2E/3. More than 1 below ideal with fat under target: the gain
                        // r − w splits into one third fat and two thirds muscle. Otherwise 0.
                        // Example: male, height 175, ideal 66.5, weight 80, fat 25 %: E = 8,
                        // weight −5.33, fat −8, muscle +2.67.
                        when {
                            w > r && data.bodyfat > fatTarget + 1.0 ->
                                -((data.bodyfat - fatTarget) / 100.0 * w) * 2.0 / 3.0
                            w < r - 1.0 && data.bodyfat < fatTarget -> r - w
                            else -> 0.0
                        }
                    }
                }
            }
            29 -> {
                item.name = "fat control"
                item.valueType = 0
                item.value = when {
                    isAvg -> fatFreeTarget(user, data)
                    FileDataCache.indicatorControlType == 1 -> targetWeightByFat(user, data)
                    else -> {
                        val r = idealWeight(user)
                        val w = data.weight
                        val fatTarget = if (user.gender.equals("male")) 15.0 else 22.0
                        when {
                            // Same conditions as weight control: this is the whole excess fat mass
                            // as a loss, or one third of the deficit.
                            w > r && data.bodyfat > fatTarget + 1.0 -> -(data.bodyfat - fatTarget) / 100.0 * w
                            w < r - 1.0 && data.bodyfat < fatTarget -> (r - w) * 1.0 / 3.0
                            else -> 0.0
                        }
                    }
                }
            }
            30 -> {
                item.name = "muscle control"
                item.valueType = 0
                item.value = when {
                    isAvg -> unaccountedMass(user, data)
                    FileDataCache.indicatorControlType == 1 -> excessLeanMass(user, data)
                    else -> {
                        val r = idealWeight(user)
                        val w = data.weight
                        val fatTarget = if (user.gender.equals("male")) 15.0 else 22.0
                        when {
                            // Same conditions again: one third of the excess fat mass, or two
                            // thirds of the deficit.
                            w > r && data.bodyfat > fatTarget + 1.0 -> (data.bodyfat - fatTarget) / 100.0 * w * 1.0 / 3.0
                            w < r - 1.0 && data.bodyfat < fatTarget -> (r - w) * 2.0 / 3.0
                            else -> 0.0
                        }
                    }
                }
            }
            31 -> {
                item.name = "muscle mass rate"
                item.valueType = 0
                item.value = data.muscleMass / data.weight * 100.0
            }
            32 -> {
                item.name = "fatty liver risk"
                item.valueType = 1
                // Readings below 8, negatives included, give 0. From 8 to under 10 gives 1, from
                // 10 to under 13 gives 2, from 13 to under 15 gives 3, and 15 and above gives 4.
                val v = data.visfat
                item.value = when {
                    v < 0 || v >= 8 -> if (v < 8) 0 else if (v < 10) 1 else if (v < 13) 2 else if (v < 15) 3 else if (v >= 15) 4 else 0
                    else -> 0
                }.toDouble()
            }
            33 -> {
                item.name = "resistance 50khz"
                item.valueType = 1
                // resistance500 falls back to resistance50 when it is 0. Example: resistance50 450
                // and resistance500 400 give 450/3 + 400 = 550 here, and 400/2 + 450/2 = 425 for
                // id 34.
                val half = data.resistance50 / 3
                val hi = if (data.resistance500 != 0) data.resistance500 else data.resistance50
                item.value = (half + hi).toDouble()
            }
            34 -> {
                item.name = "resistance 500khz"
                item.valueType = 1
                val half = data.resistance50 / 2
                val hi = if (data.resistance500 != 0) data.resistance500 else data.resistance50
                item.value = (hi / 2 + half).toDouble()
            }
            112 -> {
                item.name = "skeletal muscle mass"
                item.valueType = 0
                item.value = data.weight * data.muscle / 100.0
            }
            113 -> {
                item.valueType = 0
                item.name = "right upper limb fat mass"
                item.value = data.weight * data.fatRH / 100.0
            }
            114 -> {
                item.valueType = 0
                item.name = "left upper limb fat mass"
                item.value = data.weight * data.fatLH / 100.0
            }
            115 -> {
                item.name = "trunk fat mass"
                item.valueType = 0
                item.value = data.weight * data.fatT / 100.0
            }
            116 -> {
                item.name = "right leg fat mass"
                item.valueType = 0
                item.value = data.weight * data.fatRF / 100.0
            }
            117 -> {
                item.valueType = 0
                item.name = "left leg fat mass"
                item.value = data.weight * data.fatLF / 100.0
            }
            111 -> {
                item.name = "mineral salt rate"
                item.valueType = 0
                // What remains once the protein, fat and water percentages are taken from 100,
                // e.g. 100 − 18 − 20 − 55 = 7.
                item.value = 100.0 - data.protein - data.bodyfat - data.water
            }
        }
        // This runs after every branch, so a reading with zero body fat yields 0 for every
        // indicator, category codes included.
        if (data.bodyfat == 0.0) item.value = 0.0
        return item
    }

    /**
     * Uses the same fat-change formula as fatFreeTarget, but the base is weight plus
     * excessLeanMass and the target fraction l comes from appId and isAsia/isMale. Example: Asian
     * male, unlisted appId, l 0.16, weight 70, no excess, fat 20 %: (11.2 − 14) / 0.84 ≈ −3.33
     * before AppHelper.roundOneDecimal.
     */
    fun targetWeightByFat(user: QNUser, data: BleScaleData): Double {
        val appId = FileDataCache.appId
        // The three listed appIds use 0.15 for males and 0.2 otherwise, whatever the region.
        val l = if (appId != "brand202207" && appId != "YOUR_WECHAT_APP_ID_1" && appId != "YOUR_WECHAT_APP_ID_2") {
            if (user.isAsia) {
                if (user.isMale) 0.16 else 0.26
            } else if (user.isMale) {
                0.15
            } else {
                0.23
            }
        } else if (user.isMale) {
            0.15
        } else {
            0.2
        }
        var expected = data.weight
        val e = excessLeanMass(user, data)
        expected = if (e != 0.0) {
            (expected + e) * l
        } else {
            expected * l
        }
        val r = expected - data.weight * data.bodyfat * 0.01
        return AppHelper.roundOneDecimal(r / (1.0 - l))
    }

    /**
     * Builds an expected lean mass o from standardBodyMass: a sex and region fraction, plus 17 %
     * (male) or 15 % muscle, plus bone taken from a weight-band table for Asian users or a
     * fraction otherwise. Returns o − lbm through AppHelper.roundOneDecimal, or 0 when lbm is at
     * least o. Example: Asian male, height 175: 67.375 gives 40.425 + 11.454 + 2.9 = 54.779, so an
     * lbm of 52 leaves 2.779.
     */
    fun excessLeanMass(user: QNUser, data: BleScaleData): Double {
        val i = standardBodyMass(user)
        val base = if (user.isAsia) {
            if (!user.isMale) i * 0.525 else i * 0.6
        } else if (!user.isMale) {
            i * 0.525
        } else {
            i * 0.575
        }
        val muscle = standardBodyMass(user) * (if (user.isMale) 0.17 else 0.15)
        val reference = standardBodyMass(user)
        val bone = if (user.isAsia) {
            if (user.isMale) {
                if (reference <= 60.0) 2.5 else if (reference > 60.0 && reference < 75.0) 2.9 else 3.2
            } else if (reference <= 45.0) {
                1.8
            } else if (reference > 45.0 && reference < 60.0) {
                2.2
            } else {
                2.5
            }
        } else {
            (if (user.isMale) 0.04 else 0.0325) * reference
        }
        val o = base + muscle + bone
        val lbm = data.lbm
        return if (lbm - o > 0.0) {
            0.0
        } else {
            AppHelper.roundOneDecimal(o - lbm)
        }
    }

    /**
     * Like bodyMassFactor, but keyed on isAsia/isMale rather than the gender string, with 21.5 for
     * non-Asian women.
     */
    fun standardBodyMass(user: QNUser): Double {
        val h = if (user.isAsia) {
            if (!user.isMale) 21.0 else 22.0
        } else if (!user.isMale) {
            21.5
        } else {
            22.0
        }
        return user.height * 0.01 * user.height * 0.01 * h
    }

    /**
     * Float arithmetic widened to Double at the end: "female" gives 0.45 × (1.37h − 110), any
     * other gender 0.7 × (h − 80), so a height of 175 gives about 66.5.
     */
    fun idealWeight(user: QNUser): Double {
        return if (user.gender.equals("female")) {
            0.45f * (user.height * 1.37f - 110.0f)
        } else {
            0.7f * (user.height - 80)
        }.toDouble()
    }

    /**
     * Reads the asset in one read sized by available() and decodes it as UTF-8. On IOException it
     * prints the stack trace and returns an empty string.
     */
    fun readAssetText(context: Context, fileName: String): String {
        return try {
            val inputStream = context.assets.open(fileName)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Sends "widgetAdd" with type as the argument. Nothing happens when MainActivity.instance or
     * the channel is null, but recordPlugin must be set once an instance exists, because !! throws
     * otherwise.
     */
    fun notifyWidgetAdded(type: String) {
        val activity = MainActivity.instance
        if (activity != null) {
            activity.recordPlugin!!.channel?.invokeMethod("widgetAdd", type)
        }
    }
}
