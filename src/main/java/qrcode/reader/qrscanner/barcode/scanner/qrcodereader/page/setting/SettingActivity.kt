/*
 * Runs the settings screen: beep and copy switches backed by SettingPrefs, and rows for premium
 * purchase, language, feedback, rating, sharing, the privacy policy and a debug page gated by
 * DebugPrefs.isDebugAnalytic. It also shows a version label and a banner ad. The activity is
 * itself the click and checked-change listener and dispatches by view id. initData decides once
 * how the banner is loaded. onResume re-decides visibility on every resume, using the rate-us
 * config, Play Services availability and subscription state.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import ads.AdBannerHelper
import ads.AdLifecycleObserver
import app.base.BaseActivity
import util.ActivityHelper
import common.ShareHelper
import app.config.AdConfig
import app.config.AppPrefs
import java.io.InputStream
import java.util.Properties
import logging.ErrorLogger
import pagehooks.PageHook
import policy.PolicyPage
import app.ads2.PurchaseManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog
import settinghooks.SettingScreenHook
import app.scan2.Analytics
import app.scan2.LocaleUtils
import app.scan2.PlayServicesUtil
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class SettingActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Assigned in initData; onResume reaches it through safe calls.
     */
    private var settingsGroup: Group? = null
    private var adContainer: LinearLayout? = null
    /**
     * Created only when the banner load switch is off. onResume detaches it for subscribers and
     * for devices without Play Services.
     */
    private var adObserver: AdLifecycleObserver? = null

    override fun initViews() {
        SettingScreenHook.attach(this)
        PageHook.attach(this)
        PurchaseManager.restorePurchases(this)

        enableInsetsView(findViewById(R.id.root), true, true)
    }

    override fun initData() {
        findViewById<SwitchCompat>(R.id.switchBeep).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(R.id.switchCopy).setOnCheckedChangeListener(this)
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.premium).setOnClickListener(this)
        findViewById<View>(R.id.language).setOnClickListener(this)
        findViewById<View>(R.id.feedback).setOnClickListener(this)
        findViewById<View>(R.id.rateUs).setOnClickListener(this)
        findViewById<View>(R.id.share).setOnClickListener(this)
        findViewById<View>(R.id.privacyPolicy).setOnClickListener(this)
        findViewById<View>(R.id.version).setOnClickListener(this)
        settingsGroup = findViewById<Group>(R.id.settingsGroup)
        adContainer = findViewById<LinearLayout>(R.id.adContainer)
        showVersion(findViewById<TextView>(R.id.version))
        // The listeners are attached above, so any switch whose checked state changes here runs
        // through onCheckedChanged with the stored value.
        refreshSwitches()
        // With the banner load switch on, the banner loads into adContainer right away. Otherwise
        // an observer on this activity's lifecycle is handed the container.
        if (AdConfig.isBannerLoadSwitchOn()) {
            if (adContainer != null) {
                AdBannerHelper.loadBanner(this, adContainer!!, false)
            }
        } else {
            adObserver = AdLifecycleObserver(this, adContainer)
            lifecycle.addObserver(adObserver!!)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A null view ends the callback, and ids other than the two switches are ignored.
        val id: Int = buttonView?.id ?: return
        if (id == R.id.switchBeep) {
            setBeepEnabled(isChecked)
        } else if (id == R.id.switchCopy) {
            setCopyEnabled(isChecked)
        }
    }

    override fun onClick(v: View?) {
        // A null view ends the callback, and unknown ids do nothing.
        val id: Int = v?.id ?: return
        if (id == R.id.back) {
            finish()
        } else if (id == R.id.premium) {
            openPremium()
        } else if (id == R.id.language) {
            chooseLanguage()
        } else if (id == R.id.feedback) {
            openFeedback()
        } else if (id == R.id.rateUs) {
            rateApp()
        } else if (id == R.id.share) {
            shareApp()
        } else if (id == R.id.privacyPolicy) {
            openPolicy()
        } else if (id == R.id.version) {
            openDebug()
        }
    }

    override fun onResume() {
        super.onResume()
        // The group shows only when all three conditions hold. For example, rateUsType -1 hides it
        // whatever the other two values are.
        if (AdConfig.isRateUsEnabled() && AppPrefs.rateUsType != -1 && !AppPrefs.getInstance().isShowFeedbackActivity) {
            settingsGroup?.visibility = View.VISIBLE
        } else {
            settingsGroup?.visibility = View.GONE
        }
        val context: Context = baseContext
        // Without Play Services, or once subscribed, the premium row and the ad container are
        // hidden and the observer is detached. Nothing here shows them again, so they stay hidden
        // for this instance.
        if (!PlayServicesUtil.isPlayServicesAvailable(context) || AppPrefs.getInstance().isSubscribed) {
            findViewById<View>(R.id.premium).visibility = View.GONE
            if (this.adContainer != null) {
                this.adContainer!!.visibility = View.GONE
            }
            if (this.adObserver != null) {
                lifecycle.removeObserver(this.adObserver!!)
            }
        }
    }

    private fun openFeedback() {
        try {
            FeedbackActivity.start(this)
            // The click is logged only if starting the page did not throw; the same order holds
            // for the policy, rate and share actions.
            Analytics.logClick("Setting-点击Feedback")
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun chooseLanguage() {
        try {
            Analytics.logClick("Setting-点击Language")
            // The saved index preselects the current language in the single-choice list.
            val defaultIndex: Int = LocaleUtils.getSavedLanguageIndex(this)
            val activity: SettingActivity = this
            AlertDialog.Builder(this)
                .setSingleChoiceItems(LocaleUtils.languageNames, defaultIndex, { dialog: DialogInterface?, which: Int ->
                    LocaleUtils.setLanguage(activity, which)
                    try {
                        // A dismiss failure is only printed, so the restart below still runs.
                        dialog!!.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val intent = Intent(activity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, including this
                    // one, before MainActivity starts.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    // Passing zero for both animations makes the restart happen without a visible
                    // transition.
                    activity.overridePendingTransition(0, 0)
                    ActivityHelper.finishActivity(activity)
                }).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openPolicy() {
        try {
            PolicyPage.open(this,
                getString(R.string.privacyPolicy),
                ContextCompat.getColor(this, R.color.colorAccent),
                "contact@developer.example")
            Analytics.logClick("Setting-点击Policy")
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun rateApp() {
        try {
            RateUsDialog.show(this, null)
            Analytics.logClick("Setting-点击RateUs")
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun openPremium() {
        PurchaseManager.helper.launchRemoveAdsPurchase(this)
    }

    private fun shareApp() {
        try {
            // The share text is the shareText string filled with a Play Store link built from this
            // app's package name.
            val text: String = baseContext.getString(R.string.shareText,
                "https://play.google.com/store/apps/details?id=$packageName")
            ShareHelper.share(this, text)
            Analytics.logClick("Setting-点击Share")
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun openDebug() {
        // The version row opens the debug screen except in a release build
        // (DebugPrefs.isDebugAnalytic holds ApkUtil.isRelease()).
        if (!DebugPrefs.isDebugAnalytic) {
            DebugActivity.start(this)
        }
    }

    /**
     * Stores the value, then reloads both switches from prefs. CompoundButton only notifies its
     * listener when the state actually changes, so this does not loop back.
     */
    private fun setBeepEnabled(checked: Boolean) {
        SettingPrefs.getInstance().setBeepEnabled(checked)
        refreshSwitches()
        // The boolean is appended as text, giving separate events for true and false.
        Analytics.logClick("Setting-点击beep" + checked)
    }

    private fun setCopyEnabled(checked: Boolean) {
        SettingPrefs.getInstance().setCopyEnabled(checked)
        refreshSwitches()
        Analytics.logClick("Setting-点击Copy" + checked)
    }

    /**
     * The label is versionName followed directly by the optional version property from the
     * config.properties asset. For example, versionName 2.1 with the property -beta gives
     * 2.1-beta. A missing asset, a null view or any other Throwable is logged and leaves the label
     * as it was.
     */
    private fun showVersion(version: TextView?) {
        try {
            var extra = ""
            val properties = Properties()
            val inputStream: InputStream = this.assets.open("config.properties")
            // use closes the stream after loading, even when load throws.
            inputStream.use { properties.load(it) }
            if (properties.containsKey("version")) {
                extra = properties.getProperty("version")
            }
            version!!.text = getString(R.string.versionLabel,
                this.packageManager.getPackageInfo(this.packageName, 0).versionName + extra)
        } catch (e: Throwable) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Reads the in-memory values from the SettingPrefs singleton, not storage, so the switches
     * match what the setters last stored.
     */
    private fun refreshSwitches() {
        val beepSwitch = findViewById<SwitchCompat>(R.id.switchBeep)
        val copySwitch = findViewById<SwitchCompat>(R.id.switchCopy)
        beepSwitch.isChecked = SettingPrefs.getInstance().isBeepEnabled
        copySwitch.isChecked = SettingPrefs.getInstance().isCopyEnabled
    }

    companion object {

        /**
         * Starts the page from any context; the intent adds no flags or extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
