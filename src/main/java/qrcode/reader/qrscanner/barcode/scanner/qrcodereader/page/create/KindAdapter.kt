/*
 * Binds a list of KindItem values into item_kind rows, each showing its icon and label. A tap on a
 * row is passed to the OnKindSelectedListener as that row's adapter position. The activity
 * supplies the inflater when it is non-null; otherwise the parent's context does.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * The Create tab's grid of kinds: a tap reports the item's position.
 */
class KindAdapter(
    private val activity: Activity?,
    private val items: List<KindItem>,
    private val listener: OnKindSelectedListener
) : RecyclerView.Adapter<KindAdapter.Holder>() {

    fun interface OnKindSelectedListener {
        fun onKindSelected(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_kind_icon)
        val label: TextView = view.findViewById(R.id.tv_kind_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(activity ?: parent.context)
        return Holder(inflater.inflate(R.layout.item_kind, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.label.text = item.label
        // The position is read when the tap happens rather than captured at bind time, so a row
        // that moved since binding reports where it is now. A removed row gives
        // RecyclerView.NO_POSITION (-1), and that value is passed on as is.
        holder.itemView.setOnClickListener { listener.onKindSelected(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
