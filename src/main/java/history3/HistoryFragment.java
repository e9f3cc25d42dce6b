/*
 * Shows the created-code history in a list, or an empty-state group when the database returns no
 * records, and relays adapter events to a host through CountListener. initViews creates the
 * adapter, initData attaches it to the RecyclerView, and every onVisible reloads the records from
 * HistoryDatabase. A tap opens a record in CreateResultActivity. The host drives selection mode,
 * select all and deletion through the public methods, which forward to the adapter.
 */
package history3;

import scan.ScanResult;

import logging.ErrorLogger;


import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import app.barcode.convert.FormatMapper;

import history.CreateHistory;

import java.util.List;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.data.room.HistoryDatabase;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateResultActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class HistoryFragment extends BaseFragment implements HistoryAdapter.SelectionListener {

    public interface CountListener {

        void onCountChanged(final int size);

        void onSelectionModeChanged(final int mode);
    }

    private Group emptyView;
    private HistoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The last list read from the database. deleteSelected uses it only to check that there is
     * something to delete.
     */
    private List<CreateHistory> items;

    private CountListener countListener;

    /**
     * When no records are found, the adapter is not updated and only the visibility flips. The
     * count listener still gets the size, including 0, unless the query returned null.
     */
    private void loadItems() {
        items = HistoryDatabase.getInstance(requireActivity()).getAll();

        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            adapter.setItems(requireActivity(), items);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (countListener != null && items != null) {
            countListener.onCountChanged(items.size());
        }
    }

    @Override
    public void onModeChanged(int mode) {
        if (countListener != null) {
            countListener.onSelectionModeChanged(mode);
        }
    }

    @Override
    public void onItemClick(int position, CreateHistory item) {
        // Rebuilds a ScanResult from the stored raw content, kind and display text, then opens the
        // result screen in History mode.
        if (item == null) {
            return;
        }

        try {
            ScanResult result = new ScanResult();
            result.setRawContent(item.getRawContent());
            result.setFormat(FormatMapper.toCreateFormat(item.getKind()));
            result.setDisplayContent(item.getDisplayContent());

            CreateResultActivity.start(requireActivity(), result, CreateResultActivity.Mode.History);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_history;
    }

    @Override
    public void initViews() {
        adapter = new HistoryAdapter(requireActivity(), this);
    }

    @Override
    public void initData() {
        emptyView = findView(R.id.groupEmpty);
        recyclerView = findView(R.id.rvHistory);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onVisible() {
        // Reloading before the base class runs means records added elsewhere appear each time the
        // page is shown.
        loadItems();
        super.onVisible();
    }

    public void setMode(int mode) {
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    /**
     * Deletes the adapter's selected records, then rebuilds the list. The final loadItems also
     * updates the empty state and the count.
     */
    public void deleteSelected() {
        if (adapter != null && items != null && !items.isEmpty()) {
            HistoryDatabase.getInstance(requireActivity()).delete(adapter.getSelectedItems());

            items = HistoryDatabase.getInstance(requireActivity()).getAll();

            if (adapter != null) {
                adapter.setItems(requireActivity(), items);
            }

            loadItems();
        }
    }

    public int getSelectedCount() {
        if (adapter == null) return 0;
        return adapter.getSelectedCount();
    }

    public void toggleSelectAll() {
        if (adapter != null) {
            adapter.toggleSelectAll();
        }
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }
}
