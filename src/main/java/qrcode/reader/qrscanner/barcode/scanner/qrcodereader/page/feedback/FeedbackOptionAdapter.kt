/*
 * Shows FeedbackOption items as chips that the user can switch on and off. Each tap flips the
 * option's own selected flag, restyles that row in place and notifies the listener. selectedItems
 * reads those flags back. The selection lives in the option objects of the list passed in, so the
 * caller sees the same state.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import common.FeedbackOption
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class FeedbackOptionAdapter(private val data: ArrayList<FeedbackOption>, private val listener: OptionSelectListener?) :
    RecyclerView.Adapter<FeedbackOptionAdapter.OptionViewHolder>() {

    fun interface OptionSelectListener {
        fun onSelected()
    }

    fun selectedItems(): ArrayList<FeedbackOption> {
        // Builds a new list on each call, in data order; it is empty when nothing is selected.
        return data.filterTo(ArrayList()) { it.isSelected() }
    }

    private fun applyStyle(textView: TextView, selected: Boolean) {
        if (selected) {
            textView.setBackgroundResource(R.drawable.bg_option_selected)
            textView.setTextColor(textView.context.resources.getColor(R.color.option_text_selected))
        } else {
            textView.setBackgroundResource(R.drawable.bg_option_unselected)
            textView.setTextColor(textView.context.resources.getColor(R.color.option_text_unselected))
        }
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = data[position]
        holder.textView.text = option.getText()
        applyStyle(holder.textView, option.isSelected())
        // Set on every bind, so a recycled holder toggles the option now bound to it rather than
        // an earlier one.
        holder.itemView.setOnClickListener {
            option.setSelected(!option.isSelected())
            applyStyle(holder.textView, option.isSelected())
            // The callback carries no data; the listener calls selectedItems to learn the current
            // selection.
            listener?.onSelected()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_option, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.tv_option)
    }
}
