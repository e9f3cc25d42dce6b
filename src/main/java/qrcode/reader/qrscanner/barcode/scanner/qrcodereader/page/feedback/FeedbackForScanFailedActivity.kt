/*
 * Runs a feedback screen with five rating stars, a text field, a back arrow and a submit button.
 * Tapping a star stores it in selectedStar and repaints the row. Submit then logs the rating and a
 * submit event, shows a toast and closes the screen. Every analytics event is filed under one of
 * two content names, picked by the boolean extra that start() puts in the launch intent.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import app.scan2.Analytics
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.base.BaseActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import toast.ToastHelper

class FeedbackForScanFailedActivity : BaseActivity() {

    override fun initViews() {
        enableInsetsView(findViewById(R.id.root_view), true, true)
        enableEdgeToEdge(findViewById(R.id.root_view))
    }

    /**
     * Pairs a star view with its zero-based index; selectStar and logSubmit both rely on that
     * index.
     */
    data class Star(val starView: AppCompatImageView, val position: Int)

    /**
     * Stays null until a star is tapped; submitting with no star logs rate_0.
     */
    private var selectedStar: Star? = null

    private val stars = mutableListOf<Star>()

    override fun initData() {
        val tvSubmit = findViewById<TextView>(R.id.tv_submit)

        // Positions 0 to 4 must follow the on-screen order, because selectStar fills every star
        // whose position is at or below the tapped one.
        stars.add(Star(findViewById(R.id.iv_start_1), 0))
        stars.add(Star(findViewById(R.id.iv_start_2), 1))
        stars.add(Star(findViewById(R.id.iv_start_3), 2))
        stars.add(Star(findViewById(R.id.iv_start_4), 3))
        stars.add(Star(findViewById(R.id.iv_start_5), 4))

        stars.forEach { star ->
            star.starView.setOnClickListener { selectStar(star) }
        }

        tvSubmit.setOnClickListener {
            logSubmit()
            ToastHelper.show(this, getString(R.string.feedback_submit_toast))
            finish()
        }

        // Routes the arrow through onBackPressed so that an arrow tap also logs back_click.
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        setupEditTouch()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        logFeedback("back_click")
    }

    /**
     * Read once from the launch intent; it falls back to false when the extra is absent, which
     * picks the Wi-Fi_rate_ask_popup name.
     */
    private val isHome by lazy {
        intent.getBooleanExtra(EXTRA_BOOL_IS_HOME, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_for_scan_failed
    }

    private fun logFeedback(eventName: String) {
        Analytics.logContentItem(
            if (isHome) "home_fail_popup" else "Wi-Fi_rate_ask_popup",
            eventName
        )
    }

    private fun logSubmit() {
        // Turns the zero-based index into a star count: a tap on the third star (position 2) logs
        // rate_3.
        val count = selectedStar?.position?.plus(1) ?: 0
        logFeedback("rate_$count")
        logFeedback("submit_click")
    }

    private fun setupEditTouch() {
        val edit = findViewById<EditText>(R.id.et_content)
        // 输入框内滑动时不让父布局拦截
        edit.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // DOWN and MOVE stop the parent from taking the gesture, so dragging inside the
                // field scrolls its text; UP hands control back.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the EditText still handle the event itself (cursor, scrolling).
            false
        }
    }

    private fun selectStar(selected: Star) {
        selectedStar = selected

        // Example: tapping position 3 fills stars 0 to 3 and clears star 4; tapping the same star
        // again gives the same result.
        val selectedStars = stars.filter { it.position <= selected.position }
        val unselectedStars = stars.filter { it.position > selected.position }

        selectedStars.forEach { it.starView.setImageResource(R.drawable.ic_star_selected) }
        unselectedStars.forEach { it.starView.setImageResource(R.drawable.ic_star_unselected) }
    }

    companion object {
        fun start(fromActivity: Activity, isHome: Boolean) {
            fromActivity.startActivity(Intent(fromActivity, FeedbackForScanFailedActivity::class.java).apply {
                putExtra(EXTRA_BOOL_IS_HOME, isHome)
            })
        }

        private const val EXTRA_BOOL_IS_HOME = "extra_bool_is_home"
    }
}
