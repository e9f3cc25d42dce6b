/*
 * Shows the create tab: a three-column grid of seventeen QR content kinds, plus a free-text field
 * whose content can be turned straight into a QR code. initViews builds the KindAdapter from the
 * parallel label and icon arrays and wires up the paste, clear and create buttons. initData reads
 * the adapter field that initViews sets, so it relies on initViews having run first; otherwise the
 * grid gets a null adapter. Tapping a cell calls back into onKindSelected with its position, which
 * opens the matching creation screen, while typed or pasted text is checked by TextValidator
 * before it reaches CreateResultActivity.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create

import androidx.core.view.WindowInsetsControllerCompat
import app.scan2.Analytics
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import helper.ClipboardHelper
import content.QrContentBuilder
import launcher.ActivityLauncher
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateCalendarActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateClipboardActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateContactActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateEmailActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateFacebookActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateInstagramActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateMycardActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreatePaypalActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateSmsActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateSpotifyActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateTelephoneActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateTextActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateTwitterActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateViberActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateWhatsappActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateWifiActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateYoutubeActivity
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingActivity
import text.TextValidator
import toast.ToastHelper

class CreateMenuFragment : BaseFragment(), KindAdapter.OnKindSelectedListener {

    /**
     * Set in initViews and read in initData; a new adapter is built each time initViews runs.
     */
    private var adapter: KindAdapter? = null
    private var pasteButton: TextView? = null
    private var createButton: TextView? = null
    private var inputText: EditText? = null
    private var clearButton: ImageView? = null

    /**
     * Index i here, index i in kindIconIds and case i in onKindSelected all describe the same
     * kind, so the three must be reordered together; the 17 entries map to positions 0 to 16.
     */
    private val kindLabelIds: IntArray = intArrayOf(
        R.string.kind_clipboard, R.string.kind_wifi, R.string.kind_facebook, R.string.kind_youtube,
        R.string.kind_whatsapp, R.string.kind_text, R.string.kind_contact, R.string.kind_telephone,
        R.string.kind_email, R.string.kind_sms, R.string.kind_mycard, R.string.kind_paypal,
        R.string.kind_instagram, R.string.kind_viber, R.string.kind_twitter, R.string.kind_calendar,
        R.string.kind_spotify
    )
    private val kindIconIds: IntArray = intArrayOf(
        R.drawable.ic_kind_clipboard, R.drawable.ic_kind_wifi, R.drawable.ic_kind_facebook,
        R.drawable.ic_kind_youtube, R.drawable.ic_kind_whatsapp, R.drawable.ic_kind_text,
        R.drawable.ic_kind_contact, R.drawable.ic_kind_telephone, R.drawable.ic_kind_email,
        R.drawable.ic_kind_sms, R.drawable.ic_kind_mycard, R.drawable.ic_kind_paypal,
        R.drawable.ic_kind_instagram, R.drawable.ic_kind_viber, R.drawable.ic_kind_twitter,
        R.drawable.ic_kind_calendar, R.drawable.ic_kind_spotify
    )
    /**
     * buildKindItems returns this same list object every time, so each adapter built from it holds
     * this instance.
     */
    private val kindItems = ArrayList<KindItem>(1)

    override fun getLayoutId(): Int = R.layout.fragment_create

    override fun initViews() {
        enableInsets(findView(R.id.top_bar))
        findView<View>(R.id.iv_setting)?.setOnClickListener { onSettingClick(it) }

        adapter = KindAdapter(
            activity,
            buildKindItems(),
            this
        )

        pasteButton = findView<TextView>(R.id.tv_paste)
        createButton = findView<TextView>(R.id.tv_create)
        inputText = findView<EditText>(R.id.et_input)
        clearButton = findView<ImageView>(R.id.iv_clear)

        pasteButton?.setOnClickListener { onPasteClick(it) }

        // Keeps the clear button and line mode in step with the text: any non-empty text shows the
        // button and forces a single line; empty text hides it and allows multiple lines.
        inputText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputText?.text.toString().isNotEmpty()) {
                    clearButton?.visibility = View.VISIBLE
                    inputText?.setSingleLine(true)
                    // Puts the caret after the last character, for example at 3 for "abc", after
                    // the line mode changes.
                    inputText?.setSelection(inputText?.text.toString().length)
                } else {
                    clearButton?.visibility = View.GONE
                    inputText?.setSingleLine(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        clearButton?.setOnClickListener { onClearClick(it) }
        createButton?.setOnClickListener { onWebsiteClick(it) }
    }

    override fun initData() {
        findView<RecyclerView>(R.id.rv_kinds)?.apply {
            // With 3 columns, the 17 kinds fill 5 full rows and a sixth row holding 2 cells.
            layoutManager = GridLayoutManager(this@CreateMenuFragment.context, 3)
            adapter = this@CreateMenuFragment.adapter
        }
    }

    /**
     * Each time the tab becomes visible, the status bar is switched to dark icons for a light
     * background.
     */
    override fun onVisible() {
        super.onVisible()
        activity?.window?.let { window ->
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        }
        // Re-derives the clear button's visibility by the same empty/non-empty rule the watcher
        // uses, but leaves the line mode and caret as they are.
        if (inputText?.text.toString().isNotEmpty()) {
            clearButton?.visibility = View.VISIBLE
        } else {
            clearButton?.visibility = View.GONE
        }
    }

    // Item order matches the positions handled in onKindSelected.
    private fun buildKindItems(): List<KindItem> {
        // Loops over the label indices, so kindIconIds must be at least as long as kindLabelIds or
        // the lookup throws.
        // initViews runs on every onCreateView, so the list is emptied first: a second visit to the
        // tab lists each kind once.
        kindItems.clear()
        for (i in kindLabelIds.indices) {
            kindItems.add(
                KindItem(
                    getString(kindLabelIds[i]),
                    kindIconIds[i]
                )
            )
        }
        return kindItems
    }

    private fun onSettingClick(v: View) {
        Analytics.logClick("Create-点击Setting")
        // Two calls run in this order: the settings screen is started first, then the shared
        // launcher is called with a null second argument.
        context?.let { SettingActivity.start(it) }
        activity?.let {
            ActivityLauncher.Shared.getInstance().launch(it, null)
        }
    }

    private fun onPasteClick(v: View) {
        Analytics.logClick("Create-点击Paste")
        // The clipboard result arrives later through PasteResultListener, which keeps a reference
        // to this fragment to fill the input field.
        ClipboardHelper.readText(
            context as Activity,
            PasteResultListener(this)
        )
    }

    private fun onClearClick(v: View) {
        Analytics.logClick("Create-点击Clear")
        // Setting empty text fires the watcher, which hides the clear button again and allows
        // multiple lines.
        inputText?.setText("")
        inputText?.setSelection(0)
    }

    /**
     * Positions follow buildKindItems order; a position outside 0 to 16 matches no branch and does
     * nothing. Some screens expose start and others launch, but each takes the host activity.
     */
    override fun onKindSelected(position: Int) {
        when (position) {
            0 -> CreateClipboardActivity.start(activity)
            1 -> CreateWifiActivity.start(activity)
            2 -> CreateFacebookActivity.start(activity)
            3 -> CreateYoutubeActivity.start(activity)
            4 -> CreateWhatsappActivity.launch(activity)
            5 -> CreateTextActivity.launch(activity)
            6 -> CreateContactActivity.start(activity)
            7 -> CreateTelephoneActivity.launch(activity)
            8 -> CreateEmailActivity.start(activity)
            9 -> CreateSmsActivity.start(activity)
            10 -> CreateMycardActivity.start(activity)
            11 -> CreatePaypalActivity.start(activity)
            12 -> CreateInstagramActivity.start(activity)
            13 -> CreateViberActivity.launch(activity)
            14 -> CreateTwitterActivity.launch(activity)
            15 -> CreateCalendarActivity.start(activity)
            16 -> CreateSpotifyActivity.launch(activity)
        }
    }

    /**
     * Builds a QR code from the free-text field. The "website" type is logged before validation,
     * so it is also recorded for input that then fails.
     */
    private fun onWebsiteClick(v: View) {
        Analytics.logClick("Create-点击Create")
        Analytics.logCreateType("website")
        if (!TextValidator.isInvalid(inputText?.text.toString())) {
            // The same field text is used as both text and content, and build() runs inside apply;
            // the builder itself, not a build result, is passed on.
            val builder = QrContentBuilder().apply {
                setText(inputText?.text.toString())
                setContent(inputText?.text.toString())
                build()
            }
            CreateResultActivity.start(
                activity,
                builder,
                CreateResultActivity.Mode.Create
            )
        } else {
            // Invalid input stays in the field; only a toast is shown, and only while the fragment
            // has an activity.
            activity?.let {
                ToastHelper.show(it, getString(R.string.tip_invalid_input))
            }
        }
    }

    private class PasteResultListener(
        private val fragment: CreateMenuFragment
    ) : ClipboardHelper.PasteCallback {
        override fun onPasted(text: String?) {
            // Null text also takes this branch: setText(null) is called and the caret step is
            // skipped because text?.length is null. For "hello" the caret goes to 5.
            if (text == null || !TextValidator.isInvalid(text)) {
                fragment.inputText?.setText(text)
                text?.length?.let { fragment.inputText?.setSelection(it) }
            } else {
                // Rejected clipboard text is not copied into the field, so whatever the user had
                // typed is kept.
                fragment.activity?.let {
                    ToastHelper.show(it, fragment.getString(R.string.tip_invalid_clipboard))
                }
            }
        }
    }
}
