/*
 * Holds one fixed minimum splash duration of one second.
 */
package startup

/** How the splash screen paces itself once its ad wait is over. */
object SplashConfig {
    /**
     * Setting this to 0 or less makes isMinDisplayEnabled return false.
     */
    private const val MIN_DISPLAY_MILLIS = 1000L

    /** The splash stays up at least getMinDisplayTime() before it moves on. */
    @JvmStatic
    fun isMinDisplayEnabled(): Boolean = MIN_DISPLAY_MILLIS > 0

    @JvmStatic
    fun getMinDisplayTime(): Long = MIN_DISPLAY_MILLIS
}
