/*
 * Keeps the cloud bridge credentials in a singleton and starts a fresh event list each time
 * configure runs, logging the settings with the access key masked.
 */
package app.capi

import com.facebook.LoggingBehavior
import com.facebook.internal.Logger

object CapiTransformer {
    var credentials: CloudBridgeCredentials? = null
    /**
     * Stays uninitialized until configure runs, so reading it before that throws.
     */
    lateinit var transformedEvents: MutableList<Any?>
    var counter = 0
    val SUCCESS_CODES: HashSet<Int> = hashSetOf(200, 202);
    val RETRY_CODES: HashSet<Int> = hashSetOf(503, 504, 429);

    fun configure(datasetId: String, url: String, accessKey: String) {
        Logger.log(
            LoggingBehavior.APP_EVENTS,
            "CAPITransformerWebRequests",
            " \n\nCloudbridge Configured: \n================\ndatasetID: %s\nurl: %s\naccessKey: %s\n\n",
            datasetId,
            url,
            "****"
        )
        credentials = CloudBridgeCredentials(
            datasetId, url, accessKey
        )
        transformedEvents = ArrayList()
    }
}
