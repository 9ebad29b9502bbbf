/*
 * Treats a sensor event whose three axis values add up to more than 2.3 g of total acceleration as
 * a shake. On a shake it casts the registered listener and reads two of its fields. When the first
 * field is non-null with i true and FacebookSdk reports codeless setup enabled, it submits one
 * AppEventRunnable for the second field on the SDK executor. CodelessSetup.requestStarted limits
 * that to a single submit. Every callback runs inside a FensaTix guard that skips the work while
 * isReported is true and records any throwable.
 */
package sensor.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import appevents.AppEventRunnable
import com.facebook.FacebookSdk
import com.facebook.internal.v_2
import fensatix.FensaTix
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    @JvmField
    var listener: ShakeListener? = null

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (!FensaTix.isReported(this)) {
            try {
                // Accuracy changes are ignored.
            } catch (th: Throwable) {
                FensaTix.recordCrash(th, this)
            }
        }
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (!FensaTix.isReported(this)) {
            try {
                // With no listener set, readings are dropped before any math is done.
                if (this.listener == null) {
                    return
                }
                val fArr = sensorEvent.values
                val f = fArr[0]
                val f2 = fArr[1]
                val f3 = fArr[2]
                // Divides each axis by standard gravity to get g. For example, (0, 0, 9.80665) has
                // magnitude 1.0 and is ignored, while (0, 0, 24.5) gives about 2.50 and counts as
                // a shake.
                val f4 = (f / 9.80665f).toDouble()
                val f5 = (f2 / 9.80665f).toDouble()
                val f6 = (f3 / 9.80665f).toDouble()
                var sqrt = sqrt(f4 * f4 + f5 * f5 + f6 * f6)

                // Acceleration in g; anything not above the threshold is not a shake
                if (!(sqrt > 2.3))
                    return
                // A listener of any other type makes this cast throw, and the outer catch records
                // it through FensaTix.
                val listener = this.listener as androidx.camera.camera2.adapter.e
                val authorization2 = listener.c as v_2?
                val str = listener.b as String
                if (!FensaTix.isReported(CodelessSetup::class.java)) {
                    try {
                        val z = authorization2 != null && authorization2.i
                        val codelessSetupEnabled = FacebookSdk.getCodelessSetupEnabled()
                        if (z && codelessSetupEnabled) {
                            val setup = CodelessSetup
                            if (!FensaTix.isReported(setup)) {
                                try {
                                    // The flag is set before the submit, so later shakes do not
                                    // submit again. The same holds when the submit itself throws.
                                    if (!CodelessSetup.requestStarted) {
                                        CodelessSetup.requestStarted = true
                                        FacebookSdk.getExecutor().execute(AppEventRunnable(str, 1))
                                    }
                                } catch (e: Throwable) {
                                    FensaTix.recordCrash(e, setup)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        FensaTix.recordCrash(e, CodelessSetup::class.java)
                    }
                }
            } catch (th: Throwable) {
                FensaTix.recordCrash(th, this)
            }
        }
    }

    fun setOnShakeListener(shakeListener: ShakeListener?) {
        if (!FensaTix.isReported(this)) {
            try {
                // Setting null makes later sensor events return early.
                listener = shakeListener
            } catch (th: Throwable) {
                FensaTix.recordCrash(th, this)
            }
        }
    }
}
