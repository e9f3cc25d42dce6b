/*
 * Shows the result of one scanned code. initViews reads a JSON ScanResultModel and a ScanSource
 * name from the Intent, parses them into a ParsedResult and fills the type header and preview
 * image. Scans not opened from history are saved, counted and logged there too. initData then
 * builds the action grid and calls showResult, either at once or after an ad wait, and the banner
 * load listener can call it as well. Leaving the page always goes through finish(), which may
 * first show a rating prompt whose callbacks call finish() again.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import parser.ParsedResult
import parser.ResultParser
import parser.ResultViewConfig
import actions.ResultAction
import types.ResultType
import wifi.WifiParsedResult
import scan.ScanResult
import writer.EncodeOptions
import writer.QrWriter
import tips.TipsListener
import callback.ConfirmListener
import listener.ValueListener
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import helper.ActionHelper
import helper.ClipboardHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils
import window.WindowHelper
import network.NetworkUtil
import image.ImageSaver
import lookup.MoreInfoLoader
import launcher.ActivityLauncher
import adapter.ActionAdapter
import toast.ToastHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog
import ads.AdCallback
import ads.ExitAds
import app.guard.AppGuard
import app.base.BaseActivity
import app.config.AppPrefs
import app.config.AdConfig
import app.ads2.AdHelper
import app.dialog.PromptDialogs
import app.scan2.Analytics
import app.scan2.PreviewImageUtil
import app.scan2.BarcodeTypeMapper
import app.barcode.convert.FormatMapper
import banner.BannerAd
import banner.BannerLifecycleObserver
import history.ScanHistory
import history.ContentTypeMapper
import resids.ScanResultModel
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback.FeedbackActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Also acts as the ResultAdapter LinkListener, so a tap on the shown link is routed to
 * onLinkClick.
 */
class ScanResultActivity : BaseActivity(), ResultAdapter.LinkListener {
    /**
     * Decoded from the Intent extra in initViews. If it or scanFrom stays null, initViews calls
     * finish().
     */
    private var resultModel: ScanResultModel? = null
    /**
     * Where the scan came from. History skips saving, counting and auto-copy, and Share skips the
     * extra launch in finish().
     */
    private var scanFrom: ScanSource? = null

    /**
     * Built from resultModel by ResultParser. It stays null when parsing throws or the model is
     * missing, and then the grid, list and more-info steps are skipped.
     */
    private var parsedResult: ParsedResult? = null
    private var actionAdapter: ActionAdapter? = null
    /**
     * Drives the header icon and label, decides which types log their content as a URL, and backs
     * isWifi.
     */
    private var resultType: ResultType? = null

    private var adContainer: LinearLayout? = null
    private var backButton: ImageView? = null
    private var typeIcon: ImageView? = null
    private var typeTitle: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var actionRecycler: RecyclerView? = null
    private var expandButton: View? = null
    private var actionGrid: RecyclerView? = null
    private var feedbackButton: TextView? = null
    private var contentContainer: ViewGroup? = null
    private var loadingView: View? = null
    private var bottomLayout: View? = null
    private var footerView: View? = null
    private var collapseButton: View? = null
    /**
     * Set when the feedback button is tapped. Once true, tryShowExitPrompt returns false for this
     * page.
     */
    private var feedbackOpened: Boolean = false
    private var resultImage: AppCompatImageView? = null

    private var rootConstraint: ConstraintLayout? = null

    private var bottomSpacer: FrameLayout? = null

    /**
     * True while the action list is at full height. The scroll listener shows the collapse button
     * only while this is set.
     */
    private var expanded = false
    private var adLoaded = false

    /**
     * Main-thread handler for the ad wait Runnable. showResult and onDestroy clear every pending
     * callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Non-null only when initData posted a delayed showResult. onDestroy checks it before clearing
     * the handler.
     */
    private var adWaitRunnable: Runnable? = null

    /**
     * Set by startActivity when it sees the Wi-Fi settings action, or by the CONNECT_TO_NETWORK
     * tap below Android Q. showRateDialog needs it before it can show.
     */
    private var wifiSettingsOpened: Boolean = false
    /**
     * Set once showRateDialog has shown its dialog. After that, tryShowExitPrompt returns false,
     * so the user is not asked twice.
     */
    private var wifiDialogShown: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_result
    }

    /**
     * Parse errors fall back to the error icon and text instead of closing the page.
     */
    override fun initViews() {

        AppGuard.verifyIntegrity(this)
        WindowHelper.apply(this)
        enableInsetsView(findViewById(R.id.root_view), true, true)

        // A malformed JSON string, or a source name that valueOf does not know (it throws), is
        // logged and leaves the field null.
        try {
            val json = intent.getStringExtra("ik_scan_result_json")
            if (json != null) {
                resultModel = ScanResultModel.fromJson(json)
            }
            val from = intent.getStringExtra("ik_scan_from")
            if (from != null) {
                scanFrom = ScanSource.valueOf(from)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        if (resultModel == null || scanFrom == null) {
            finish()
        }
        backButton = findViewById(R.id.back_button)
        typeIcon = findViewById(R.id.type_icon)
        typeTitle = findViewById(R.id.more_info_text)
        scrollView = findViewById(R.id.scroll_view)
        actionRecycler = findViewById(R.id.action_recycler)
        expandButton = findViewById(R.id.expand_button)
        actionGrid = findViewById(R.id.action_grid)
        feedbackButton = findViewById(R.id.feedback_button)
        bottomLayout = findViewById(R.id.bottom_layout)
        footerView = findViewById(R.id.footer_view)
        collapseButton = findViewById(R.id.collapse_button)
        adContainer = findViewById(R.id.ad_container)
        resultImage = findViewById(R.id.result_image)
        rootConstraint = findViewById(R.id.root_constraint)
        bottomSpacer = findViewById(R.id.bottom_spacer)
        contentContainer = findViewById(R.id.content_container)

        loadingView = findViewById(R.id.loading_view)
        try {
            val model = resultModel
            parsedResult = if (model != null) {
                ResultParser.parse(this, model, dialogConfig)
            } else {
                null
            }
            // setupWifiTips reads parsedResult, so it must run after the assignment above.
            setupWifiTips()
            // The header is set only when a type exists; otherwise resultType stays null.
            resultType = parsedResult?.info()?.type()?.also {
                typeIcon?.setImageResource(BarcodeTypeMapper.getFormatIconRes(it))
                typeTitle?.setText(BarcodeTypeMapper.getFormatLabelRes(it))
            }
        } catch (e: Exception) {
            typeIcon?.setImageResource(R.drawable.error_icon)
            typeTitle?.setText(R.string.error_text)
            ErrorLogger.log(e)
        }
        // Reopening a history entry must not save or count it again, so all of this block is
        // skipped for ScanSource.History.
        if (!isHistory()) {
            Analytics.logParsedFormat(resultType?.name ?: "")
            // Only these link-like types have their raw content logged as a URL.
            if ((resultType == ResultType.FACEBOOK
                        || resultType == ResultType.INSTAGRAM
                        || resultType == ResultType.WHATSAPP
                        || resultType == ResultType.YOUTUBE
                        || resultType == ResultType.TWITTER
                        || resultType == ResultType.PAYPAL
                        || resultType == ResultType.SPOTIFY
                        || resultType == ResultType.URI)
            ) {
                val url = resultModel?.content()
                if (url != null) {
                    Analytics.logUrl(url)
                }
            }
            saveToHistory()
            AppPrefs.getInstance().increaseTotalScanCount()
            AppPrefs.getInstance().isScanFeedbackShown = true
        }
        // Sets the companion flag read by checkResultShown. It is static, so it stays true for the
        // rest of the process after this page closes.
        isResultShown = true
        loadResultImage()
    }

    override fun finish() {
        // Returning true here leaves the page open while the prompt is up; the prompt's callbacks
        // call finish() again later. That second call gets past tryShowExitPrompt because the show
        // time was just recorded, so the one-day check returns false.
        if (tryShowExitPrompt()) {
            return
        }

        // The launcher is started with a null argument only when the scan did not come from Share,
        // the rate dialog is no longer due and the stored star rating is not 5.
        if (scanFrom != ScanSource.Share && !AppPrefs.getInstance().shouldShowRateUsDialog() && AppPrefs.getRateUsStar() != 5) {
            ActivityLauncher.Shared.getInstance().launch(this, null)
        }

        // A caller that used startForResult always gets RESULT_OK with the from_result extra once
        // the page really closes.
        val intent = Intent()
        intent.putExtra("from_result", "FROM_RESULT_PAGE")
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Runs after initViews, so parsedResult and all view fields are already set here.
     */
    override fun initData() {
        val parsedScan = parsedResult
        if (parsedScan != null) {
            setupActionItems(parsedScan)
        }
        // With ads enabled and a network available, showResult waits for the configured time so
        // the banner can load. Otherwise it runs at once.
        if (AdHelper.shouldShowAds() && NetworkUtil.isOnline(this)) {
            val runnable = Runnable {
                adLoaded = true
                showResult()
            }
            adWaitRunnable = runnable
            handler.postDelayed(runnable, AdConfig.getAdWaitLoadingTime().toLong())
        } else {
            adLoaded = true
            showResult()
        }

        // The banner listener calls showResult on its own, apart from the delayed Runnable, so
        // showResult can run more than once.
        BannerAd.getInstance().setLoadListener(object : ValueListener<Boolean> {
            override fun onValue(value: Boolean) {
                adLoaded = value
                showResult()
            }

        })
        // Registers the banner observer on this activity's lifecycle, passing the ad container.
        lifecycle.addObserver(BannerLifecycleObserver(this, adContainer))
        bindClickListeners()
        try {
            // Auto-copy runs only for fresh scans and only when the copy setting is on.
            if (SettingPrefs.Companion.getInstance().isCopyEnabled && !isHistory()) {
                copyFirstCopyAction()
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        try {
            val model = resultModel
            if (model != null) {
                Analytics.logBarcodeFormat(model.format().name)
            }
            val parsedScan = parsedResult
            if (parsedScan != null) {
                Analytics.logResultType(parsedScan.info().type().name)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Called by ResultAdapter through LinkListener. It performs the OPEN action on the parsed
     * result.
     */
    override fun onLinkClick() {
        try {
            Analytics.logScanResultPage("直接点击URL链接")
            parsedResult?.performAction(ResultAction.OPEN)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Clears every pending message on the handler, not only the ad wait Runnable, so a delayed
     * showResult cannot run after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adWaitRunnable != null) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Checked on every resume, so the rate dialog can appear on return from Wi-Fi settings.
     */
    override fun onResume() {
        super.onResume()
        showRateDialog()
    }

    /**
     * Catches Wi-Fi settings launches made through this activity's startActivity. The flag is set
     * only for Wi-Fi results.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        if (intent != null && intent.action == Settings.ACTION_WIFI_SETTINGS && isWifi()) {
            wifiSettingsOpened = true
        }
    }

    /**
     * Property initializers run at construction, so this config is ready before initViews passes
     * it to ResultParser.parse.
     */
    private val dialogConfig: ResultViewConfig = ResultViewConfig().apply {
        this.setEnabled(false)
    }

    /**
     * Maps the scan's format and parsed type into a ScanHistory row with the raw and display text.
     * When parsedResult is null, null is passed for the type and display text. Failures are logged
     * so the page still opens.
     */
    private fun saveToHistory() {
        try {
            val model = resultModel
            if (model != null) {
                val barcodeFormat = FormatMapper.toBarcodeFormat(model.format())
                val contentType = ContentTypeMapper.toContentType(parsedResult?.info()?.type())
                val rawContent = model.content()
                val displayContent = parsedResult?.displayText()
                val scanHistory = ScanHistory(barcodeFormat, contentType, rawContent, displayContent, "")

                ScanHistoryManager.getInstance(this).saveRecord(scanHistory)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Lets the list grow to full height by switching it to WRAP_CONTENT and laying it out again.
     * setupExpandListener can cap it again later.
     */
    private fun expandList() {
        try {
            expanded = true
            expandButton?.visibility = View.GONE
            collapseButton?.visibility = View.VISIBLE

            val params = actionRecycler?.layoutParams
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            actionRecycler?.adapter?.notifyDataSetChanged()
            actionRecycler?.requestLayout()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Only Wi-Fi results get the tips listener, and its callbacks only log analytics.
     */
    private fun setupWifiTips() {
        val result = parsedResult as? WifiParsedResult ?: return
        result.setTipsListener(
            object : TipsListener {
                override fun onOpenWifiSettingsClick() {
                    Analytics.logContentSelect("Wi-Fi_tips_popup", "open_wifi_settings_click")
                }

                override fun onTipsShown() {
                    Analytics.logContentSelect("Wi-Fi_tips_popup", "show")
                }

                override fun onTipsClosed() {}
            }
        )
    }

    /**
     * Copies at most once. Either COPY or COPY_PASSWORD triggers it, but the text is always
     * copyTextFor(rawText), not picked per action. For actions [OPEN, COPY, COPY_PASSWORD], one
     * copy happens at COPY and the loop stops.
     */
    private fun copyFirstCopyAction() {
        val parsedScan = parsedResult ?: return
        for (action in parsedScan.actions() ?: return) {
            if (action == ResultAction.COPY || action == ResultAction.COPY_PASSWORD) {
                val text = parsedScan.copyTextFor(parsedScan.rawText()) ?: ""
                copyText(text)
                break
            }
        }
    }

    /**
     * Blank text is dropped without a toast, so an empty result never shows the copied message.
     */
    private fun copyText(text: String) {
        if (text.isBlank()) {
            return
        }
        ClipboardHelper.copy(this, text)
        ToastHelper.show(this, getString(R.string.copied))
    }

    /**
     * Rebuilds a preview by encoding the content in the scanned format with no margin. Any failure
     * returns null, and the caller then leaves the image view unchanged.
     */
    private fun createQrBitmap(model: ScanResultModel): Bitmap? {
        try {
            val result = ScanResult(model.content())
            result.encode()

            val options = EncodeOptions()
            options.setFormat(model.format())
            options.setUseMargin(false)

            return QrWriter.write(result, options)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return null
    }

    /**
     * Identity comparison works here because enum constants are single instances.
     */
    private fun isHistory(): Boolean {
        return scanFrom === ScanSource.History
    }

    private fun isWifi(): Boolean {
        return resultType == ResultType.WIFI
    }

    /**
     * Each button logs its tap before acting. The back button goes through finish(), so the exit
     * prompt can still appear.
     */
    private fun bindClickListeners() {
        backButton?.setOnClickListener { Analytics.logScanResultPage("点击back"); finish() }
        feedbackButton?.setOnClickListener {
            Analytics.logScanResultPage("点击feedback")
            AppPrefs.getInstance().setScanFeedbackClicked(true)
            this@ScanResultActivity.feedbackOpened = true
            FeedbackActivity.start(this@ScanResultActivity)
        }
        expandButton?.setOnClickListener {
            Analytics.logScanResultPage("点击打开扩展")
            expandList()
        }
        // Collapsing hides this button and reruns setupExpandListener, which measures again after
        // layout and caps the list if it is still too tall.
        collapseButton?.setOnClickListener {
            Analytics.logScanResultPage("点击关闭扩展")
            collapseButton?.visibility = View.GONE
            setupExpandListener()
        }
    }

    /**
     * Sent through the Intent as its name and restored with valueOf in initViews.
     */
    enum class ScanSource {
        Camera,
        Album,
        History,
        Share,
        Search
    }

    // Shows the rate dialog once the Wi-Fi settings have been opened from this page.
    private fun showRateDialog(): Boolean {
        // Returns false with no side effects unless Wi-Fi settings were opened and none of the
        // stored blockers apply. The shown flag is stored before showing, so the dialog appears at
        // most once.
        if (AppPrefs.isMainAskSatisfyDialogShown() || AppPrefs.rateUsType == -1 || AppPrefs.getInstance().isShowFeedbackActivity() || !wifiSettingsOpened) {
            return false
        }
        AppPrefs.markMainAskSatisfyDialogShown()
        RateUsDialog(
            this,
            false
        ).show()
        // Recording this stops the exit prompt from asking for a rating as well.
        wifiDialogShown = true
        return true
    }

    /**
     * The layout manager refuses vertical scrolling, so the NestedScrollView handles all scrolling
     * and the list height can be capped or expanded.
     */
    private fun setupActionList() {
        actionRecycler?.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        try {
            val adapter = ResultAdapter(this, parsedResult?.rawText(), "", this)
            // Product codes get extra items built from the format name and the first three
            // characters of the content. For example, content 0123456789012 gives 012.
            if (parsedResult?.info()?.type() == ResultType.PRODUCT) {
                val format = resultModel?.format() ?: return
                val content = resultModel?.content() ?: return
                adapter.setItems(ActionHelper.getProductItems(this, format.name, content.substring(0, 3)))
            }
            actionRecycler?.adapter = adapter
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Column count equals the number of actions, capped at 3 and at least 1. For example, 2
     * actions give 2 columns and 5 give 3. No actions gives 1, since GridLayoutManager needs a
     * positive span.
     */
    private fun setupActionItems(parsedScan: ParsedResult) {
        val list = parsedScan.actions().toList()

        var spanCount = if (list.size > 3) 3 else list.size
        if (spanCount == 0) {
            spanCount = 1
        }
        actionGrid?.layoutManager = GridLayoutManager(this, spanCount)
        // Each tap logs, shows a toast for copy actions, then hands off to performAction. For
        // CONNECT_TO_NETWORK on Q or newer with four or more actions, a hint toast is shown. Below
        // Q, the tap counts as opening Wi-Fi settings for the rate dialog.
        actionAdapter = ActionAdapter(this, object : ValueListener<ResultAction> {
            override fun onValue(value: ResultAction) {
                try {
                    Analytics.logScanResultPage("点击按钮 " + value.name)
                    if (ResultAction.COPY == value || ResultAction.COPY_PASSWORD == value) {
                        ToastHelper.show(this@ScanResultActivity, getString(R.string.copied))
                    }
                    if (value == ResultAction.CONNECT_TO_NETWORK) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && parsedScan.actions().size >= 4) {
                            ToastHelper.show(this@ScanResultActivity, getString(R.string.connect_wifi))
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Analytics.logContentSelect("Wi-Fi_page", "connect_click")
                            this@ScanResultActivity.wifiSettingsOpened = true
                        }
                    }
                    parsedScan.performAction(value)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
        })
        actionAdapter?.setItems(list)
        actionGrid?.adapter = actionAdapter
    }

    /**
     * The posted check runs after layout, when measured heights are valid. For example, with a
     * 2000 px screen, content 1800 plus spacer 300 makes 2100, which is over 2000. A 900 px list
     * above a 600 px max is then cut to 600 and the expand button is shown.
     */
    private fun setupExpandListener() {
        try {
            val maxHeight = resources.getDimensionPixelSize(R.dimen.list_max_height)

            val screenHeight = DisplayUtils.getScreenHeight(this)

            val container = contentContainer
            if (container != null) {
                // Caps the list height when the page does not fit on screen.
                container.post(object : Runnable {
                    override fun run() {
                        val content = contentContainer
                        if (content != null) {
                            if (content.measuredHeight + bottomSpacer!!.measuredHeight > screenHeight) {
                                if (actionRecycler!!.measuredHeight > maxHeight) {
                                    expanded = false
                                    val params = actionRecycler?.layoutParams
                                    expandButton?.visibility = View.VISIBLE
                                    params?.height = maxHeight
                                    actionRecycler?.requestLayout()
                                }
                            }
                        }
                    }
                })
            }

            // Shows the collapse button while the expanded list is out of view or near the top.
            scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // The first branch covers a list fully out of view. The second covers a
                    // previous scroll offset within the top third of the list height, so a 900 px
                    // list gives a 300 px threshold. Both need the list expanded and the expand
                    // button hidden.
                    if (actionRecycler?.getLocalVisibleRect(Rect()) == false && expanded && expandButton?.visibility != View.VISIBLE) {
                        collapseButton?.visibility = View.VISIBLE
                    } else if (oldScrollY < actionRecycler!!.height / 3 && expanded && expandButton?.visibility != View.VISIBLE) {
                        collapseButton?.visibility = View.VISIBLE
                    } else {
                        collapseButton?.visibility = View.GONE
                    }
                }
            })
        } catch (e: Exception) {
            ErrorLogger.log(e, "setRecyclerViewHeight")
        }
    }

    /**
     * Hides the loading view, starts the more-info lookup and fills the list with its height
     * handling. It then drops any pending ad wait Runnable so that Runnable cannot call this
     * again.
     */
    private fun showResult() {
        loadingView?.visibility = View.GONE

        loadMoreInfo()

        setupActionList()
        setupExpandListener()

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The loader's callback passes two strings to setMoreInfoText, which ignores the first and
     * shows only a non-blank second one.
     */
    private fun loadMoreInfo() {
        try {
            val parsedScan = parsedResult
            if (parsedScan != null) {
                MoreInfoLoader.load(parsedScan.info()) { content, more ->
                    setMoreInfoText(content, more)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun setMoreInfoText(content: String?, more: String?) {
        if (more == null || more.isBlank()) {
            return
        }
        val moreInfoView = findViewById<TextView>(R.id.more_info_view)
        moreInfoView.text = more
        moreInfoView.visibility = View.VISIBLE
        Analytics.logScanResultPage("获取到更多信息")
    }

    /**
     * Prefers a saved JPEG named after the format label, stretched with FIT_XY. Without content or
     * a saved path, it encodes a fresh image. If decoding returns null, the view keeps its layout
     * default.
     */
    private fun loadResultImage() {
        val model = resultModel
        if (model != null) {
            val bitmap: Bitmap? = if (!TextUtils.isEmpty(model.content())) {
                val path = ImageSaver.getFilePath(this, PreviewImageUtil.getFormatLabel(model) + ".jpg")
                if (!TextUtils.isEmpty(path)) {
                    resultImage?.scaleType = ImageView.ScaleType.FIT_XY
                    BitmapFactory.decodeFile(path)
                } else {
                    createQrBitmap(model)
                }
            } else {
                createQrBitmap(model)
            }

            if (bitmap != null) {
                resultImage?.setImageBitmap(bitmap)
            }
        }
    }

    // Asks for a rating on exit, at most three times and at most once a day.
    private fun tryShowExitPrompt(): Boolean {
        // Each check below returns false, which lets finish() close the page directly. Only when
        // all of them pass is the prompt shown.
        if (wifiDialogShown) {
            return false
        }
        // The stored rating, feedback, count and time values below are read fresh on every
        // finish() call.
        if (AppPrefs.getInstance().firstUseAppVersion < 24 && AppPrefs.isRateUsDisabled()) {
            return false
        }
        if (AppPrefs.getRateUsStar() == 5) {
            return false
        }
        if (feedbackOpened) {
            return false
        }
        // After three shows the prompt never appears again.
        if (AppPrefs.getScanOpinionShowTimes() >= 3) {
            return false
        }
        // At most one show per day from the last show time. A prompt shown 23 hours ago still
        // returns false here.
        if (System.currentTimeMillis() - AppPrefs.getScanOpinionShowTime() < DateUtils.DAY_IN_MILLIS) {
            return false
        }
        try {
            Analytics.logAskRating("弹窗展示数")
            AppPrefs.getInstance().setShowScanResultOpinion(this, true)
            AppPrefs.setScanOpinionShowTime(System.currentTimeMillis())
            AppPrefs.increaseScanOpinionShowTimes()

            // Shared by the callbacks. onRatingDismissed closes the page only if neither choice
            // has cleared this.
            var closeOnDismiss = true

            PromptDialogs.showPromptDialog(this, object : ConfirmListener {

                override fun onNotSatisfied() {
                    super.onNotSatisfied()
                    Analytics.logAskRating("选择Not so satisfied")
                    // Clearing closeOnDismiss keeps onRatingDismissed from closing the page, so the
                    // user stays here after leaving feedback.
                    closeOnDismiss = false
                    FeedbackActivity.start(this@ScanResultActivity)
                }

                override fun onRatingDismissed() {
                    super.onRatingDismissed()
                    if (closeOnDismiss) {
                        this@ScanResultActivity.finish()
                    }
                }

                override fun onSatisfied() {
                    Analytics.logAskRating("选择well")
                    closeOnDismiss = false
                    if (AppPrefs.getRateUsStar() != 5) {
                        var adClicked = false
                        AppPrefs.getInstance().loaded = true

                        // If the user clicked the ad, dismissing it leaves the page open;
                        // otherwise the dismiss closes it.
                        ExitAds.show(this@ScanResultActivity, object : AdCallback {
                            override fun onAdClicked() {
                                adClicked = true
                            }

                            override fun onAdClosed() {
                            }

                            override fun onDismiss() {
                                if (!adClicked) {
                                    this@ScanResultActivity.finish()
                                }
                            }
                        })
                    } else {
                        this@ScanResultActivity.finish()
                    }
                }
            })
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        // Returns true even when showing threw, so the calling finish() keeps the page open.
        return true
    }

    companion object {
        /**
         * Process-wide flag, set by initViews and never reset in this class.
         */
        private var isResultShown = false

        @JvmStatic
        fun checkResultShown(): Boolean = isResultShown

        @JvmStatic
        fun start(activity: Activity, resultModel: ScanResultModel, scanFrom: ScanSource) {
            // Logs and rethrows as RuntimeException, so a serialization or launch failure reaches
            // the caller.
            try {
                val intent = Intent(activity, ScanResultActivity::class.java)
                intent.putExtra("ik_scan_result_json", resultModel.toJson().toString())
                intent.putExtra("ik_scan_from", scanFrom.name)
                activity.startActivity(intent)
            } catch (e : Exception) {
                ErrorLogger.log(e)
                throw RuntimeException(e)
            }
        }

        /**
         * Sends the same extras as start but launches for a result with request code 6888.
         * finish() always answers with RESULT_OK.
         */
        fun startForResult(activity: Activity, resultModel: ScanResultModel, scanFrom: ScanSource) {
            try {
                val intent = Intent(activity, ScanResultActivity::class.java)
                intent.putExtra("ik_scan_result_json", resultModel.toJson().toString())
                intent.putExtra("ik_scan_from", scanFrom.name)
                activity.startActivityForResult(intent, 6888)
            } catch (e: Exception) {
                ErrorLogger.log(e)
                throw RuntimeException(e)
            }
        }
    }
}
