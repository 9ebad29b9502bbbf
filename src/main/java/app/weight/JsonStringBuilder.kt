package app.weight

/**
 * The scale SDK's unit and algorithm codes.
 *
 * Units: the SDK's unit codes (QNConfig's unit: 0 kg, 1 lb, 2 st, 3 st:lb, 4 jin, as
 * FbUtils.convertByUnit reads them, and the kitchen scale's 10 g to 14 ml of milk) become the
 * scale's codes (1 kg, 2 lb, 16 st, 8 st:lb, 4 jin; the kitchen codes stay). Algorithms: a user's shape and goal pick the body-composition algorithm;
 * the vendor's per-shape tables are not in the tree, so every valid pair defers to the device's
 * own algorithm (0 with neither set, 10 otherwise) and the athlete type keeps the algorithm.
 */
object JsonStringBuilder {

    @JvmStatic
    fun toScaleUnit(unit: Int): Int = when (unit) {
        1 -> 2
        2 -> 16
        3 -> 8
        4 -> 4
        in 10..14 -> unit
        else -> 1
    }

    // -1: the shape or goal is no code of UserShape / UserGoal
    @JvmStatic
    fun matchAlgorithm(shape: Int, goal: Int): Int = when {
        shape !in 0..4 || goal !in 0..6 -> -1
        shape == 0 && goal == 0 -> 0
        else -> 10
    }

    @JvmStatic
    fun convertAlgorithm(athleteType: Int, algorithm: Int): Int = algorithm
}
