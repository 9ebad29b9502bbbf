package plugin

/**
 * Values shared with the Flutter side.
 */
object FitnessConstants {
    /** fastingStatus of the fasting phase; any other value is the eating phase. */
    const val ABROSIA_MODE = 0
}
