/*
 * Immutable value holding a dataset id, endpoint URL and access key.
 */
package app.capi

data class CloudBridgeCredentials(
    val datasetID: String,
    val cloudBridgeURL: String,
    val accessKey: String,
)
