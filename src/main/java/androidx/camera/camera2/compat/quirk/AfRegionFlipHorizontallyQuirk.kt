package androidx.camera.camera2.compat.quirk

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.camera.camera2.pipe.CameraMetadata
import androidx.camera.core.impl.Quirk

/**
 * Quirk to indicate all the af regions coordinates has to be flipped horizontally.
 *
 * Applies to the front camera of Samsung devices below API 33.
 */
@SuppressLint("CameraXQuirksClassDetector")
public class AfRegionFlipHorizontallyQuirk : Quirk {
    public companion object {
        /**
         * All three must hold: a Samsung device, API 32 or lower, and a front lens. Any back or
         * external camera gives false.
         */
        public fun isEnabled(cameraMetadata: CameraMetadata): Boolean = Device.isSamsungDevice() &&
            Build.VERSION.SDK_INT < 33 &&
            cameraMetadata.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
    }
}
