package app.range

/**
 * Returns the greater of [a] and [b].
 */
fun max(a: Int, b: Int): Int {
    return if (a < b) b else a
}

/**
 * Returns the greater of [a] and [b].
 */
fun max(a: Long, b: Long): Long {
    return if (a < b) b else a
}

/**
 * Returns the smaller of [a] and [b].
 */
fun min(a: Int, b: Int): Int {
    return if (a > b) b else a
}

/**
 * Returns the smaller of [a] and [b].
 */
fun min(a: Long, b: Long): Long {
    return if (a > b) b else a
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Checked first, so an empty range throws even if this value would have needed no coercion.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    // For example 15.coerceIn(0, 10) gives 10 and -3.coerceIn(0, 10) gives 0.
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 *
 * @throws IllegalArgumentException if [minimumValue] is greater than [maximumValue].
 */
fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    // Same rules as the Int version: bounds are validated before any comparison.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

/**
 * Returns a progression from this value down to the specified [to] value with step -1.
 *
 * The [to] value needs not be smaller than this values, in this case the returned progression is empty.
 */
infix fun Int.downTo(to: Int): IntProgression {
    // Counts down by one: 5 downTo 3 gives 5, 4, 3, while 3 downTo 5 gives an empty progression.
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a range from this value up to but excluding the specified [to] value.
 *
 * If the [to] value is less than or equal to this value, then the returned range is empty.
 */
infix fun Int.until(to: Int): IntRange {
    // to - 1 would wrap Int.MIN_VALUE round to Int.MAX_VALUE and give a nearly full range, so an
    // empty one is returned instead.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    // For example 2 until 5 gives 2..4, and 5 until 5 gives the empty 5..4.
    return IntRange(this, to - 1)
}
