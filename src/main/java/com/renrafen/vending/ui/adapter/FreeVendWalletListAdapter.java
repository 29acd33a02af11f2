/*
 * Binds free-vend wallet rows to view-binding holders. Each row shows its name, a fixed quantity
 * label, the count as text, and an icon that Picasso loads from the row's icon address. The
 * adapter reads the caller's list on every bind, so the caller must notify the adapter after
 * changing that list.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.databinding.HolderFreeVendCardItemBinding;
import com.renrafen.vending.model.singlerow.SingleFreeVendWalletListRow;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the free-vend list: the kind's name, how many the wallet holds, and its icon loaded from
 * the row's address.
 */
public class FreeVendWalletListAdapter extends RecyclerView.Adapter<FreeVendWalletListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list is held as is, and later changes show up only after a notify call.
     */
    private final List<SingleFreeVendWalletListRow> mValues;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final HolderFreeVendCardItemBinding binding;

        ViewHolder(HolderFreeVendCardItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public FreeVendWalletListAdapter(Context context, List<SingleFreeVendWalletListRow> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToParent false because RecyclerView adds the row itself.
        return new ViewHolder(HolderFreeVendCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SingleFreeVendWalletListRow row = mValues.get(position);
        holder.binding.freeVendTitle.setText(row.getFreeVendWalletName());
        holder.binding.itemMessage.setText(mContext.getString(R.string.free_vend_quantity));
        // The count is an int and is turned into text here; passing the int straight to setText
        // would make Android read it as a string resource id.
        holder.binding.freeVendSubtitle.setText(Integer.toString(row.getFreeVendWalletNum()));
        // Picasso cancels any earlier load into the same ImageView, so a recycled holder does not
        // receive the previous row's icon late.
        Picasso.get().load(row.getFreeVendIconUrl()).into(holder.binding.freeVendImage);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
