/*
 * Provides one Parcelable.Creator that rebuilds any of fifteen share model classes, with the
 * integer kind picking the class. Both methods switch on the same kind table: 0 to 13 each name
 * one class, and every other value, negatives included, falls to ShareVideoContent. The two when
 * lists must keep the same order, or an unparceled object and its array type stop matching.
 */
package app.sharing.parcel

import android.os.Parcel
import android.os.Parcelable

import com.facebook.share.internal.ShareFeedContent
import com.facebook.share.model.AppGroupCreationContent
import com.facebook.share.model.CameraEffectArguments
import com.facebook.share.model.CameraEffectTextures
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareCameraEffectContent
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.ShareMediaContent
import com.facebook.share.model.ShareMessengerURLActionButton
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareStoryContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent

/**
 * Kind is fixed at construction, so each model type needs its own instance of this creator.
 */
class ShareContentCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        // Example: kind 7 builds ShareLinkContent, while kind 14 or -1 both reach the else branch
        // and build ShareVideoContent.
        return when (kind) {
            // Each branch calls the class's Parcel constructor, which reads fields from the
            // parcel's current position in that class's own order.
            0 -> ShareFeedContent(parcel)
            1 -> AppGroupCreationContent(parcel)
            2 -> CameraEffectArguments(parcel)
            3 -> CameraEffectTextures(parcel)
            4 -> GameRequestContent(parcel)
            5 -> ShareCameraEffectContent(parcel)
            6 -> ShareHashtag(parcel)
            7 -> ShareLinkContent(parcel)
            8 -> ShareMediaContent(parcel)
            9 -> ShareMessengerURLActionButton(parcel)
            10 -> SharePhoto(parcel)
            11 -> SharePhotoContent(parcel)
            12 -> ShareStoryContent(parcel)
            13 -> ShareVideo(parcel)
            else -> ShareVideoContent(parcel)
        }
    }

    // The typed arrays are Object[] at runtime, so the cast is safe
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        // Example: kind 10 with size 3 allocates a SharePhoto array of three nulls, which is then
        // returned through the Array<Any?> cast.
        0 -> arrayOfNulls<ShareFeedContent>(size)
        1 -> arrayOfNulls<AppGroupCreationContent>(size)
        2 -> arrayOfNulls<CameraEffectArguments>(size)
        3 -> arrayOfNulls<CameraEffectTextures>(size)
        4 -> arrayOfNulls<GameRequestContent>(size)
        5 -> arrayOfNulls<ShareCameraEffectContent>(size)
        6 -> arrayOfNulls<ShareHashtag>(size)
        7 -> arrayOfNulls<ShareLinkContent>(size)
        8 -> arrayOfNulls<ShareMediaContent>(size)
        9 -> arrayOfNulls<ShareMessengerURLActionButton>(size)
        10 -> arrayOfNulls<SharePhoto>(size)
        11 -> arrayOfNulls<SharePhotoContent>(size)
        12 -> arrayOfNulls<ShareStoryContent>(size)
        13 -> arrayOfNulls<ShareVideo>(size)
        else -> arrayOfNulls<ShareVideoContent>(size)
    } as Array<Any?>
}
