// Stand-in for the web look-up of more about a scanned result (the product or book behind a code);
// that service can't be had here. Nothing is found, so the callback hears the result's own text
// and no more information, and the result page shows none.
package lookup

import parser.ResultInfo

object MoreInfoLoader {

    @JvmStatic
    fun load(info: ResultInfo, callback: (String?, String?) -> Unit) {
        callback(info.fields.displayResult, null)
    }
}
