/*
 * A closed Int range with step 1: start and end are the progression's first and last, and the
 * range is empty when first exceeds last.
 */
package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override fun contains(value: Int): Boolean {
        return first <= value && value <= last
    }

    /**
     * Checks whether the range is empty.
     */
    public override fun isEmpty(): Boolean = first > last

    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun equals(other: Any?): Boolean {
        // Any two empty ranges are equal whatever their bounds, so 5..1 equals EMPTY (1..0).
        return other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals.
        return if (isEmpty()) {
            -1
        } else {
            31 * first + last
        }
    }

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
