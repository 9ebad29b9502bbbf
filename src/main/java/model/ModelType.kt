package model

/**
 * Stands for the model parser in FensaTix's crash marks (AppHelper.parseModelConfig).
 */
object ModelType
