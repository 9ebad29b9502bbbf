/*
 * Reports whether the temporal noise quirk applies: only to the front-facing camera on a device
 * whose model is Pixel 8.
 */
package androidx.camera.camera2.compat.quirk

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.camera.camera2.pipe.CameraMetadata

/**
 * Quirk for temporal noise, enabled on the front camera of Pixel 8 devices.
 */
@SuppressLint("CameraXQuirksClassDetector")
public class TemporalNoiseQuirk : CaptureIntentPreviewQuirk {
    public companion object {
        /**
         * The match ignores case but needs the whole model string, so "pixel 8" matches and "Pixel
         * 8 Pro" does not.
         */
        private fun isPixel8(): Boolean = "Pixel 8".equals(Build.MODEL, true)

        public fun isEnabled(cameraMetadata: CameraMetadata): Boolean = isPixel8() &&
            cameraMetadata[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT
    }
}
