/*
 * Shows a filterable list of sold-out report types. Rows are read from mFilteredList, which at
 * first is the same list object as the full list and is later replaced by the filter's results.
 * Disabled items show no click action and are drawn as not activated.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.model.singlerow.SingleRowReportSoldoutType;

import java.util.ArrayList;
import java.util.List;

public class ReportSoldoutListAdapter extends RecyclerView.Adapter<ReportSoldoutListAdapter.ViewHolder>  implements Filterable {
    private int mBackground = new TypedValue().resourceId;

    private List<SingleRowReportSoldoutType> mProductList;
    private final Context mContext;
    private ProductFilter productFilter;
    private ArrayList<SingleRowReportSoldoutType> mFilteredList;

    public ReportSoldoutListAdapter(Context context, List<SingleRowReportSoldoutType> list) {
        mProductList = list;
        // The cast requires the caller to pass an ArrayList, otherwise it throws
        // ClassCastException. Until a filter runs, both fields point to the same list.
        mFilteredList = (ArrayList<SingleRowReportSoldoutType>) mProductList;

        mContext = context;
        // Creates the filter eagerly; the returned value is not needed here.
        getFilter();
    }
    public SingleRowReportSoldoutType getValueAt(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_report_soldout, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SingleRowReportSoldoutType item = mFilteredList.get(position);
        holder.mTitleRow.setText(item.getText());

        if (item.isDisabled()) {
            // recycled rows may still carry the listener of an enabled item
            holder.mView.setOnClickListener(null);
            // The activated flag is the state a selector on the title can use to style enabled and
            // disabled rows differently.
            holder.mTitleRow.setActivated(false);
        } else {
            holder.mView.setOnClickListener(item.getClickListener());
            holder.mTitleRow.setActivated(true);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every caller shares one filter.
        if (productFilter == null){
            productFilter = new ProductFilter();
        }

        return productFilter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleRow;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleRow = view.findViewById(R.id.titleRow);
        }
    }

    private class ProductFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty constraint returns the full list object itself, not a copy.
            if(constraint != null && constraint.length() > 0){

                ArrayList<SingleRowReportSoldoutType> tempList=new ArrayList<SingleRowReportSoldoutType>();

                for (SingleRowReportSoldoutType product : mProductList){
                    // Case-insensitive substring match; for example the constraint "col" keeps an
                    // item whose text is "Cola Zero".
                    if(product.getText().toLowerCase().contains(constraint.toString().toLowerCase())){
                        tempList.add(product);
                    }
                }
                results.count = tempList.size();
                results.values = tempList;

            }else {
                results.count = mProductList.size();
                results.values = mProductList;
            }

            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so the list swap and refresh happen where views may change.
            mFilteredList = (ArrayList<SingleRowReportSoldoutType>) results.values;
            notifyDataSetChanged();
        }
    }

}
