/*
 * Lists country entries in a RecyclerView, binding each entry's country number into a single text
 * row. A tap passes the tapped entry to CountrySelectListener and then calls onSelectionDone, in
 * that order. A null list shows as empty.
 */
package account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtils2;

import com.jftech.jficsee.R;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

public class CountryAdapter  extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    public Context context;
    public List<PhoneLocalResp> countries;


    public CountrySelectListener listener;

    public CountryAdapter(Context context, List<PhoneLocalResp> countries, CountrySelectListener listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_recycle_register_country,parent,false);
        return new CountryViewHolder(v);
    }

    /**
     * Reports selection and completion back to back, using the position captured when the row was
     * bound.
     */
    private void onItemClick(int position, View view) {
        listener.onCountrySelected(countries.get(position));
        listener.onSelectionDone();
        LogUtils2.logInfo("apple+country","--"+position);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.countryText.setText(countries.get(position).getCountryNum());
        LogUtils2.logInfo("apple-country",countries.get(position).getCountryNum());
        // The click listener is replaced on each bind, so a recycled holder reports the position
        // it was last bound to.
        holder.itemView.setOnClickListener(v -> onItemClick(position,v));
    }

    @Override
    public int getItemCount() {
        if(countries==null) return 0;
        return countries.size();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryText;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            countryText=itemView.findViewById(R.id.tv_country_tel_item);
        }
    }


}
