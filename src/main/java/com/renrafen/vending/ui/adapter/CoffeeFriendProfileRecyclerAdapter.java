/*
 * Shows a profile as a list of rows, each with an icon, a title and a value, inflated from
 * list_item_profile with the theme's selectable background. The adapter keeps the caller's list by
 * reference and only reads from it. onBindViewHolder copies the three fields of each item and
 * alternates the row colour by position.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.model.singlerow.SingleRowProfileInfo;

import com.renrafen.vending.R;

import java.util.List;

public class CoffeeFriendProfileRecyclerAdapter extends RecyclerView.Adapter<CoffeeFriendProfileRecyclerAdapter.ViewHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<SingleRowProfileInfo> mValues;
    private Context mContext;

    /**
     * Holds the icon, title and value views of one row, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTitleRow;
        public final TextView mValueRow;
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(com.renrafen.vending.R.id.iconRow);
            mTitleRow = view.findViewById(com.renrafen.vending.R.id.titleRow);
            mValueRow = view.findViewById(com.renrafen.vending.R.id.valueRow);
        }

    }

    public CoffeeFriendProfileRecyclerAdapter(Context context, List<SingleRowProfileInfo> items) {
        // Resolves the theme's selectableItemBackground to a drawable resource id so that every
        // created row gets the same pressed-state background.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
        mContext = context;
    }

    public SingleRowProfileInfo getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrafen.vending.R.layout.list_item_profile, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The icon is an int resource id from the model, so it is set with setImageResource rather
        // than as a drawable.
        holder.mImageView.setImageResource(mValues.get(position).getIcon());
        holder.mTitleRow.setText(mValues.get(position).getTitle());
        holder.mValueRow.setText(mValues.get(position).getValue());
        // Colours the whole row view by position: even positions are white and odd ones
        // transactionHistoryRow, so position 0 is white and position 1 is tinted.
        if (position%2==0){
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.white));
        } else {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
