/*
 * Wraps one parsed scan for the result page: ResultParser builds it with a ResultInfo, actions()
 * lists the buttons, iconAt and labelAt dress them by position, and performAction runs the chosen
 * one against the activity. Subclasses such as WifiParsedResult may override the open members to
 * offer other actions, change the copied text or build another intent, so the behaviour here is
 * the fallback for every other kind.
 */
package parser

import actions.ResultAction
import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.GeoParsedResult
import com.google.zxing.client.result.SMSParsedResult
import com.google.zxing.client.result.TelParsedResult
import com.google.zxing.client.result.URIParsedResult
import helper.ClipboardHelper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R
import types.ResultType

/**
 * A scanned text parsed for the result page: its kind and fields, the text to show, and the
 * actions it offers, each run against the page's activity.
 */
open class ParsedResult(
    protected val activity: Activity,
    private val info: ResultInfo,
    private val rawText: String,
    protected val config: ResultViewConfig
) {
    fun info(): ResultInfo = info

    fun rawText(): String = rawText

    /**
     * ZXing's own formatting of the parsed fields; a subclass may show something else.
     */
    open fun displayText(): String = info.fields.displayResult

    /** Plain text and 1D barcodes can only be copied; everything else can also be opened. */
    open fun actions(): Array<ResultAction> {
        return when (info.type()) {
            ResultType.TEXT, ResultType.BarCode -> arrayOf(ResultAction.COPY)
            else -> arrayOf(ResultAction.OPEN, ResultAction.COPY)
        }
    }

    /**
     * A hook for subclasses; here the copied text is the raw scan, unchanged.
     */
    open fun copyTextFor(text: String?): String? = text

    /** The icon of the action at [index] of actions(), as the older result page's option slots show it. */
    fun iconAt(index: Int): Int {
        // index must be a position in actions(), which is rebuilt on every call, so icons and
        // labels follow any override of it.
        return when (actions()[index]) {
            ResultAction.OPEN -> R.drawable.vector_ic_open_browser
            // Both copy actions share one icon; the when covers every ResultAction, so a new
            // action must be added here and in labelOf.
            ResultAction.COPY, ResultAction.COPY_PASSWORD -> R.drawable.ic_vector_copy_password
            ResultAction.CONNECT_TO_NETWORK -> R.drawable.vector_ic_wifi
        }
    }

    /** The label of the action at [index] of actions(). */
    fun labelAt(index: Int): String = activity.getString(labelOf(actions()[index]))

    /**
     * COPY_PASSWORD and CONNECT_TO_NETWORK do nothing here; a subclass that offers them must
     * handle them in its own override.
     */
    open fun performAction(action: ResultAction) {
        when (action) {
            // A null intent makes OPEN do nothing.
            ResultAction.OPEN -> openIntent()?.let { activity.startActivity(it) }
            // A null copy text becomes an empty clipboard entry rather than skipping the copy.
            ResultAction.COPY -> ClipboardHelper.copy(activity, copyTextFor(rawText) ?: "")
            else -> {}
        }
    }

    /** The intent that opens the result in the app that handles its kind. */
    protected open fun openIntent(): Intent? {
        return when (val fields = info.fields) {
            is URIParsedResult -> Intent(Intent.ACTION_VIEW, Uri.parse(fields.uri))
            is TelParsedResult -> Intent(Intent.ACTION_DIAL, Uri.parse(fields.telURI))
            is SMSParsedResult -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + fields.numbers.firstOrNull().orEmpty()))
                .putExtra("sms_body", fields.body)
            is EmailAddressParsedResult -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fields.tos?.joinToString(",").orEmpty()))
                .putExtra(Intent.EXTRA_SUBJECT, fields.subject)
                .putExtra(Intent.EXTRA_TEXT, fields.body)
            is GeoParsedResult -> Intent(Intent.ACTION_VIEW, Uri.parse(fields.geoURI))
            is AddressBookParsedResult -> Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI)
                .putExtra(ContactsContract.Intents.Insert.NAME, fields.names?.firstOrNull())
                .putExtra(ContactsContract.Intents.Insert.PHONE, fields.phoneNumbers?.firstOrNull())
                .putExtra(ContactsContract.Intents.Insert.EMAIL, fields.emails?.firstOrNull())
                .putExtra(ContactsContract.Intents.Insert.COMPANY, fields.org)
            is CalendarParsedResult -> Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, fields.summary)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, fields.location)
                .putExtra(CalendarContract.Events.DESCRIPTION, fields.description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, fields.startTimestamp)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, fields.endTimestamp)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, fields.isStartAllDay)
            // Products, ISBNs and VINs are looked up on the web.
            else -> Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, rawText)
        }
    }

    companion object {
        /** The text of an action's button. */
        @JvmStatic
        fun labelOf(action: ResultAction): Int {
            // The when is exhaustive over ResultAction, so a new action without a label here does
            // not compile.
            return when (action) {
                ResultAction.OPEN -> R.string.action_open
                ResultAction.COPY -> R.string.copy
                ResultAction.COPY_PASSWORD -> R.string.action_copy_password
                ResultAction.CONNECT_TO_NETWORK -> R.string.action_connect
            }
        }
    }
}
