// Stand-in for the shopping offers that the result page lists under a product code (an ad service,
// which can't be had here). No ad network is linked, so there are no offers and the list shows only
// the code's own text.
package helper

import android.content.Context

object ActionHelper {

    @JvmStatic
    fun getProductItems(context: Context, format: String, prefix: String): List<String> = emptyList()
}
