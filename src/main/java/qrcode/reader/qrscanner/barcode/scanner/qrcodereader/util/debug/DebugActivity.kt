/*
 * A debug hub screen that shows the stored global debug flag in a switch and writes changes back
 * to it. Its buttons open the ad, UI and remote-config debug screens, consume purchases, or reset
 * stored first-use data.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.base.BaseActivity
import app.ads2.PurchaseManager
import prefs.PrefsManager
import app.scan2.ScanSettings
import toast.ToastHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class DebugActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }
    }

    private var debugSwitch: SwitchCompat? = null

    override fun getLayoutId(): Int = R.layout.activity_debug

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_container), true, true)

        debugSwitch = findViewById(R.id.switch_debug)
        // The stored value is applied before the listener is attached, so restoring it does not
        // write the same value back to preferences.
        debugSwitch?.isChecked = DebugPrefs.isDebugOpen
        debugSwitch?.setOnCheckedChangeListener { _, isChecked ->
            DebugPrefs.isDebugOpen = isChecked
        }
    }

    override fun initData() {
    }

    /**
     * Calls consumePurchases on PurchaseManager.helper with this activity. The unused View
     * parameter gives the public (View) signature that android:onClick handlers need.
     */
    fun onCancelSubscribe(view: View) {
        PurchaseManager.helper.consumePurchases(this)
    }

    fun onClickBack(view: View) {
        onBackPressed()
    }

    fun onDebugAd(view: View) {
        DebugAdActivity.start(this)
    }

    fun onDebugUi(view: View) {
        DebugUIActivity.start(this)
    }

    fun onRemoteConfig(view: View) {
        DebugRemoteActivity.start(this)
    }

    /**
     * Writes 10L under the first-use version key and clears the barcode-clicked flag, then shows a
     * toast asking for an app restart.
     */
    fun onUserOlder(view: View) {
        PrefsManager.getInstance().put("pref_key_first_use_app_version", 10L)
        ScanSettings.getInstance().setHasClickedBarcode(false)
        ToastHelper.show(this, "Success,Restart app!")
    }
}
