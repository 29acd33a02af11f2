/*
 * Binds service cards into list_item_service_card rows. Each row gets its name and message texts,
 * an icon, the card's enabled state and the card's own click listener. The icon either loads from
 * the card's address with the card's drawable as placeholder and fallback, or is simply that
 * drawable. The list belongs to the caller and is read on each bind.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.model.singlerow.SingleServiceCard;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The cards of the services tab: name, message and icon of each service; a tap runs the card's own
 * action.
 */
public class ServicesCardAdapter extends RecyclerView.Adapter<ServicesCardAdapter.ViewHolder> {

    /**
     * The caller's list is held as is; a change needs a notify call to show.
     */
    private final List<SingleServiceCard> mValues;
    private final Context mContext;

    public ServicesCardAdapter(Context context, List<SingleServiceCard> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_service_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SingleServiceCard card = mValues.get(position);
        holder.mServiceName.setText(card.getmServiceName());
        holder.mServiceMessage.setText(card.getmServiceMessage());
        // The drawable stands until the service's own picture loads, and stays if it does not.
        if (card.getmIconUrl() != null && !card.getmIconUrl().isEmpty()) {
            Picasso.get().load(card.getmIconUrl()).placeholder(card.getmIconInt()).error(card.getmIconInt())
                    .into(holder.mServiceIcon);
        } else {
            // With no address, no Picasso request is made and the drawable is set straight away.
            holder.mServiceIcon.setImageResource(card.getmIconInt());
        }
        // A disabled row still gets the listener below, but Android does not deliver taps on a
        // disabled view, so its action does not run.
        holder.mView.setEnabled(card.ismServiceEnabled());
        // The listener is set on every bind, even when it is null, so a reused holder never keeps
        // another card's action.
        holder.mView.setOnClickListener(card.getmServiceOnClickListener());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mServiceName;
        public final TextView mServiceMessage;
        public final ImageView mServiceIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mServiceName = view.findViewById(R.id.service_name);
            mServiceMessage = view.findViewById(R.id.service_message);
            mServiceIcon = view.findViewById(R.id.service_icon);
        }
    }
}
