/*
 * Builds Facebook Graph POST requests that upload an image to me/staging_resources. A file Uri is
 * opened as a read-only descriptor, while a content Uri is passed as it is. Both are sent as the
 * "file" parameter with a fixed image/png MIME type.
 */
package app.facebook

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphRequest.Callback
import com.facebook.GraphRequest.ParcelableResourceWithMimeType
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

object ImageUploadRequests {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newImageUploadRequest(token: AccessToken?, imageUri: Uri, callback: Callback?): GraphRequest {
        val path = imageUri.path
        // A file Uri without a path falls through to the content check and, failing that, throws
        // FacebookException.
        return if (Utility.isFileUri(imageUri) && path != null) {
            newFileUploadRequest(token, File(path), callback)
        } else if (Utility.isContentUri(imageUri)) {
            val resource = ParcelableResourceWithMimeType(imageUri, "image/png")
            // Bundle(1) sizes the bundle for its single "file" entry.
            val parameters = Bundle(1)
            parameters.putParcelable("file", resource)
            GraphRequest(token, "me/staging_resources", parameters, HttpMethod.POST, callback)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newFileUploadRequest(token: AccessToken?, file: File, callback: Callback?): GraphRequest {
        // ParcelFileDescriptor.open throws FileNotFoundException when the file cannot be opened,
        // and that exception passes straight to the caller.
        val descriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resource = ParcelableResourceWithMimeType(
            descriptor,
            "image/png"
        )
        val parameters = Bundle(1)
        parameters.putParcelable("file", resource)
        return GraphRequest(token, "me/staging_resources", parameters, HttpMethod.POST, callback)
    }
}
