/*
 * Debug switches kept in PrefsManager. Every getter reads the store again and every setter writes
 * through at once, so values set from any screen are seen by the others. Instance properties (A/B
 * test and scan engine) are reached through a lazily created singleton. Ad settings, remote-config
 * settings and the global debug flag live in nested objects and in the companion.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import prefs.PrefsManager
import util.ApkUtil

/**
 * The private constructor forces use of instance(). The class holds no state of its own; all
 * values live in PrefsManager.
 */
class DebugPrefs private constructor() {

    /** A/B test override (DebugABActivity): on or off, and the variant, "A" or "B". */
    var isAbTestEnabled: Boolean
        get() = PrefsManager.getInstance().getBoolean("debug_ab_open", false)
        set(value) = PrefsManager.getInstance().put("debug_ab_open", value)

    /**
     * Returns "A" when nothing is stored. Values are not checked, so any string written is
     * returned as is.
     */
    var abTestVariant: String
        get() = PrefsManager.getInstance().getString("debug_ab_variant", "A")
        set(value) = PrefsManager.getInstance().putString("debug_ab_variant", value)

    /** Scan debugging (DebugScanActivity): on or off, and the engine, "ZX", "GV" or "ZB". */
    var isScanDebugEnabled: Boolean
        get() = PrefsManager.getInstance().getBoolean("debug_scan_open", false)
        set(value) = PrefsManager.getInstance().put("debug_scan_open", value)

    /**
     * Defaults to "ZX" when unset, and it is just as unchecked as the variant.
     */
    var scanEngine: String
        get() = PrefsManager.getInstance().getString("debug_scan_engine", "ZX")
        set(value) = PrefsManager.getInstance().putString("debug_scan_engine", value)

    object AdConfig {
        private const val KEY_AD_OPEN = "debug_ad_open"
        private const val KEY_AD_CONFIG = "debug_ad_config"

        // The backing field acts as the fallback for the read. Before any write it is false. After
        // a read or write it holds the last value seen, so a missing key returns that value
        // instead.
        var isOpen: Boolean = false
            get() {
                field = PrefsManager.getInstance().getBoolean(KEY_AD_OPEN, field)
                return field
            }
            set(value) {
                field = value
                PrefsManager.getInstance().put(KEY_AD_OPEN, field)
            }

        // Same pattern with "" as the first fallback. DebugAdActivity treats "" as "no provider
        // chosen".
        var config: String = ""
            get() {
                field = PrefsManager.getInstance().getString(KEY_AD_CONFIG, field)
                return field
            }
            set(value) {
                field = value
                PrefsManager.getInstance().putString(KEY_AD_CONFIG, field)
            }
    }

    object DebugConfig {
        private const val KEY_REMOTE_OPEN = "remote_open"
        private const val KEY_REMOTE_CONFIG = "remote_config"

        /**
         * Works like AdConfig.isOpen, but under the keys "remote_open" and "remote_config".
         */
        var isOpen: Boolean = false
            get() {
                field = PrefsManager.getInstance().getBoolean(KEY_REMOTE_OPEN, field)
                return field
            }
            set(value) {
                field = value
                PrefsManager.getInstance().put(KEY_REMOTE_OPEN, field)
            }

        var remoteConfig: String = ""
            get() {
                field = PrefsManager.getInstance().getString(KEY_REMOTE_CONFIG, field)
                return field
            }
            set(value) {
                field = value
                PrefsManager.getInstance().putString(KEY_REMOTE_CONFIG, field)
            }
    }

    companion object {
        @Volatile
        private var instance: DebugPrefs? = null

        @JvmField
        var isDebugAnalytic = ApkUtil.isRelease()

        fun instance(): DebugPrefs = instance ?: synchronized(this) {
            instance ?: DebugPrefs().also { instance = it }
        }

        /**
         * Stored under "debug_is_open", with the same field-as-fallback read and write-through as
         * the nested configs.
         */
        var isDebugOpen: Boolean = false
            get() {
                field = PrefsManager.getInstance().getBoolean("debug_is_open", field)
                return field
            }
            set(value) {
                field = value
                PrefsManager.getInstance().put("debug_is_open", field)
            }
    }
}
