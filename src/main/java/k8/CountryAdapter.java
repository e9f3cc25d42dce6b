package k8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/**
 * The country-code picker of the WhatsApp and Viber forms. Each entry is "name_code", such as
 * "Canada_+1"; a row shows the name and the code, and a tap hands the code to the listener.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> implements Filterable {

    public interface OnCountrySelectedListener {
        void onCountrySelected(String code);
    }

    private final Context context;
    private final OnCountrySelectedListener listener;
    private final List<String> countries;
    private List<String> shown;

    public CountryAdapter(Context context, OnCountrySelectedListener listener, List<String> countries) {
        this.context = context;
        this.listener = listener;
        this.countries = countries;
        this.shown = countries;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String entry = shown.get(position);
        int split = entry.lastIndexOf('_');
        String code = entry.substring(split + 1);
        holder.name.setText(entry.substring(0, split));
        holder.code.setText(code);
        holder.itemView.setOnClickListener(v -> listener.onCountrySelected(code));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * Keeps the entries whose name or code contains the text, ignoring case ("can" keeps
     * "Canada_+1", "+44" keeps "United Kingdom_+44").
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase(Locale.ROOT);
                List<String> matches = new ArrayList<>();
                for (String entry : countries) {
                    if (entry.toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(entry);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_country_name);
            code = itemView.findViewById(R.id.tv_country_code);
        }
    }
}
