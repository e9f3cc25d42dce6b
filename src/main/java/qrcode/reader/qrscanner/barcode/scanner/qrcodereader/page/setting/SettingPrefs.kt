/*
 * Keeps the beep and copy settings for the whole process. A single instance loads both from
 * PrefsManager when first created, defaulting to false. Each setter updates the in-memory value
 * and writes it back, so later reads come from memory.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting

import prefs.PrefsManager

class SettingPrefs {
    var isBeepEnabled: Boolean = false
        private set

    var isCopyEnabled: Boolean = false
        private set

    init {
        // Loading through the setters writes each loaded value straight back to PrefsManager.
        setBeepEnabled(PrefsManager.getInstance().getBoolean(KEY_BEEP, false))
        setCopyEnabled(PrefsManager.getInstance().getBoolean(KEY_COPY, false))
    }

    companion object {
        private const val KEY_BEEP = "pref_key_setting_beep"
        private const val KEY_COPY = "pref_key_setting_copy"

        @Volatile
        private var instance: SettingPrefs? = null

        fun getInstance(): SettingPrefs {
            // Double-checked locking on the volatile field means only one instance is created,
            // even when threads race on the first call.
            return instance ?: synchronized(this) {
                instance ?: SettingPrefs().also { instance = it }
            }
        }
    }

    fun setBeepEnabled(enabled: Boolean) {
        isBeepEnabled = enabled
        PrefsManager.getInstance().put(KEY_BEEP, enabled)
    }

    fun setCopyEnabled(enabled: Boolean) {
        isCopyEnabled = enabled
        PrefsManager.getInstance().put(KEY_COPY, enabled)
    }
}
