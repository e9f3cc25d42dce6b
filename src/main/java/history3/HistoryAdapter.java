/*
 * Backs a vertical list of created-code history records and keeps a selection flag for each row
 * for bulk actions. setItems turns each non-null record into an Item that holds its icon, title,
 * subtitle and a selected flag. The adapter runs in one of two modes kept in a shared field. In
 * mode 1 a tap passes the record to the SelectionListener, and a long press switches to mode 2. In
 * mode 2 taps and long presses toggle selection, and each row shows a checkbox in place of its
 * action icon. Callers read the outcome through getSelectedCount and getSelectedItems.
 */
package history3;

import logging.ErrorLogger;


import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import history.CreateHistory;

import app.barcode.convert.FormatMapper;

import java.util.ArrayList;
import java.util.List;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateFormatRes;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Receives the mode switch started by a long press and the taps made in mode 1.
     */
    public interface SelectionListener {
        void onModeChanged(int mode);

        void onItemClick(int position, CreateHistory item);
    }

    private final LayoutInflater inflater;
    private final SelectionListener listener;

    /**
     * Replaced, not cleared, on each setItems call, so selection flags do not survive a reload.
     * Positions index this list, not the caller's input list.
     */
    private List<Item> items;

    /**
     * 1 = normal, 2 = selection
     */
    private int mode = 1;

    /**
     * The listener may be null, and every callback site checks it before use.
     */
    public HistoryAdapter(Context context, SelectionListener listener) {
        items = new ArrayList<>();

        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns true in every case, which consumes the long press so the click listener does not
     * also fire. A press on a row with no adapter position does nothing.
     */
    private boolean onItemLongClick(ItemViewHolder holder, View v) {
        try {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition < 0) {
                return true;
            }

            // In mode 1 a long press enters selection mode with only the pressed row selected:
            // pressing row 3 clears every flag, then sets row 3 alone.
            if (mode == 1) {
                mode = 2;

                for (Item it : items) {
                    it.selected = false;
                }
                if (adapterPosition < items.size()) {
                    items.get(adapterPosition).selected = true;
                }

                // The whole list is redrawn because every row swaps its action icon for a
                // checkbox.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onModeChanged(2);
                }
            }
            else {
                // Already in selection mode, a long press acts like a tap and flips that one row.
                if (adapterPosition < items.size()) {
                    items.get(adapterPosition).selected = !(items.get(adapterPosition).selected);
                    notifyItemChanged(adapterPosition);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        return true;
    }

    /**
     * A row with no adapter position, such as one being removed, is ignored here as it is for long
     * presses.
     */
    private void onItemClick(ItemViewHolder holder, View v) {
        try {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }

            if (mode == 1) {
                // The size check keeps a stale position from indexing past the current list.
                if (listener != null && adapterPosition < items.size()) {
                    listener.onItemClick(adapterPosition, items.get(adapterPosition).record);
                }
            }
            else {
                if (adapterPosition < items.size()) {
                    items.get(adapterPosition).selected = !(items.get(adapterPosition).selected);
                    notifyItemChanged(adapterPosition);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Null entries are dropped, so the list can be shorter than the input and positions refer to
     * non-null entries only. Every rebuilt row starts unselected. The title comes from activity
     * resources.
     */
    private void buildItems(Activity activity, List<CreateHistory> histories) {

        items = new ArrayList<>(histories.size());

        Item item;
        for (CreateHistory record : histories) {

            item = new Item();
            item.record = record;

            if (record == null) {
                continue;
            }

            // The record's kind is mapped to a create format, which selects both the icon resource
            // and the name string resource.
            item.icon = CreateFormatRes.getIconRes(FormatMapper.toCreateFormat(record.getKind()));
            item.title = activity.getResources().getString(CreateFormatRes.getNameRes(FormatMapper.toCreateFormat(record.getKind())));
            item.subtitle = record.getDisplayContent();
            item.selected = false;

            items.add(item);
        }
    }

    /**
     * Counts the flags one by one and returns 0 for a null or empty list.
     */
    public int getSelectedCount() {

        if (items == null || items.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (final Item item : items) {
            if (item.selected) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns records in list order, so rows 0 and 2 selected give record 0 then record 2. The
     * list is empty when nothing is selected.
     */
    public List<CreateHistory> getSelectedItems() {

        List<CreateHistory> selected = new ArrayList<>();

        for (Item item : items) {
            if (item.selected) {
                selected.add(item.record);
            }
        }

        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void toggleSelectAll() {
        // 如果是全选所有，那么就全部反选
        // 如果不是，那么就全部选中
        boolean allSelected = true;
        // An empty list leaves allSelected true, and the loop below then changes nothing.
        for (final Item item : items) {
            if (!(item.selected)) {
                allSelected = false;
                break;
            }
        }
        // With flags true, false, true, allSelected is false, so all three become true. With three
        // true flags, all three become false.
        for (final Item item : items) {
            item.selected = !allSelected;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the records and redraws all of them, which also clears every
     * selection.
     */
    public void setItems(Activity activity, List<CreateHistory> items) {
        buildItems(activity, items);
        notifyDataSetChanged();
    }

    /**
     * Setting the current mode again does nothing, so selections survive. A real change clears all
     * flags. Unlike a long press, this path does not call onModeChanged.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;

            for (Item it : items) {
                it.selected = false;
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Listeners are set again on every bind and capture the holder, not the position, so a
            // click reads the holder's position at click time.
            holder.itemView.setOnLongClickListener((View v) -> {
                return onItemLongClick(viewHolder, v);
            });
            holder.itemView.setOnClickListener((View v) -> onItemClick(viewHolder, v));

            try {
                // The row is read by the holder's adapter position rather than the position
                // argument. Any lookup or view failure is logged, and the row keeps what it showed
                // before.
                Item item = items.get(viewHolder.getAdapterPosition());

                viewHolder.icon.setImageResource(item.icon);
                viewHolder.title.setText(item.title);
                viewHolder.subtitle.setText(item.subtitle);
                if (mode == 1) {
                    viewHolder.actionIcon.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                else {
                    viewHolder.actionIcon.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // The checkbox is updated only in mode 2. In mode 1 it is hidden and its
                    // checked state is left as it was.
                    viewHolder.checkBox.setChecked(item.selected);
                }
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_create_history, parent, false));
    }

    /**
     * Finds the five row views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView icon;
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatImageView actionIcon;
        AppCompatCheckBox checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivIcon);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
            actionIcon = itemView.findViewById(R.id.ivAction);
            checkBox = itemView.findViewById(R.id.cbSelect);
        }
    }

    /**
     * One row: the source record, the display values computed once in buildItems, and the
     * selection flag changed by clicks and the bulk methods.
     */
    static class Item {
        CreateHistory record;
        int icon;
        String title;
        String subtitle;
        boolean selected;
    }
}
