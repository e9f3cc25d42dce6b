/*
 * Shows scan results as rows, each with an icon and a label chosen from the parsed result's type,
 * and the raw text underneath. Every bind parses its result again with the shared view config. A
 * row click reports the position captured at bind time to the single listener set through
 * setOnItemClickListener, if one is set.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import parser.ResultViewConfig
import parser.ResultParser
import resids.ScanResultModel
import app.scan2.BarcodeTypeMapper
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

class MultiResultAdapter(
    private val activity: Activity,
    private val items: List<ScanResultModel>?,
    private val viewConfig: ResultViewConfig
) : RecyclerView.Adapter<MultiResultAdapter.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When items is null, getItemCount returns 0, so binding never reaches this unwrap with a
        // null list.
        val result = items!![position]
        val parsed = ResultParser.parse(activity, result, viewConfig)
        // A null parse result passes a null type to both mapper calls.
        holder.icon.setImageResource(BarcodeTypeMapper.getFormatIconRes(parsed?.info()?.type()))
        holder.title.setText(BarcodeTypeMapper.getFormatLabelRes(parsed?.info()?.type()))
        holder.subtitle.setText(result.text)
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClicked(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_multi_result, parent, false))
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items.size
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val title: TextView
        val subtitle: TextView

        init {
            this.icon = view.findViewById<ImageView>(R.id.itemIcon)
            this.title = view.findViewById<TextView>(R.id.itemTitle)
            this.subtitle = view.findViewById<TextView>(R.id.itemSubtitle)
        }
    }
}
