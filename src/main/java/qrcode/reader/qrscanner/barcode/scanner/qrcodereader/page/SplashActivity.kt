/*
 * Splash screen that either opens MainActivity straight away or first waits for and shows a splash
 * interstitial ad. initViews checks whether an ad is allowed: the user is not subscribed, the ad
 * is switched on, and today's count is under the daily limit. If so, it starts an ad load and a
 * timeout. The timeout, the ad callbacks and window focus changes all feed timeoutLiveData. Its
 * observer posts navigateRunnable, which shows a cached ad or moves on. The navigated,
 * adRequested, resumed and hasFocus flags keep MainActivity from starting twice, keep the ad from
 * being shown twice, and stop either from happening while the screen is not in front.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page

import ads.InterstitialAdManager
import ads.SplashInterstitial
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.config.AdConfig
import app.config.AppPrefs
import com.airbnb.lottie.LottieAnimationView
import app.scan2.LocaleUtils
import logging.ErrorLogger
import logging.RemoteLogger
import promoter.Promoter
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs
import rating.RatingHelper
import startup.SplashConfig
import startup.StartupTracker
import statusbar.StatusBarUtil
import datetime.DateFormatHelper
import app.base.BaseActivity

class SplashActivity : BaseActivity(), InterstitialAdManager.AdListener {
    private var loadingAnimation: LottieAnimationView? = null
    private var logoView: ImageView? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var fromSource = ""
    /**
     * Default wait; initViews replaces it with AdConfig.getSplashAdTimeout before the timeout is
     * scheduled.
     */
    private var timeoutMillis: Long = 4800L
    private var timeoutReached = false
    private var hasFocus = false
    /**
     * Set once navigateToMain starts MainActivity, so later callbacks cannot start it a second
     * time.
     */
    private var navigated = false
    /**
     * Set when the ad is shown, so checkAndNavigate does not navigate underneath a showing ad;
     * navigation then waits for onAdDismissed.
     */
    private var adRequested = false
    @Volatile
    private var resumed = true

    /**
     * true means the splash may move on. Every change to it cancels any pending navigateRunnable
     * before deciding again.
     */
    private var timeoutLiveData = MutableLiveData(false)

    private val navigateRunnable = Runnable {
        checkAndNavigate()
    }

    /**
     * A load is started only when no ad is already cached. The timeout is posted in every case, so
     * timeoutReached is eventually set either way.
     */
    private fun scheduleTimeout() {
        if (InterstitialAdManager.getInstance().isAdAvailable(this).not()) {
            RemoteLogger.e("SimpleQR", "SplashInterstitial no Ad, load start")
            SplashInterstitial.getInstance().load(this, this)
        }

        handler.postDelayed({ onTimeout() }, timeoutMillis)
    }

    private fun onTimeout() {
        RemoteLogger.e(
            "SimpleQR",
            "SplashInterstitial load timeout, time == $timeoutMillis"
        )

        timeoutReached = true
        timeoutLiveData.setValue(true)
    }

    private fun onAdLoadFailed() {
        if (timeoutReached) {
            RemoteLogger.e("SimpleQR", "SplashInterstitial load failed and timeout")
        }

        navigateToMain()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startSplashAnimations() {
        try {
            if (LocaleUtils.isRtl(this)) {
                loadingAnimation?.setAnimation("splash_loading_rtl.json")
            } else {
                loadingAnimation?.setAnimation("splash_loading.json")
            }
            val moveToLastPositionAnimator =
                ObjectAnimator.ofFloat(logoView, "translationY", 500f, 0f)
            moveToLastPositionAnimator.duration = 1500L

            val animatorSet = AnimatorSet()
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.play(moveToLastPositionAnimator)
            animatorSet.start()

        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }


    /**
     * Refuses while paused, because an ad covering the screen pauses this activity and navigating
     * then would go behind it.
     */
    private fun navigateToMain() {
        // The debug entry keeps the splash screen open
        if (!fromSource.isBlank() && fromSource == "debug_splash") {
            return
        }
        if (navigated || !resumed) return
        navigated = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_view), false, true)
        StartupTracker.track(this)
        StatusBarUtil.setColor(this, Color.WHITE, false)
        AdConfig.loadConfig(this)
        // When the extra is missing, toString yields the text "null", which is not the debug value
        // and so does not block navigation.
        fromSource = intent?.getStringExtra("from_source").toString()
        logoView = findViewById(R.id.ivLogo)
        loadingAnimation = findViewById(R.id.lottie_processing)

        // A false result ends setup here, so the timeout observer, the ad and navigation are never
        // set up on this pass.
        if (RatingHelper.showRateDialog(
                this,
                "https://play.google.com/store/apps/details?id=qrcode.reader.qrscanner.barcode.scanner.qrcodereader"
            ).not()
        ) return

        // promoter
        try {
            Promoter.PromoterParams().also {
                it.url = "https://ad.developer.example/qrcode3"
                it.isRelease = !DebugPrefs.isDebugOpen
            }.let {
                Promoter.setParams(this, it)
            }
        } catch (ex: Exception) {
            ErrorLogger.log(ex, "init PromoterParams error")
        }

        observeTimeout()

        // No splash ad for premium users, when it is switched off or the daily limit is reached
        if (AppPrefs.getInstance().isSubscribed() || !AdConfig.isSplashAdOpen() || !shouldShowSplashAd()) {
            navigateToMain()
            return
        }

        try {
            timeoutMillis = AdConfig.getSplashAdTimeout()
            scheduleTimeout()
            startSplashAnimations()
        } catch (e: Exception) {
            ErrorLogger.log(e)
            navigateToMain()
        }
    }

    override fun initData() {}

    private fun observeTimeout() {
        // A true value posts navigateRunnable only while the window has focus, after the minimum
        // display time when it is enabled, or at once otherwise. Without focus, the pending run is
        // just cancelled.
        timeoutLiveData.observe(this) { ready ->
            handler.removeCallbacks(navigateRunnable)
            if (ready == true) {
                if (hasFocus) {
                    // Keep the splash visible for the minimum display time
                    handler.removeCallbacks(navigateRunnable)
                    handler.postDelayed(
                        navigateRunnable,
                        (if (SplashConfig.isMinDisplayEnabled()) SplashConfig.getMinDisplayTime() else 0L)
                    )
                } else {
                    handler.removeCallbacks(navigateRunnable)
                }
            }
        }
    }

    /**
     * Before the timeout, this sets the LiveData so checkAndNavigate finds the cached ad and shows
     * it. After the timeout, the ad is ignored and the screen navigates if it has focus.
     */
    override fun onAdLoaded() {
        if (timeoutReached.not()) {
            timeoutLiveData.setValue(true)
        } else {
            RemoteLogger.e("SimpleQR", "SplashInterstitial load success but timeout")
            if (hasFocus) navigateToMain()
        }
    }

    override fun onAdFailed() {
        onAdLoadFailed()
    }

    /**
     * resumed is forced back to true because the dismissed ad paused this activity and
     * navigateToMain would otherwise refuse.
     */
    override fun onAdDismissed() {
        resumed = true
        navigateToMain()
    }

    override fun getLayoutId(): Int = R.layout.activity_apply_splash

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        resumed = true
        super.onResume()
    }

    override fun onPause() {
        resumed = false
        super.onPause()
        // Losing focus here means a pending navigation posted by the observer will not be
        // re-posted until focus returns.
        hasFocus = false
    }

    /**
     * On regaining focus, a cached ad is shown at once unless the minimum display time applies. In
     * that case it goes through the delayed observer path instead. With no ad, the LiveData
     * mirrors whether the timeout has passed. Losing focus sets false, which cancels any pending
     * navigation.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        this.hasFocus = hasFocus
        if (hasFocus) {
            if (InterstitialAdManager.getInstance().isAdAvailable(this) && SplashConfig.isMinDisplayEnabled()) {
                timeoutLiveData.setValue(true)
            } else if (InterstitialAdManager.getInstance()
                    .isAdAvailable(this)
            ) {
                showInterstitialAd()
            } else {
                timeoutLiveData.setValue(timeoutReached)
            }
        } else {
            timeoutLiveData.setValue(false)
        }
    }

    /**
     * On the same day, for example, a count of 2 against a limit of 3 allows an ad, and a count of
     * 3 does not. On a new day the count is reset to 0 and an ad is allowed.
     */
    private fun shouldShowSplashAd(): Boolean {
        // The daily show count is reset on a new day
        val sameDay = DateFormatHelper.isSameDay(System.currentTimeMillis(), AppPrefs.getLastSplashAdTime())
        if (sameDay) {
            val shownToday = AppPrefs.getSplashAdShowCount()
            val daily = AdConfig.getSplashAdDayShowTimes()
            return shownToday < daily
        }

        AppPrefs.setSplashAdShowCount(0)
        return true
    }

    private fun showInterstitialAd() {
        if (adRequested || navigated) return
        if (!hasFocus) return

        adRequested = true
        // The count is raised before the ad is shown, so an ad that fails to display still counts
        // toward the daily limit.
        AppPrefs.setSplashAdShowCount(AppPrefs.getSplashAdShowCount() + 1)
        SplashInterstitial.getInstance().show(this, this)
    }

    /**
     * When no ad can be shown but one was already requested, nothing happens here. Navigation is
     * then left to onAdDismissed.
     */
    private fun checkAndNavigate() {
        // Show the cached ad when allowed, otherwise continue to the main screen
        if (AppPrefs.getInstance().isSubscribed() == true || !InterstitialAdManager.getInstance().isAdAvailable(this)) {
            if (!adRequested) {
                navigateToMain()
            }
        } else {
            showInterstitialAd()
        }
    }

}
