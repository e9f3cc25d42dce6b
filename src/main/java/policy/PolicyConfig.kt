/*
 * One mutable setting shared between the App's start-up and PolicyPage.
 */
package policy

/** Where the privacy policy lives; the App sets it at start-up and the policy page opens it. */
object PolicyConfig {
    @JvmStatic
    var privacyPolicyUrl: String = ""
}
