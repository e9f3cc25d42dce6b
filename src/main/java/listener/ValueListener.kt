/*
 * A one-method callback: the caller passes it in and the callee calls onValue with the result.
 */
package listener

/**
 * Hands one value back to the caller, e.g. whether a banner loaded, or the action picked in a list.
 */
interface ValueListener<T> {
    fun onValue(value: T)
}
