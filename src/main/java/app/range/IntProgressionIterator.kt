/*
 * Walks an arithmetic progression by adding step to next until next equals last; hasNext starts
 * false when the bounds lie against the step's direction.
 */
package app.range

internal class IntProgressionIterator(
    first: Int,
    last: Int,
    step: Int
) : IntIterator() {

    private val finalElement: Int = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private val step: Int = step
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Stopping on equality relies on last being reachable from first in whole steps, and no
        // step is added after last.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
