/*
 * Shows city search results with a name and a description in each row, and rows alternate between
 * two background colors. Tapping a row posts an OnSelectedCityEvent carrying that city's name on
 * the shared event bus, so any subscriber learns which city was chosen. The adapter itself does
 * not register on the bus; it only posts.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.singlerow.SingleRowCitiesSearch;

import java.util.List;

public class ResultCitiesListAdapter extends RecyclerView.Adapter<ResultCitiesListAdapter.ViewHolder> {

    /**
     * Bus event that carries only the chosen city's name. As a non-static inner class, each
     * instance also keeps a reference to the adapter.
     */
    public class OnSelectedCityEvent{
        public String citySelected;
        public OnSelectedCityEvent(String citySelected) {
            this.citySelected = citySelected;
        }
    }

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    private List<SingleRowCitiesSearch> mValues;

    public ResultCitiesListAdapter(Context context, List<SingleRowCitiesSearch> items) {
        // Uses the platform's selectableItemBackground attribute; onCreateViewHolder applies the
        // resolved resource id to each row.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
    }

    public SingleRowCitiesSearch getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_city, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The name is read when the row is clicked, from the
                                                // position captured when the row was bound.
                                                BusManager.getInstance().post(new OnSelectedCityEvent(mValues.get(position).getName()));
                                            }
                                        });

        holder.mNameCityView.setText(mValues.get(position).getName());
        holder.mInfoCityView.setText(mValues.get(position).getDescription());

        // Set on every bind because recycled rows keep their old color; position 0 is white,
        // position 1 gets the transactionHistoryRow shade, and so on.
        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor((com.renrafen.vending.R.color.white)));
        } else {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor((com.renrafen.vending.R.color.transactionHistoryRow)));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameCityView;
        public final TextView mInfoCityView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameCityView = (TextView) view.findViewById(com.renrafen.vending.R.id.nameCityRow);
            mInfoCityView = (TextView) view.findViewById(com.renrafen.vending.R.id.infoCityRow);
        }
    }
}
