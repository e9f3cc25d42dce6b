package adapter

import actions.ResultAction
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listener.ValueListener
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R

/**
 * The result page's action buttons (open, copy, copy password, connect); a tap hands the action to
 * the listener.
 */
class ActionAdapter(private val context: Context, private val listener: ValueListener<ResultAction>) :
    RecyclerView.Adapter<ActionAdapter.ViewHolder>() {

    private val items = ArrayList<ResultAction>()

    fun setItems(list: List<ResultAction>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = items[position]
        holder.label.setText(
            when (action) {
                ResultAction.OPEN -> R.string.action_open
                ResultAction.COPY -> R.string.copy
                ResultAction.COPY_PASSWORD -> R.string.action_copy_password
                ResultAction.CONNECT_TO_NETWORK -> R.string.action_connect
            }
        )
        holder.itemView.setOnClickListener { listener.onValue(action) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tv_action)
    }
}
