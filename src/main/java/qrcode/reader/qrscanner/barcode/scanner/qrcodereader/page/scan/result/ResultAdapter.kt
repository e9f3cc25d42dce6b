/*
 * Builds the list of text rows once, at construction. Row 0 is the scanned text with each web
 * address made tappable, and row 1 is the extra text when it is non-empty. setItems appends more
 * rows later. Every row binds into the same item_result_content layout, but only row 0 gets a
 * movement method, so only its spans receive taps. A tapped link reports only that a link was hit,
 * not which one.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * The content list of the result page: the scanned text first, its web links clickable, then the
 * extra text when there is one, then any items set (lines shown under a product code).
 */
class ResultAdapter(
    private val activity: Activity,
    private val text: String?,
    private val extra: String,
    private val listener: LinkListener?
) : RecyclerView.Adapter<ResultAdapter.ViewHolder>() {

    /** Told when a link in the text is tapped; the page opens the result. */
    interface LinkListener {
        fun onLinkClick()
    }

    /**
     * Rows in display order. They are only ever appended, so earlier positions never shift.
     */
    private val rows = ArrayList<CharSequence>()

    init {
        // A null text becomes an empty row, so row 0 always exists and getItemCount is at least 1.
        rows.add(linkify(text ?: ""))
        if (!TextUtils.isEmpty(extra)) {
            rows.add(extra)
        }
    }

    fun setItems(items: List<String>) {
        // Appends after whatever is already there; calling twice adds both lists, duplicates
        // included. notifyDataSetChanged then rebinds every row.
        rows.addAll(items)
        notifyDataSetChanged()
    }

    private fun linkify(text: String): CharSequence {
        val spannable = SpannableString(text)
        val matcher = Patterns.WEB_URL.matcher(text)
        // Each Patterns.WEB_URL match gets its own span, from its start up to its end exclusive,
        // and every span calls the same listener.
        while (matcher.find()) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick()
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_result_content, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.content.text = rows[position]
        // Reset to null for the other rows because holders are recycled. Without the reset, a
        // holder that once showed row 0 would keep its link handling.
        holder.content.movementMethod = if (position == 0) LinkMovementMethod.getInstance() else null
    }

    override fun getItemCount(): Int = rows.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.tv_content)
    }
}
