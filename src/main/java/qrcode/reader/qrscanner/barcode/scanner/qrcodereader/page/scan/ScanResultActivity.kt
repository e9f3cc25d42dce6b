/*
 * Shows one parsed scan result with up to four action buttons, a copy button, a collapsible
 * content list, history saving and ad areas. start stores the result in ScanResultHelper and in
 * the intent. initViews reads it from the helper, or rebuilds it from the intent, then parses it
 * into resultData and saves history. initData then binds the views from that state. A later
 * look-up of more information arrives on EventBus and adds a second history row. Closing goes
 * through finish, which may first show a rating prompt; its callbacks, or the feedback screen's
 * result in onActivityResult, close the page later.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resids.ScanResultModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.AdCallback
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.AdManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.config.AdPlacement
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.widget.BannerAdManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.ads.widget.FunnyAdHelper
import app.base.BaseActivity
import app.config.AppPrefs
import app.ads2.AdHelper
import app.ads2.PurchaseManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdRemovedEvent
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.MoreInfoEvent
import network.NetworkUtil
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import history.ScanHistory
import history.ContentTypeMapper
import app.barcode.convert.FormatMapper
import app.dialog.NoticeDialog
import app.dialog.PromptDialogs
import callback.ConfirmListener
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ResultAdapter
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultHelper
import helper.ClipboardHelper
import parser.ResultParser
import parser.ParsedResult
import parser.ResultViewConfig
import lookup.MoreInfoLoader
import types.ResultType
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog
import helper.ActionHelper
import app.scan2.BarcodeTypeMapper
import app.scan2.Analytics
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.analytics.EventLogger
import logging.ErrorLogger
import logging.RemoteLogger

/**
 * The result and its source code live in the companion object, so they are shared by every
 * instance of this page.
 */
class ScanResultActivity : BaseActivity(),
    ResultAdapter.LinkListener {

    /**
     * Set in initViews. setupCopyButton and showCopiedState switch it between its normal state and
     * its copied state.
     */
    private var copyButton: AppCompatTextView? = null

    private var contentRecycler: RecyclerView? = null
    private var moreLayout: View? = null
    private var ellipsisLessLayout: View? = null

    private var scrollView: View? = null
    private var rootLayout: View? = null

    private var copyBottomSpace: Space? = null
    private var nestedScrollView: NestedScrollView? = null
    private var firstOptionView: View? = null
    /**
     * Output rectangle for getLocalVisibleRect. initViews first fills it with the scroll view's
     * hit rect, but every visibility check overwrites it with the first option's visible part.
     */
    private var hitRect: Rect? = null

    // Records the user's clicks on this page
    private var actionLog: StringBuilder? = null
    /**
     * Parsed form of scanResult, built in initViews. Almost every handler reads it. When parsing
     * fails it stays null, and the !! uses then throw into their catch blocks.
     */
    private var resultData: ParsedResult? = null

    /**
     * Created in initViews. If initViews returns early it stays null, and showCopiedState then
     * schedules nothing.
     */
    private var delayHandler: Handler? = null
    /**
     * Calls setupCopyButton, which restores the copy button's normal look and listener five
     * seconds after a copy.
     */
    private var resetCopyTask: Runnable? = null

    private var funnyAdHelper: FunnyAdHelper? = null
    /**
     * True while the overlay ad from the iv_ad click is on screen. onBackPressed uses it to
     * dismiss that overlay instead of leaving the page.
     */
    private var funnyAdShowing: Boolean = false
    /**
     * Raw scanned content handed to ResultAdapter. It is read before initViews sets it only if
     * initData runs first; in that case the adapter gets an empty string.
     */
    private var resultContent: String? = null

    private var removeAdLayout: LinearLayout? = null

    /**
     * Handles two delayed messages posted in this file. 103 comes from the overlay ad's onDone and
     * dismisses the overlay. 106 comes from the banner's onDone and unregisters the banner and
     * hides card_ad. Both arrive two seconds after their callback.
     */
    private val messageHandler = Handler { msg ->
        when (msg.what) {
            103 -> {
                funnyAdHelper?.dismiss(this)
                funnyAdShowing = false
            }
            106 -> {
                AdManager.getBanner().unregister(this)
                findViewById<View>(R.id.card_ad).visibility = View.GONE
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        false
    }

    override fun getLayoutId(): Int {
        return R.layout.scan_result_old
    }

    /**
     * Balances the space under the copy button against the content list so the page fits the root
     * layout. It only shrinks the list when the gap is large, and it shows the "more" bar when it
     * does.
     */
    private fun adjustCopySpace() {
        // Posted to the view's queue so the heights read below come from a finished layout pass
        // rather than zeros.
        scrollView?.post {
            try {
                val rootHeight = rootLayout!!.height
                val scrollViewHeight = scrollView!!.height

                // A positive differ means the root is taller than the scroll view. For example,
                // root 2000 px and scroll view 1800 px give 200.
                var differ = rootHeight - scrollViewHeight

                // Gaps above 30 dp get the dp_22 dimension added. Small gaps are used as they are.
                if (differ > DisplayUtils.dpToPx(this, 30)) {
                    val pad = resources.getDimension(R.dimen.dp_22).toInt()
                    differ += pad
                }

                if (differ > 0) {
                    val currentHeight = copyBottomSpace!!.height
                    // If the spacer alone can absorb the gap, it shrinks by differ. For example, a
                    // 300 px spacer with a 200 px gap keeps 100 px.
                    if (currentHeight > differ) {
                        val spaceLp = copyBottomSpace!!.layoutParams
                        spaceLp.height = spaceLp.height - differ
                        copyBottomSpace!!.requestLayout()
                    } else {
                        // Gaps of 110 dp or less that the spacer cannot absorb are left unchanged.
                        if (differ > DisplayUtils.dpToPx(this, 110)) {
                            val spaceLp = copyBottomSpace!!.layoutParams
                            val savedHeight = spaceLp.height
                            spaceLp.height = 0
                            moreLayout?.visibility = View.VISIBLE

                            // The list loses differ but gets back the spacer's old height, which
                            // was just zeroed. For example, a 900 px list, a 400 px gap and a 60
                            // px spacer give 560 px.
                            val contentParams = contentRecycler?.layoutParams!!
                            contentParams.height =
                                contentRecycler!!.height - differ + savedHeight
                            // The list is never cut below 100 dp, so part of the content always
                            // stays visible above the "more" bar.
                            if (contentParams.height < DisplayUtils.dpToPx(this, 100)) {
                                contentParams.height = DisplayUtils.dpToPx(this, 100)
                            }
                            contentRecycler!!.requestLayout()
                        }
                    }
                } else {
                    // A zero or negative gap grows the spacer by the shortfall, up to 90 dp. With
                    // 90 dp at 270 px, a differ of -50 gives 50 px and a differ of -400 gives 270
                    // px.
                    val clamped = if (differ < -DisplayUtils.dpToPx(this, 90)) {
                        -DisplayUtils.dpToPx(this, 90)
                    } else {
                        differ
                    }
                    val spaceLp = copyBottomSpace?.layoutParams
                    spaceLp?.height = -clamped
                    copyBottomSpace?.requestLayout()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
            }
        }
    }

    /**
     * Runs when the "more" bar is tapped. The list goes back to its full height, and the "more"
     * bar is hidden.
     */
    private fun expandContent() {
        moreLayout?.visibility = View.GONE
        contentRecycler?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentRecycler?.requestLayout()
        // Waits 200 ms for the relaid-out list. It then shows the collapse bar only when no part
        // of the first option button is visible on screen.
        firstOptionView?.postDelayed({
            try {
                if (firstOptionView?.getLocalVisibleRect(hitRect)!!) {
                    ellipsisLessLayout?.visibility = View.GONE
                } else {
                    ellipsisLessLayout?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
            }
        }, 200L)
    }

    /**
     * Runs when the collapse bar is tapped. It hides the bar and reruns adjustCopySpace, which may
     * shorten the list and show the "more" bar again.
     */
    private fun hideEllipsisLess() {
        ellipsisLessLayout?.visibility = View.GONE
        adjustCopySpace()
    }

    private fun setupRecycler() {
        // Vertical scrolling is turned off so the outer NestedScrollView scrolls the whole page.
        // The list's visible size then comes from the heights set by adjustCopySpace and
        // expandContent.
        contentRecycler?.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }

        try {
            val resultAdapter = ResultAdapter(this, resultData?.displayText(), resultContent ?: "", this)
            // Extra product rows are added only for PRODUCT results while a network is reachable.
            // They are looked up from the format name and the first three characters of the
            // content.
            if (resultData?.info()?.type() == ResultType.PRODUCT && NetworkUtil.isOnline(this)) {
                // If format() or content() is null, this returns before any adapter is attached. A
                // text shorter than three characters throws in substring, and the adapter is
                // likewise left unset.
                val type = scanResult?.format() ?: return
                val text = scanResult?.content() ?: return
                val productItems = ActionHelper.getProductItems(this, type.name, text.substring(0, 3))
                resultAdapter.setItems(productItems)
            }
            // If the adapter constructor or the product look-up throws, the catch logs it and the
            // list gets no adapter.
            contentRecycler?.adapter = resultAdapter
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }
    }

    /**
     * Fills the four fixed option slots from resultData's actions. Slots past the action count are
     * hidden, so two actions leave slots 3 and 4 gone.
     */
    private fun setupOptions() {
        try {
            // Null when resultData is null. The !! in the loop then throws on the first slot, and
            // the catch logs it with every slot still visible.
            val optionCount = resultData?.actions()?.size

            val ivOptions = listOf<ImageView>(
                findViewById(R.id.iv_result_option_1),
                findViewById(R.id.iv_result_option_2),
                findViewById(R.id.iv_result_option_3),
                findViewById(R.id.iv_result_option_4)
            )

            val tvOptions = listOf<TextView>(
                findViewById(R.id.tv_result_option_1),
                findViewById(R.id.tv_result_option_2),
                findViewById(R.id.tv_result_option_3),
                findViewById(R.id.tv_result_option_4)
            )

            findViewById<View>(R.id.iv_result_option_1).background = resources.getDrawable(R.drawable.shape_bg_primary_corner_dp10)
            findViewById<View>(R.id.iv_result_option_2).background = resources.getDrawable(R.drawable.shape_bg_primary_corner_dp10)
            findViewById<View>(R.id.iv_result_option_3).background = resources.getDrawable(R.drawable.shape_bg_primary_corner_dp10)
            findViewById<View>(R.id.iv_result_option_4).background = resources.getDrawable(R.drawable.shape_bg_primary_corner_dp10)

            val count = ivOptions.size
            for (index in 0 until count) {
                if (index >= optionCount!!) {
                    ivOptions[index].visibility = View.GONE
                    tvOptions[index].visibility = View.GONE
                    continue
                }

                // Icons from resultData are swapped for their newer drawables through
                // mapIconToNew. The label comes from the same index.
                ivOptions[index].setImageResource(mapIconToNew(resultData!!.iconAt(index)))
                tvOptions[index].text = resultData!!.labelAt(index)
                ivOptions[index].setOnClickListener {
                    resultData?.performAction(resultData!!.actions()[index])
                    EventLogger.logEvent(
                        baseContext,
                        resultData?.info()?.type()?.name,
                        "选项点击-" + resultData!!.actions()[index].name
                    )
                    RemoteLogger.log(
                        "maidian",
                        "选项点击-" + resultData!!.actions()[index].name
                    )
                    // Records the slot number, 1 to 4. Tapping slot 2 and then Copy leaves "2C",
                    // which onDestroy logs after the type name.
                    actionLog?.append(index + 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }
    }

    /**
     * Puts the copy button into its normal state. It is called once from initData and again by
     * resetCopyTask after each copy.
     */
    private fun setupCopyButton() {
        copyButton?.text = getString(R.string.copy)
        copyButton?.setTextColor(Color.parseColor("#4CAA9C"))
        copyButton?.setBackgroundResource(R.drawable.shape_bg_white_corner_dp20)
        copyButton?.setOnClickListener {
            try {
                actionLog?.append("C")
                // With no parsed result there is nothing to copy. The tap is still logged, with a
                // null type.
                if (resultData == null) {
                    EventLogger.logEvent(baseContext, resultData?.info()?.type()?.name, "点击Copy")
                    return@setOnClickListener
                }
                // copyTextFor may return null, and then the button stays in its normal state.
                val copyText = resultData!!.copyTextFor(resultData!!.displayText())
                if (copyText != null) {
                    showCopiedState(copyText)
                }
                EventLogger.logEvent(baseContext, resultData?.info()?.type()?.name, "点击Copy")
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logException(e)
            }
        }
    }

    /**
     * Copies text to the clipboard and shows the copied state. It is used both by the button and
     * by the automatic copy in initData.
     */
    private fun showCopiedState(text: String) {
        ClipboardHelper.copy(this, text)
        copyButton?.text = getString(R.string.copied_to_clipboard)
        copyButton?.setTextColor(Color.WHITE)
        copyButton?.setBackgroundResource(R.drawable.shape_bg_primary_corner_dp20)
        // The listener is removed so that taps during the copied state do nothing. resetCopyTask
        // puts it back after 5000 ms.
        copyButton?.setOnClickListener(null)
        delayHandler?.postDelayed(resetCopyTask, 5000L)
    }

    /**
     * Shows the satisfaction prompt when online, the rate prompt is not disabled, the user is not
     * subscribed and scanFrom is not 3. A true result tells finish to leave the page open; the
     * prompt's callbacks or onActivityResult close it later.
     */
    private fun tryShowRateDialog(): Boolean {
        val shouldShowRate =
            NetworkUtil.isOnline(this) &&
            !AppPrefs.isRateUsDisabled() &&
            !AppPrefs.getInstance().isSubscribed() &&
            scanFrom != 3

        if (!shouldShowRate) return false

        try {
            EventLogger.logTap(this, "弹窗展示数")
            AppPrefs.getInstance().setShowScanResultOpinion(this, true)

            // Stays true until the user picks an answer. A dismiss without an answer then closes
            // the page.
            var waitForResult = true

            PromptDialogs.showPromptDialog(this, object : ConfirmListener {
                override fun onSatisfied() {
                    EventLogger.logTap(this@ScanResultActivity, "选择well")
                    waitForResult = false

                    // Any of these flags skips the store flow. The rate-prompt flag is set before
                    // launching, so a later pass takes the finish() branch. The page closes on
                    // dismiss only if the user did not accept.
                    if (AppPrefs.getInstance().isRateUsPrompted ||
                        AppPrefs.getRateUsStar() == 5 ||
                        AppPrefs.getInstance().isSubscribed() ||
                        AppPrefs.rateUsType == -1) {
                        finish()
                    } else {
                        var submitted = false
                        AppPrefs.getInstance().isRateUsPrompted = true

                        RateUsDialog.RateUsLauncher.show(
                            this@ScanResultActivity,
                            true,
                            object : ConfirmListener {
                                override fun onPositive() { submitted = true }
                                override fun onDismiss() {
                                    if (!submitted) finish()
                                }
                            }
                        )
                    }
                }

                // Opens the feedback screen with request code 103. onActivityResult finishes the
                // page when it returns.
                override fun onNotSatisfied() {
                    EventLogger.logTap(this@ScanResultActivity, "选择Not so satisfied")
                    waitForResult = false
                    FeedbackActivity.launch(
                        this@ScanResultActivity,
                        FeedbackActivity.FeedbackType.ScanFeedbackNegative,
                        103
                    )
                }

                override fun onRatingDismissed() {
                    if (waitForResult) finish()
                }
            })
            // The prompt is now responsible for closing the page, so finish must not go ahead yet.
            return true
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            // A failure while showing the prompt also returns true, so that finish call leaves the
            // page open.
            return true
        }
    }

    /**
     * Swaps each known action icon for its newer drawable. Any other icon is returned unchanged.
     */
    private fun mapIconToNew(icon: Int): Int {
        return when (icon) {
            R.drawable.vector_ic_product_search -> R.drawable.vector_ic_product_search_new
            R.drawable.vector_ic_google_search -> R.drawable.vector_ic_google_search_new
            R.drawable.ic_vector_copy_password -> R.drawable.ic_vector_copy_password_new
            R.drawable.vector_ic_geo -> R.drawable.vector_ic_geo_new
            R.drawable.vector_ic_navigation -> R.drawable.vector_ic_navigation_new
            R.drawable.vector_ic_wifi -> R.drawable.vector_ic_wifi_new
            R.drawable.vector_ic_share -> R.drawable.vector_ic_share_new
            R.drawable.vector_ic_book -> R.drawable.vector_ic_book_new
            R.drawable.vector_ic_open_browser -> R.drawable.vector_ic_open_browser_new
            R.drawable.vector_ic_calendar -> R.drawable.vector_ic_calendar_new
            R.drawable.vector_ic_email -> R.drawable.vector_ic_email_new
            R.drawable.vector_ic_mms -> R.drawable.vector_ic_mms_new
            R.drawable.vector_ic_address_book -> R.drawable.vector_ic_address_book_new
            R.drawable.vector_ic_sms -> R.drawable.vector_ic_sms_new
            R.drawable.vector_ic_tel -> R.drawable.vector_ic_tel_new
            else -> icon
        }
    }

    /**
     * Saves one history row for this scan; initViews calls it only when scanFrom is 1 or 2. The
     * stored link depends on the type: the display text for social and chat types, and the raw
     * content for YouTube and PayPal.
     */
    private fun saveResultRecord() {
        try {
            val link = when (resultData?.info()?.type()) {
                ResultType.FACEBOOK -> resultData!!.displayText()
                ResultType.INSTAGRAM -> resultData!!.displayText()
                ResultType.WHATSAPP -> resultData!!.displayText()
                ResultType.YOUTUBE,
                ResultType.PAYPAL -> scanResult!!.content()
                ResultType.TWITTER -> resultData!!.displayText()
                // Spotify links drop their first 15 characters. A 20-character content keeps only
                // its last 5.
                ResultType.SPOTIFY -> scanResult!!.content().substring(15)
                ResultType.VIBER -> resultData!!.displayText()
                else -> resultData?.rawText().toString()
            }

            // The last argument is the extra text, left empty here. onEventMessage saves a second
            // row that carries the text looked up later.
            val record = ScanHistory(
                scanResult?.format()?.let { FormatMapper.toBarcodeFormat(it) },
                ContentTypeMapper.toContentType(resultData?.info()?.type()),
                scanResult?.content(),
                link,
                ""
            )
            ScanHistoryManager.getInstance(this).saveRecord(record)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every finish() goes through the rate check first. That includes the one in initViews when
     * no result is found and those called from dialog callbacks.
     */
    override fun finish() {
        // If the rate prompt opened, closing is left to its callbacks.
        if (tryShowRateDialog()) {
            return
        }
        super.finish()
    }

    fun onAdClosed() {
    }

    fun onAdDismissed() {
    }

    /**
     * Called by ResultAdapter when the shown link is tapped. It runs the first action, the same as
     * option slot 1, but does not add to actionLog.
     */
    override fun onLinkClick() {
        try {
            if (resultData!!.actions().size > 0) {
                resultData?.performAction(resultData!!.actions()[0])
                EventLogger.logEvent(
                    baseContext,
                    resultData?.info()?.type()?.name,
                    "直接点击链接"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }
    }

    fun hideAds() {
        AppPrefs.getInstance().setPendingResult(101)
        // This activity is itself registered on EventBus, so its AdRemovedEvent handler also
        // receives this 1010 event and hides iv_ad.
        EventBus.getDefault().post(AdRemovedEvent(1010))
        try {
            findViewById<View>(R.id.layout_remove_ad).visibility =
                View.GONE
            findViewById<View>(R.id.layout_bottom_ad).visibility =
                View.GONE
            findViewById<View>(R.id.card_ad).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A first back press only closes an open overlay ad. A later one may show the ScanMain
     * interstitial for scanFrom 1 or 2 when the user is not subscribed, and then leaves.
     */
    override fun onBackPressed() {
        if (funnyAdShowing) {
            funnyAdHelper?.dismiss(this)
            funnyAdShowing = false
            return
        }
        if (scanFrom == 1 || scanFrom == 2) {
            val helper = AppPrefs.getInstance()
            if (!helper.isSubscribed()) {
                AdManager.getInterstitial().show(AdPlacement.Type.ScanMain)
            }
        }
        super.onBackPressed()
    }

    /**
     * Reloads the banner on every resume while ads are enabled. card_ad is INVISIBLE during
     * loading, so it keeps its space.
     */
    override fun onResume() {
        super.onResume()
        if (AdHelper.shouldShowAds()) {
            findViewById<View>(R.id.card_ad).visibility = View.INVISIBLE
            AdManager.getBanner().load(
                this,
                findViewById<LinearLayout>(R.id.layout_remove_ad),
                findViewById<LinearLayout>(R.id.layout_bottom_ad),
                findViewById<View>(R.id.card_ad),
                object : AdCallback {
                    override fun onDone() {
                        // Two seconds after the banner reports done, message 106 removes the
                        // banner and hides card_ad.
                        messageHandler.sendEmptyMessageDelayed(106, 2000L)
                    }
                },
                BannerAdManager.Type.SCAN
            )
            val helper = AppPrefs.getInstance()
            if (!helper.isSubscribed()) AdManager.getInterstitial().preload(this)
        }
    }

    /**
     * Handles the feedback screen. Request 101 comes from the feedback link and only may show a
     * notice. Requests 102 and 103 close the page: at once, or after the notice when the result
     * carries show=true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101) {
            try {
                val show = data != null && data.getBooleanExtra("show", false)
                if (show) {
                    NoticeDialog.showNoticeDialog(this)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        } else if (requestCode == 102 || requestCode == 103) {
            // A missing intent or a missing "show" extra counts as false.
            try {
                val show = data != null && data.getBooleanExtra("show", false)
                if (show) {
                    NoticeDialog.showNoticeDialog(this, object : ConfirmListener {
                        override fun onDismiss() {
                            finish()
                        }
                    })
                    // Calls super and returns, so the super call at the end does not run a second
                    // time.
                    return super.onActivityResult(requestCode, resultCode, data)
                } else {
                    finish()
                    return super.onActivityResult(requestCode, resultCode, data)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        // Reached for other request codes, and when one of the branches above throws.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Logs the clicks gathered in actionLog, for example "URI-13C", and releases the banner and
     * the EventBus registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdManager.getBanner().unregister(this)
        try {
            // actionLog is null if initViews returned before creating it; the !! then throws and
            // is logged.
            if (actionLog!!.length > 0) {
                EventLogger.logSave(
                    baseContext,
                    resultData?.info()?.type()?.name.toString() + "-" + actionLog
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }
        // initViews registers on EventBus before anything that can return early, so this is
        // matched even when no result was found.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: AdRemovedEvent) {
        // Only id 1010 is handled. hideAds posts that id, so it hides the ad icon and the bottom
        // ad.
        if (event.getId() == 1010) {
            findViewById<View>(R.id.iv_ad).visibility = View.INVISIBLE
            findViewById<View>(R.id.layout_bottom_ad).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can update views even if the
     * look-up posts from elsewhere. Unlike saveResultRecord, this save is not limited to scanFrom
     * 1 or 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: MoreInfoEvent) {
        try {
            val moreInfoText = findViewById<TextView>(R.id.tv_more_info)
            moreInfoText.setText(event.getText())
            moreInfoText.visibility = View.VISIBLE

            EventLogger.logEvent(baseContext, resultData?.info()?.type()?.name, "获取到更多信息")

            // This mirrors saveResultRecord but uses safe calls, so a null content() gives a null
            // link. A short SPOTIFY text still throws in substring. This row also stores the extra
            // text.
            val link = when (resultData?.info()?.type()) {
                ResultType.INSTAGRAM -> scanResult?.content()?.let { resultData?.displayText() }
                ResultType.WHATSAPP -> scanResult?.content()?.let { resultData?.displayText() }
                ResultType.VIBER -> scanResult?.content()?.let { resultData?.displayText() }
                ResultType.TWITTER -> scanResult?.content()?.let { resultData?.displayText() }
                ResultType.FACEBOOK -> scanResult?.content()?.let { resultData?.displayText() }
                ResultType.SPOTIFY -> scanResult?.content()?.substring(15)
                ResultType.YOUTUBE,
                ResultType.PAYPAL -> scanResult?.content()
                null -> resultData?.rawText().toString()
                else -> resultData?.rawText().toString()
            }

            // Same fields as saveResultRecord, plus the looked-up text as the extra.
            val record = ScanHistory(
                scanResult?.format()?.let { FormatMapper.toBarcodeFormat(it) },
                ContentTypeMapper.toContentType(resultData?.info()?.type()),
                scanResult?.content(),
                link,
                event.getText()
            )
            ScanHistoryManager.getInstance(baseContext).saveRecord(record)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }
    }

    /**
     * Binds the page from state that initViews prepares: resultData, resultContent, copyButton,
     * nestedScrollView, hitRect. It therefore depends on running after initViews.
     */
    override fun initData() {

        contentRecycler = findViewById<RecyclerView>(R.id.rcv_content)
        scrollView = findViewById<View>(R.id.nsv_root)
        rootLayout = findViewById<View>(R.id.cl_root)
        moreLayout = findViewById<View>(R.id.cl_more)
        ellipsisLessLayout = findViewById<View>(R.id.ll_ellipsis_less)
        copyBottomSpace = findViewById<Space>(R.id.space_copy_bt_bottom)

        // If the type icon or label cannot be resolved, the page falls back to the text type's
        // icon and label.
        val typeImage = findViewById<ImageView>(R.id.iv_type)
        val typeName = findViewById<TextView>(R.id.tv_type_name)
        try {
            typeImage.setImageResource(BarcodeTypeMapper.getFormatIconRes(resultData?.info()?.type()))
            typeName.setText(BarcodeTypeMapper.getFormatLabelRes(resultData?.info()?.type()))
        } catch (e: Exception) {
            typeImage.setImageResource(R.drawable.vector_ic_text)
            typeName.setText(R.string.result_text)

            e.printStackTrace()
            ErrorLogger.logException(e)
        }

        // Applies the same interstitial rule as onBackPressed, but closes through finish, so the
        // rate prompt may appear first.
        findViewById<View>(R.id.iv_back).setOnClickListener {
            if (scanFrom == 1 || scanFrom == 2) {
                val helper = AppPrefs.getInstance()
                if (!helper.isSubscribed()) {
                    AdManager.getInterstitial()
                        .show(AdPlacement.Type.ScanMain)
                }
            }
            finish()
        }

        setupRecycler()

        moreLayout?.setOnClickListener {
            expandContent()
        }
        ellipsisLessLayout?.setOnClickListener {
            hideEllipsisLess()
        }

        setupOptions()

        // Placed after setupRecycler and setupOptions so that the posted measurement sees the list
        // and options already filled.
        adjustCopySpace()

        setupCopyButton()

        // Auto-copy the result when opened from a scan and the setting is on
        try {
            // Copies automatically only when the setting is on and the page was opened from a scan
            // (scanFrom 1 or 2). Other entry points need a tap.
            if (SettingPrefs.getInstance().isCopyEnabled) {
                if (scanFrom == 1 || scanFrom == 2) {
                    val copyText = resultData?.copyTextFor(resultData?.displayText())
                    if (copyText != null) {
                        showCopiedState(copyText)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }

        try {
            // Fails when the collapse bar is missing
            ellipsisLessLayout?.isShown!!
            // The scroll listener keeps the collapse bar and the top bar background in step with
            // the scroll position.
            nestedScrollView?.setOnScrollChangeListener(onScrollChangeListener)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }

        // Tapping the remove-ads area starts the purchase flow.
        removeAdLayout = findViewById<LinearLayout>(R.id.layout_remove_ad)
        removeAdLayout?.setOnClickListener {
            PurchaseManager.helper.launchRemoveAdsPurchase(this)
        }
    }

    /**
     * Loads and parses the result, registers for EventBus and records the scan. If no result can
     * be found, it logs, calls finish and returns before any later state is set.
     */
    override fun initViews() {

        EventBus.getDefault().register(this)

        enableInsetsView(findViewById(R.id.ll_top_bar), true, false)

        // The in-memory copy that start left in ScanResultHelper is tried first.
        scanResult = ScanResultHelper.getInstance().result
        scanFrom = ScanResultHelper.getInstance().from
        if (scanResult != null) {
            EventLogger.logResult(this, "Result获取成功-1")
        }

        // Fallback: rebuild from the JSON extra and read the source from the intent, with -1 when
        // absent. A blank extra leaves scanResult null.
        if (scanResult == null) {
            val text = intent.getStringExtra("es_rj")
            if (!TextUtils.isEmpty(text)) {
                scanResult = ScanResultModel.fromJson(text!!)
            }
            scanFrom = intent.getIntExtra("ei_rf", -1)

            if (scanResult != null) {
                EventLogger.logResult(this, "Result获取成功-2")
            }
        }

        if (scanResult == null) {
            EventLogger.logResult(this, "Result获取失败 From=" + scanFrom)
            finish()
            return
        }

        // Subscribers never see the ad icon; it is made INVISIBLE.
        if (AppPrefs.getInstance().isSubscribed()) {
            findViewById<View>(R.id.iv_ad).visibility = View.INVISIBLE
        }

        copyButton = findViewById<AppCompatTextView>(R.id.tv_bt_copy)
        nestedScrollView = findViewById<NestedScrollView>(R.id.nsv_root)
        firstOptionView = findViewById<View>(R.id.iv_result_option_1)
        // Starts as the scroll view's hit rect, and later visibility checks overwrite it.
        hitRect = Rect()
        nestedScrollView?.getHitRect(hitRect)
        actionLog = StringBuilder()
        // Created here on the activity's thread, so the reset posted by showCopiedState runs on
        // the main thread.
        delayHandler = Handler()
        resetCopyTask = Runnable { setupCopyButton() }

        try {
            // If parsing throws, the catch leaves resultData null and skips the history and stats
            // below. The page still opens, and most handlers then fall into their catches.
            resultData = ResultParser.parse(this, scanResult!!, ResultViewConfig())
            // The look-up of more about the result answers on the EventBus (onEventMessage).
            MoreInfoLoader.load(resultData!!.info()) { _, more ->
                if (!more.isNullOrBlank()) EventBus.getDefault().post(MoreInfoEvent(more))
            }

            resultContent = scanResult!!.content()

            // History, the record, isScanFeedbackShown and the stats run only for scanFrom 1 or 2.
            // Opening the page any other way adds no history row.
            if (scanFrom == 1 || scanFrom == 2) {
                AppPrefs.getInstance().isScanFeedbackShown = true
                Analytics.logParsedFormat(resultData?.info()?.type()?.name ?: "")
                saveResultRecord()
                AppPrefs.getInstance().increaseTotalScanCount()

                EventLogger.logEvent(
                    applicationContext,
                    resultData?.info()?.type()?.name,
                    "类型-" + (scanResult?.format()?.name ?: "")
                )
                // Logs the type and the content length, for example "URI-23". A null content gives
                // an empty length part.
                EventLogger.logLength(
                    applicationContext,
                    resultData?.info()?.type()?.name.toString()
                            + "-"
                            + (scanResult?.content()?.length ?: "")
                )
                EventLogger.logType(
                    applicationContext,
                    NetworkUtil.getNetworkType(applicationContext),
                    resultData?.info()?.type()?.name
                )
            }

            // URL results also send their raw text to Analytics, when it is not empty.
            if (ResultType.URI == resultData?.info()?.type()) {
                val url = resultData?.rawText()
                if (!TextUtils.isEmpty(url)) {
                    Analytics.logUrl(url.orEmpty())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logException(e)
        }

        // Each tap creates a new overlay helper. Two seconds after it reports done, message 103
        // dismisses it.
        findViewById<View>(R.id.iv_ad).setOnClickListener {
            funnyAdHelper = FunnyAdHelper()
            funnyAdShowing = true
            funnyAdHelper?.show(
                this@ScanResultActivity,
                findViewById<FrameLayout>(R.id.layout_funny_ad),
                object : FunnyAdHelper.CloseListener {
                    override fun close() {
                        funnyAdShowing = false
                    }
                },
                object : AdCallback {
                    override fun onDone() {
                        messageHandler.sendEmptyMessageDelayed(103, 2000L)
                    }
                })
        }

        val feedbackView = findViewById<View>(R.id.tv_feedback)
        // Request code 101 brings the result back to onActivityResult, which may show a notice but
        // keeps the page open.
        feedbackView.setOnClickListener {
            AppPrefs.getInstance().setScanFeedbackClicked(true)
            FeedbackActivity.launch(this@ScanResultActivity, FeedbackActivity.FeedbackType.ScanResultFeedback, 101)
        }
    }

    /**
     * Shows the collapse bar whenever no part of the first option button is on screen. The top bar
     * turns white after 30 dp of scroll, for example past 90 px at 3 px per dp.
     */
    private val onScrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            if (firstOptionView?.getLocalVisibleRect(hitRect)!!) {
                ellipsisLessLayout?.visibility = View.GONE
            } else {
                ellipsisLessLayout?.visibility = View.VISIBLE
            }
            findViewById<View>(R.id.ll_top_bar).setBackgroundColor(
                if (scrollY > DisplayUtils.dpToPx(this@ScanResultActivity, 30)) { resources.getColor(R.color.white) }
                else { Color.TRANSPARENT }
            )
        }
    }

    /**
     * These two values are static, so a second page opened later replaces what an earlier page had
     * read. Each page reads them once in initViews.
     */
    companion object {

        private var scanResult: ScanResultModel? = null
        private var scanFrom: Int? = null

        fun start(activity: Activity,
                  result: ScanResultModel,
                  from: Int) {
            // The helper holds the result in memory. The same result is also written to the intent
            // so initViews can rebuild it with fromJson when the helper is empty. es_rj is added only
            // when toJson() is non-null.
            ScanResultHelper.getInstance().setFrom(from)
            ScanResultHelper.getInstance().result = result
            val intent = Intent(activity, ScanResultActivity::class.java)
            val jsonData = result.toJson()
            if (jsonData != null) {
                intent.putExtra(
                    "es_rj",
                    jsonData.toString()
                )
            }
            // The source code is always sent, so a page rebuilt from the intent gets it even when
            // the helper is empty.
            intent.putExtra("ei_rf", from)
            activity.startActivity(intent)
        }
    }
}
