/*
 * Displays the stored scan history in a list backed by SelectableAdapter and passes the adapter's
 * events on to a host. initViews creates the adapter and initData attaches it to the list view.
 * Each onVisible then reloads records from ScanHistoryManager through refreshList, which switches
 * between the list and an empty-state group and reports the total to the CountListener.
 * refreshList needs the adapter and both views to be set first. A click opens a result screen for
 * a record, and the public methods let the host drive multi-selection and deletion.
 */
package app.history.ui;

import logging.ErrorLogger;

import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import app.barcode.convert.FormatMapper;

import history.ScanHistory;

import java.util.List;


import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.ScanHistoryManager;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity;

import resids.ScanResultModel;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/**
 * Shows the stored scan history and reports the total and selection-mode changes to CountListener.
 */
public class HistoryFragment extends BaseFragment implements SelectableAdapter.ItemListener {

    private RecyclerView recyclerView;
    private SelectableAdapter adapter;

    /**
     * The last list loaded from ScanHistoryManager. deleteSelected uses it only to check that
     * something is shown.
     */
    private List<ScanHistory> records;
    private Group emptyGroup;

    public interface CountListener {
        void onTotalCountChanged(int count);
        void onSelectionModeChanged(int mode);
    }

    /**
     * This listener is optional, and each callback is skipped while it is null.
     */
    private CountListener countListener;

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    /**
     * For a null or empty result the adapter keeps its previous rows, which are only hidden. The
     * total is reported for an empty list (0) but not for null.
     */
    private void refreshList() {
        records = ScanHistoryManager.getInstance(getActivity()).getRecords();
        if (records != null && !records.isEmpty()) {
            adapter.setItems(getActivity(), records);
            recyclerView.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
        }
        // 通知总数更新
        if (countListener != null && records != null) {
            countListener.onTotalCountChanged(records.size());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initViews() {
        adapter = new SelectableAdapter(getActivity(), this);
    }

    @Override
    public void initData() {
        emptyGroup = findView(R.id.group_empty);
        recyclerView = findView(R.id.rv_history);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onVisible() {
        // 刷新view
        refreshList();
        super.onVisible();
    }

    /**
     * The adapter calls this only when a long press moves it from mode 1 to mode 2. setMode below
     * changes the adapter's mode without this callback.
     */
    @Override
    public void onModeChanged(int mode) {
        // 通知模式变化（这里通过回调更新状态）
        if (countListener != null) {
            countListener.onSelectionModeChanged(mode);
        }
    }

    @Override
    public void onItemOpened(int position, ScanHistory item) {
        // Returns quietly when the fragment has no activity, because starting the result screen
        // needs one.
        if (item == null || getActivity() == null) {
            return;
        }
        // The opened result is stamped with the current time rather than the record's time. Any
        // exception from mapping the format or starting the screen is logged instead of
        // propagating.
        try {
            ScanResultModel resultModel = new ScanResultModel(
                    System.currentTimeMillis(),
                    FormatMapper.fromZxingFormat(item.getBarcodeFormat()),
                    item.getRawContent()
            );
            ScanResultActivity.start(getActivity(), resultModel, ScanResultActivity.ScanSource.History);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setMode(int mode) {
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    public void deleteSelected() {
        // After removal the rows are rebuilt from the fresh list, so every remaining row starts
        // unchecked while the adapter stays in its current mode. refreshList then reloads once
        // more, updates visibility and reports the new total.
        if (adapter != null && records != null && !records.isEmpty()) {
            List<ScanHistory> selectedList = adapter.getSelectedRecords();
            ScanHistoryManager.getInstance(getActivity()).removeRecords(selectedList);
            records = ScanHistoryManager.getInstance(getActivity()).getRecords();
            if (adapter != null) {
                adapter.setItems(getActivity(), records);
            }
            refreshList();
        }
    }

    /**
     * Returns 0 until initViews has created the adapter.
     */
    public int getSelectedCount() {
        return adapter == null ? 0 : adapter.getSelectedCount();
    }

    public void toggleSelectAll() {
        if (adapter != null) {
            adapter.toggleSelectAll();
        }
    }

}
