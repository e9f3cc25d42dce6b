/*
 * A debug screen for ads with three jobs. It toggles the stored ad-debug flag, lets the user pick
 * one of five provider names, and opens the Mobile Ads inspector. The switch and the radio group
 * read their starting state from DebugPrefs.AdConfig and write every user change back to it.
 * Before the inspector opens, non-release builds register the current device as a test device.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import app.base.BaseActivity
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import crypto.Md5Util
import util.ApkUtil
import java.util.ArrayList
import java.util.Locale
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class DebugAdActivity : BaseActivity() {

    companion object {
        /**
         * Returns null and starts nothing when context is null; otherwise it returns Unit after
         * launching the screen.
         */
        fun start(context: Context?): Unit? = context?.let {
            it.startActivity(Intent(it, DebugAdActivity::class.java))
        }
    }

    private var adSwitch: SwitchCompat? = null

    override fun getLayoutId() = R.layout.activity_debug_ad

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_container), true, true)
    }

    override fun initData() {
        adSwitch = findViewById(R.id.switch_ad)
        // The switch is set from preferences before its listener exists, so loading the saved
        // state does not trigger a write.
        adSwitch?.isChecked = DebugPrefs.AdConfig.isOpen
        adSwitch?.setOnCheckedChangeListener { _, isChecked ->
            DebugPrefs.AdConfig.isOpen = isChecked
        }
        val vAdmob = findViewById<RadioButton>(R.id.rb_admob)
        val vAdManager = findViewById<RadioButton>(R.id.rb_ad_manager)
        val vVk = findViewById<RadioButton>(R.id.rb_vk)
        val vPangle = findViewById<RadioButton>(R.id.rb_pangle)
        val vInMobi = findViewById<RadioButton>(R.id.rb_in_mobi)
        // Restores the saved provider before the group listener is set. The default "" or any
        // unknown string leaves no button checked.
        when (DebugPrefs.AdConfig.config) {
            "inmobi" -> vInMobi.isChecked = true
            "pangle" -> vPangle.isChecked = true
            "vk" -> vVk.isChecked = true
            "ad_manager" -> vAdManager.isChecked = true
            "admob" -> vAdmob.isChecked = true
            else -> {}
        }
        val rgProvider = findViewById<RadioGroup>(R.id.rg_ad_place)
        // Maps the checked button to its stored name. These five strings must match the ones in
        // the when above, or a saved choice will not be shown again on the next visit.
        rgProvider.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_admob -> DebugPrefs.AdConfig.config = "admob"
                R.id.rb_ad_manager -> DebugPrefs.AdConfig.config = "ad_manager"
                R.id.rb_vk -> DebugPrefs.AdConfig.config = "vk"
                R.id.rb_pangle -> DebugPrefs.AdConfig.config = "pangle"
                R.id.rb_in_mobi -> DebugPrefs.AdConfig.config = "inmobi"
                else -> {}
            }
        }
    }

    /**
     * tv_back closes the screen. tv_ad_test first applies the test-device configuration and only
     * then opens the inspector, which reports failures to onInspectorError.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_back -> finish()
            R.id.tv_ad_test -> {
                setTestDeviceConfiguration(this@DebugAdActivity)
                MobileAds.openAdInspector(this@DebugAdActivity) {
                    onInspectorError(it)
                }
            }
        }
    }

    /**
     * inspectorError is nullable, and Kotlin's toString on null gives "null", so this always logs
     * something under the tag "ad_log".
     */
    private fun onInspectorError(inspectorError: AdInspectorError?) {
        Log.e("ad_log", inspectorError.toString())
    }

    private fun setTestDeviceConfiguration(context: Context) {
        // Release builds return here and change no SDK configuration.
        if (ApkUtil.isRelease()) {
            return
        }

        // Get the Android ID
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Get the MD5 hash of the Android ID and convert to uppercase
        val deviceId: String = Md5Util().getMD5(androidId).uppercase(Locale.getDefault())
        // Create a list of device IDs
        val deviceIds = ArrayList<String>()
        // The list holds only this device's uppercase MD5 of ANDROID_ID. setRequestConfiguration
        // then applies it as the SDK-wide request configuration.
        deviceIds.add(deviceId)
        // Build the request configuration
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build()
        // Set the request configuration
        MobileAds.setRequestConfiguration(configuration)
    }
}
