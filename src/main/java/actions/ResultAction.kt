/*
 * The fixed set of actions the adapter shows as rows and hands to its listener.
 */
package actions

/**
 * The buttons the result page offers for a parsed result.
 */
enum class ResultAction {
    OPEN, COPY, COPY_PASSWORD, CONNECT_TO_NETWORK
}
