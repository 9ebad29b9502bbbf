package model

/**
 * An on-device model's entry as the config JSON gives it (AppHelper.parseModelConfig).
 */
class ModelConfig(
    val useCase: String,
    val assetUri: String,
    val rulesUri: String?,
    val versionId: Int,
    val thresholds: FloatArray?,
)
