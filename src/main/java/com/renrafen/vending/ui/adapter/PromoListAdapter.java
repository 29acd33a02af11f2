/*
 * Binds promotion rows to the views of list_item_promos. Each row gets its title, description and
 * expiry text, an icon loaded with Picasso when the promotion has one, and the promotion's own
 * click listener. The active flag decides both the row's opacity and whether it gets the listener.
 * The list belongs to the caller and is read on each bind.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.model.singlerow.SingleRowPromo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter of the promotions list: icon, title, description and expiry of each promotion. An
 * inactive row is dimmed and takes no taps.
 */
public class PromoListAdapter extends RecyclerView.Adapter<PromoListAdapter.ViewHolder> {

    /**
     * The caller's list is held as is; the adapter never changes it.
     */
    private final List<SingleRowPromo> mValues;

    public PromoListAdapter(Context context, List<SingleRowPromo> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_promos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SingleRowPromo promo = mValues.get(position);
        holder.mTitleView.setText(promo.getPromoTitle());
        holder.mDescriptionView.setText(promo.getPromoDescription());
        holder.mExpireView.setText(promo.getPromoExpireTime());
        // A null or empty icon address skips the load, since Picasso rejects an empty path.
        if (!TextUtils.isEmpty(promo.getPromoIcon())) {
            Picasso.get().load(promo.getPromoIcon()).into(holder.mIconView);
        }
        // Inactive rows are drawn at 0.5 opacity and active ones at 1. Both values are set on
        // every bind, because holders are reused.
        holder.mView.setAlpha(promo.getPromoActive() ? 1f : 0.5f);
        // Setting null for an inactive row matters on reuse: a holder that last showed an active
        // promotion would otherwise keep that promotion's listener.
        holder.mView.setOnClickListener(promo.getPromoActive() ? promo.getClickListener() : null);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIconView;
        public final TextView mTitleView;
        public final TextView mDescriptionView;
        public final TextView mExpireView;

        /**
         * Views are looked up once per holder, not on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIconView = view.findViewById(R.id.promoIcon);
            mTitleView = view.findViewById(R.id.promoTitle);
            mDescriptionView = view.findViewById(R.id.promoDescription);
            mExpireView = view.findViewById(R.id.promoExpireTime);
        }
    }
}
