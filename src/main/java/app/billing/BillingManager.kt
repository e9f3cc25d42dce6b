// TEMPORARY on branch result, so App compiles for the result screens' tests: the billing helper's
// BillingManager replaces this file at merge. No store is reached, so there is never a purchase
// to restore.
package app.billing

import android.content.Context

class BillingManager private constructor() {
    companion object {
        @JvmStatic
        fun restorePurchases(context: Context) {
        }
    }
}
