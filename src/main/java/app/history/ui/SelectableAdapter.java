/*
 * Turns scan-history records into selectable rows with two modes: mode 1 shows a menu icon on each
 * row, and any other value shows a checkbox. setItems converts the records into RowItem snapshots
 * holding an icon, a label, display text and a checked flag; the bind, click and selection code
 * read only these snapshots. A long press in mode 1 enters mode 2 with just the pressed row
 * checked and tells the ItemListener. From then on, clicks and long presses toggle rows, while a
 * click in mode 1 opens the record instead.
 */
package app.history.ui;

import logging.ErrorLogger;


import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import history.ScanHistory;

import java.util.ArrayList;
import java.util.List;

import app.scan2.BarcodeTypeMapper;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class SelectableAdapter extends RecyclerView.Adapter {

    private final ItemListener listener;
    private final LayoutInflater inflater;

    // 1 = VIEW 模式, 2 = EDIT 模式（多选）
    private int mode = 1;

    /**
     * loadItems replaces this list as a whole rather than editing it. Click positions index this
     * list, not the caller's records.
     */
    private List<RowItem> items = new ArrayList<>();

    public SelectableAdapter(Context context, ItemListener listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_history, parent, false);
        return new RowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowHolder) {
            RowHolder rowHolder = (RowHolder) holder;
            // The listeners are attached again on every bind and read the holder's position only
            // when they fire, so a recycled holder acts on the row it currently shows.
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(rowHolder, v));
            holder.itemView.setOnClickListener(v -> onItemClick(rowHolder, v));
            try {
                // Uses getAdapterPosition instead of the position argument. A -1 here makes get
                // throw inside the try, so the error is only logged and the row keeps its old
                // content.
                RowItem rowItem = items.get(rowHolder.getAdapterPosition());
                rowHolder.icon.setImageResource(rowItem.iconResId);
                rowHolder.title.setText(rowItem.title);
                rowHolder.subtitle.setText(rowItem.subtitle);
                if (mode == 1) {
                    rowHolder.menuIcon.setVisibility(View.VISIBLE);
                    rowHolder.checkBox.setVisibility(View.GONE);
                } else {
                    rowHolder.menuIcon.setVisibility(View.GONE);
                    rowHolder.checkBox.setVisibility(View.VISIBLE);
                    // The checked state is applied only in checkbox mode, because the checkbox is
                    // hidden otherwise.
                    rowHolder.checkBox.setChecked(rowItem.checked);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean onItemLongClick(RowHolder rowHolder, View v) {
        try {
            int position = rowHolder.getAdapterPosition();
            // A holder that reports -1 has no row to act on.
            if (position < 0) {
                // Returning true consumes the long press, so the view's click listener does not
                // also fire for it.
                return true;
            }
            if (mode == 1) {
                // Entering multi-select clears every check first, so only the pressed row starts
                // selected. A full rebind is needed because every row swaps its menu icon for a
                // checkbox.
                mode = 2;
                for (RowItem rowItem : items) {
                    rowItem.checked = false;
                }
                if (position < items.size()) {
                    items.get(position).checked = true;
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeChanged(2);
                }
            } else {
                // 如果已经进入多选模式，则将点击到的项的 checked 取反
                if (position < items.size()) {
                    items.get(position).checked = !items.get(position).checked;
                    notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return true;
    }

    private void onItemClick(RowHolder rowHolder, View v) {
        try {
            int position = rowHolder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mode == 1) {
                // 在 VIEW 模式下点击项，直接打开详情页
                if (listener != null && position < items.size()) {
                    listener.onItemOpened(position, items.get(position).item);
                }
            } else {
                // EDIT 模式下点击切换选中状态
                if (position < items.size()) {
                    items.get(position).checked = !items.get(position).checked;
                    notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setItems(Activity activity, List<ScanHistory> items) {
        loadItems(activity, items);
        notifyDataSetChanged();
    }

    /**
     * Null records are skipped, so the row list can be shorter than the input and row positions
     * may not match input indices. Labels come from the activity's resources, so activity must be
     * non-null whenever any record is non-null.
     */
    private void loadItems(Activity activity, List<ScanHistory> items) {
        this.items = new ArrayList<>(items.size());
        for (ScanHistory item : items) {
            RowItem rowItem = new RowItem();
            rowItem.item = item;
            if (item == null) {
                continue;
            }
            rowItem.iconResId = BarcodeTypeMapper.getTypeIconRes(item.getContentType(), item.getBarcodeFormat());
            rowItem.title = activity.getResources().getString(BarcodeTypeMapper.getTypeLabelRes(item.getContentType(), item.getBarcodeFormat()));
            rowItem.subtitle = item.getDisplayContent();
            rowItem.checked = false;
            this.items.add(rowItem);
        }
    }

    /**
     * Any real change clears all checks and rebinds every row. Unlike a long press, it does not
     * call ItemListener.onModeChanged.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            for (RowItem item : items) {
                item.checked = false;
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (RowItem item : items) {
            if (item.checked) count++;
        }
        return count;
    }

    /**
     * Returns records in row order. The result never contains null, because loadItems skips null
     * records.
     */
    public List<ScanHistory> getSelectedRecords() {
        List<ScanHistory> selected = new ArrayList<>();
        for (RowItem item : items) {
            if (item.checked) {
                selected.add(item.item);
            }
        }
        return selected;
    }

    /**
     * Selects every row unless all are already checked, in which case it clears them all. For
     * example, with 3 rows of which 2 are checked, all become checked, and a second call unchecks
     * all 3. On an empty list allChecked stays true and nothing changes. It runs in either mode,
     * though the checks are visible only outside mode 1.
     */
    public void toggleSelectAll() {
        // 判断当前是否已经全部选中
        boolean allChecked = true;
        for (RowItem item : items) {
            if (!item.checked) {
                allChecked = false;
                break;
            }
        }
        // 如果已经全部选中则取消全选，否则全选
        boolean targetState = !allChecked;
        for (RowItem item : items) {
            item.checked = targetState;
        }
        notifyDataSetChanged();
    }

    class RowHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatImageView menuIcon;
        AppCompatCheckBox checkBox;

        RowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_content);
            menuIcon = itemView.findViewById(R.id.iv_more);
            checkBox = itemView.findViewById(R.id.cb_select);
        }
    }

    /**
     * A display snapshot of one record, built by loadItems. checked is the only field that changes
     * after loading.
     */
    static class RowItem {
        ScanHistory item;
        int iconResId;
        String title;
        String subtitle;
        boolean checked;
    }

    /**
     * onModeChanged is invoked only with 2, from a long press, and onItemOpened is invoked only in
     * mode 1.
     */
    public interface ItemListener {
        void onModeChanged(int mode);

        void onItemOpened(int position, ScanHistory item);
    }

}
