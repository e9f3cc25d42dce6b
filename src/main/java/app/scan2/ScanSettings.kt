/*
 * Keeps two user flags in PrefsManager behind one lazily built singleton, mirroring each in a
 * field that every getter refreshes from storage and every setter writes through.
 */
package app.scan2

import prefs.PrefsManager

class ScanSettings private constructor() {
    private var hasClickedBarcode = false
    private var showInputTipsDialog = false
    
    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScanSettings()
        }
        
        @JvmStatic
        fun getInstance(): ScanSettings = INSTANCE
    }
    
    fun getHasClickedBarcode(): Boolean {
        // Defaults to false when the key is unset, ignoring the cached field.
        hasClickedBarcode = PrefsManager.getInstance().getBoolean(
            "user_has_click_barcode", 
            false
        )
        return hasClickedBarcode
    }
    
    fun getShowInputTipsDialog(): Boolean {
        // The cached field is the default here, so an unset key yields false, or the last value
        // set on this instance.
        showInputTipsDialog = PrefsManager.getInstance().getBoolean(
            "show_input_tips_dialog", 
            showInputTipsDialog
        )
        return showInputTipsDialog
    }
    
    fun setHasClickedBarcode(value: Boolean) {
        hasClickedBarcode = value
        PrefsManager.getInstance().put("user_has_click_barcode", hasClickedBarcode)
    }
    
    fun setShowInputTipsDialog(value: Boolean) {
        showInputTipsDialog = value
        PrefsManager.getInstance().put("show_input_tips_dialog", showInputTipsDialog)
    }
}
