/*
 * Application class that stores itself in a static field as soon as it is constructed, so
 * getApplication can hand it to other code. Its onCreate then initializes the shared services in a
 * fixed order: remote config, the base class, a forced light theme, the policy link, promotion,
 * debug prefs, both Room databases, ad config, purchase restore and startup work.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.base

import androidx.appcompat.app.AppCompatDelegate
import app.config.AdConfig
import appbase.BaseApplication
import app.ads2.PurchaseManager
import config.RemoteConfig
import logging.ErrorLogger
import policy.PolicyConfig
import promoter.Promoter
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.AppDatabase
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs
import startup.AppInitializer

class App : BaseApplication() {
    companion object {
        var fileProviderAuthority: String = ""
            private set

        /**
         * Assigned in the init block, so getApplication returns null only before the App object
         * has been constructed.
         */
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getApplication(): BaseApplication? {
            return instance
        }
    }

    init {
        instance = this
        try {
            // Holds the same authority string that AppFileProvider.toContentUri passes to
            // FileProvider.
            fileProviderAuthority = "qrcode.reader.qrscanner.barcode.scanner.qrcodereader.fileprovider"
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun isDebuggable(): Boolean {
        return DebugPrefs.isDebugOpen
    }

    override fun onCreate() {
        // Runs before super.onCreate, so RemoteConfig is already initialized when
        // BaseApplication.onCreate runs.
        RemoteConfig.init("qr3_prefs")
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        PolicyConfig.privacyPolicyUrl = "https://qrcode.developer.example/privacypolicy.html"
        try {
            Promoter.init(this)
            DebugPrefs.instance()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        // If HistoryDatabase.init throws, AppDatabase.init and AdConfig.loadConfig are skipped as
        // well, but the error is only logged and onCreate goes on to restore purchases.
        try {
            HistoryDatabase.init(this)
            AppDatabase.init(this)
            AdConfig.loadConfig(this)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        PurchaseManager.restorePurchases(this)
        AppInitializer.init(this)
    }
}
