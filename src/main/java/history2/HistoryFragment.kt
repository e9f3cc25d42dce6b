/*
 * Hosts a two-page history screen with a scan list and a create list, switched by a ViewPager and
 * two clickable tabs, and drives a shared toolbar for both. A single mode value, 1 for normal and
 * 2 for selection, lives here and is pushed to whichever child page is current through setMode.
 * The children report their item counts and selection-mode changes back through the two
 * CountListener callbacks, and the toolbar buttons are hidden or shown from those counts. Deletion
 * goes from the action button, through a confirmation dialog, to the current child's
 * deleteSelected, and then back to normal mode.
 */
package history2

import app.scan2.Analytics
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import callback.ConfirmListener
import app.dialog.ActionDialog
import compat.WindowInsetsHelper
import logging.ErrorLogger
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.MainActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class HistoryFragment : BaseFragment(), history3.HistoryFragment.CountListener,
    app.history.ui.HistoryFragment.CountListener {

    private var selectAllButton: AppCompatImageView? = null
    private var actionButton: AppCompatImageView? = null

    private var scanTab: AppCompatTextView? = null
    private var createTab: AppCompatTextView? = null
    private var scanIndicator: View? = null
    private var createIndicator: View? = null

    private var viewPager: ViewPager? = null
    private var pagerAdapter: HistoryPagerAdapter? = null

    private var scanFragment: app.history.ui.HistoryFragment? = null
    private var createFragment: history3.HistoryFragment? = null
    private var bottomBar: LinearLayout? = null

    // 1: normal mode, 2: selection mode
    private var mode = 1
    /**
     * Both counts start at -1 rather than 0, so the buttons stay visible until a child has
     * actually reported an empty list.
     */
    private var scanItemCount = -1
    private var createItemCount = -1

    /**
     * The delete only runs from the dialog's primary callback; dismissing the dialog leaves the
     * selection and mode unchanged.
     */
    private fun showDeleteConfirm() {
        // 显示删除确认弹窗
        activity?.let {
            ActionDialog.showActionDialog(
                it,
                object : ConfirmListener {
                    override fun onPrimary() {
                        super.onPrimary()
                        // 执行删除操作
                        clearSelection()
                        updateToolbar()
                    }
                }, false
            )
        }
    }

    /**
     * Reads the count for the current page, scan for page 0 and create otherwise. A count of 0
     * hides both buttons, while any other value, including the initial -1, re-shows only the
     * action button and leaves select-all as it was.
     */
    private fun updateSelectAllVisibility() {
        viewPager?.let { pager ->
            if ((if (pager.currentItem == 0) scanItemCount else createItemCount) == 0) {
                selectAllButton?.visibility = View.GONE
                actionButton?.visibility = View.GONE
            } else {
                actionButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Styles the toolbar from mode and then pushes mode to the current page only, so the page that
     * is not shown keeps whatever mode it last received.
     */
    private fun updateToolbar() {
        if (mode == 1) {
            actionButton?.setImageResource(R.drawable.history2_plus)
            selectAllButton?.visibility = View.GONE
        } else {
            actionButton?.setImageResource(R.drawable.history2_recycle)
            // Show select all button in selection mode
            selectAllButton?.visibility = View.VISIBLE
        }
        if (viewPager?.currentItem == 0) {
            scanFragment?.setMode(mode)
        } else {
            createFragment?.setMode(mode)
        }
    }

    private fun updateTabStyle(position: Int) {
        if (position == 0) {
            scanTab?.setTextColor(Color.parseColor("#4CAA9C"))
            createTab?.setTextColor(Color.parseColor("#031C36"))
            scanIndicator?.visibility = View.VISIBLE
            createIndicator?.visibility = View.INVISIBLE
        } else {
            scanTab?.setTextColor(Color.parseColor("#031C36"))
            createTab?.setTextColor(Color.parseColor("#4CAA9C"))
            scanIndicator?.visibility = View.INVISIBLE
            createIndicator?.visibility = View.VISIBLE
        }
    }

    /**
     * Deletes on the current page and drops to mode 1, but leaves the toolbar refresh to the
     * caller.
     */
    private fun clearSelection() {
        if (viewPager?.currentItem == 0) {
            scanFragment?.deleteSelected()
        } else {
            createFragment?.deleteSelected()
        }
        // Back to normal mode after deletion
        mode = 1
    }

    /**
     * Returns true when the back press was used to leave selection mode, so the caller should not
     * handle it further. It returns false in normal mode.
     */
    fun handleBackPress(): Boolean {
        return if (mode == 2) {
            // Exit select mode
            mode = 1
            updateToolbar()
            true
        } else {
            false
        }
    }

    fun resetToNormalMode() {
        mode = 1
        updateToolbar()
    }

    // CountListener implementation
    override fun onTotalCountChanged(count: Int) {
        scanItemCount = count
        updateSelectAllVisibility()
    }

    override fun getLayoutId(): Int {
        return R.layout.history2_history_ui
    }

    override fun initViews() {
        val mainLayout = findView<View>(R.id.main_layout)
        enableInsets(mainLayout)

        // Both children are created and their listeners are wired here, before they go into the
        // adapter. initData later reads pagerAdapter, so it relies on this method having run
        // first; otherwise the pager would get a null adapter.
        scanFragment = app.history.ui.HistoryFragment()
        createFragment = history3.HistoryFragment()

        // Set listeners before adding to pager
        scanFragment?.setCountListener(this)
        createFragment?.setCountListener(this)

        val fragments = ArrayList<Fragment>()
        try {
            scanFragment?.let { fragments.add(it) }
            createFragment?.let { fragments.add(it) }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        pagerAdapter =
            HistoryPagerAdapter(childFragmentManager, fragments)
    }

    override fun initData() {
        selectAllButton = findView(R.id.select_all_button)
        actionButton = findView(R.id.action_button)

        viewPager = findView(R.id.view_pager)
        scanTab = findView(R.id.scan_tab)
        createTab = findView(R.id.create_tab)
        scanIndicator = findView(R.id.scan_tab_indicator)
        createIndicator = findView(R.id.create_tab_indicator)
        bottomBar = findView(R.id.bottom_bar)

        // Setup ViewPager
        viewPager?.adapter = pagerAdapter
        // A limit of 2 covers both pages, so neither child is destroyed while the user swipes
        // between them.
        viewPager?.offscreenPageLimit = 2

        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Switching pages always drops back to normal mode before the toolbar and the new
                // page are refreshed.
                mode = 1
                updateTabStyle(position)
                updateSelectAllVisibility()
                updateToolbar()
                super.onPageSelected(position)
            }
        })

        // Setup tab clicks
        scanTab?.setOnClickListener {
            viewPager?.currentItem = 0
            Analytics.logClick("History-点击Scan")
        }

        createTab?.setOnClickListener {
            Analytics.logClick("History-点击Create")
            viewPager?.currentItem = 1
        }

        // Setup select all button
        selectAllButton?.setOnClickListener {
            Analytics.logClick("History-点击全选")
            if (viewPager?.currentItem == 0) {
                scanFragment?.toggleSelectAll()
            } else {
                createFragment?.toggleSelectAll()
            }
        }

        // Setup action button
        actionButton?.setOnClickListener {
            Analytics.logClick("History-点击删除")
            // In mode 1 the button enters selection mode. In mode 2 it either asks to delete, when
            // something is selected, or simply exits selection mode when nothing is.
            if (mode == 1) {
                // Enter selection mode
                mode = 2
                updateToolbar()
            } else {
                try {
                    // Delete selected items
                    if (viewPager?.currentItem == 0) {
                        // The non-null assertion throws if the child is null, and that error is
                        // caught and logged below, so the click does nothing further.
                        if (scanFragment!!.getSelectedCount() > 0) {
                            showDeleteConfirm()
                        } else {
                            mode = 1
                            updateToolbar()
                        }
                    } else {
                        if (createFragment!!.getSelectedCount() > 0) {
                            showDeleteConfirm()
                        } else {
                            mode = 1
                            updateToolbar()
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
        }
    }

    /**
     * A child can switch the mode itself, for example by starting a selection. The host adopts
     * that value and reapplies it to the current page.
     */
    override fun onSelectionModeChanged(mode: Int) {
        this.mode = mode
        updateToolbar()
    }

    override fun onCountChanged(count: Int) {
        createItemCount = count
        updateSelectAllVisibility()
    }

    override fun onVisible() {
        super.onVisible()
        val window = activity?.window
        if (window != null) {
            // Sets the status bar to light appearance each time this screen becomes visible.
            val controller = WindowInsetsHelper.controllerFor(window, window.decorView)
            controller.isAppearanceLightStatusBars = true
        }

        val host = activity
        // The banner is only loaded when the host activity is a MainActivity, placing it into
        // bottomBar.
        if (host is MainActivity) {
            host.loadBanner(bottomBar, 2)
        }
    }
}
