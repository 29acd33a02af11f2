/*
 * Binds a list of club rows into a RecyclerView, with one list_item_club view per row. Each bind
 * fills the name, points, member count and icon from the row model. It then picks a threshold or
 * leader label and icon from whether the club is a parent, the user's position and the next
 * threshold. It also opens the default Realm to find the current wallet's club, shows an overlay
 * on the matching row, and alternates row backgrounds by position. The list passed to the
 * constructor is kept by reference, and getItemCount and getValueAt read it directly.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.singlerow.SingleClubListRow;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;

import io.realm.Realm;

import com.renrafen.vending.R;

import java.util.List;

public class ClubsListAdapter extends RecyclerView.Adapter<ClubsListAdapter.ViewHolder> {

    /**
     * Target for the theme attribute lookup in the constructor; only its resourceId is used
     * afterwards.
     */
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Drawable resource id resolved from selectableItemBackground with resolveRefs true, applied
     * to every view created in onCreateViewHolder.
     */
    private int mBackground;
    private List<SingleClubListRow> mValues;
    private Context mContext;

    private static final String TAG = "ClubsListAdapter";

    /**
     * Caches the child views of one inflated row so onBindViewHolder can set them without repeated
     * lookups; an id missing from the layout leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mClubName;
        public final TextView mUserPoints;
        public final TextView mClubThreshold;
        public final ImageView mImageView;
        public final RelativeLayout mTextRow;
        public final RelativeLayout mCurrentClubOverlay;
        public final TextView mClubUsersNum;
        public final RelativeLayout mClubUsersNumContainer;
        public final ImageView mUsersNumberIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mClubName = view.findViewById(com.renrafen.vending.R.id.clubName);
            mUserPoints = view.findViewById(com.renrafen.vending.R.id.userPoints);
            mClubThreshold = view.findViewById(com.renrafen.vending.R.id.clubThreshold);
            mCurrentClubOverlay = view.findViewById(com.renrafen.vending.R.id.currentClubOverlay);
            mImageView = view.findViewById(com.renrafen.vending.R.id.iconRow);
            mTextRow = view.findViewById(com.renrafen.vending.R.id.textRow);
            mClubUsersNum = view.findViewById(com.renrafen.vending.R.id.clubUsersNum);
            mUsersNumberIcon = view.findViewById(com.renrafen.vending.R.id.usersNumberIcon);
            mClubUsersNumContainer = view.findViewById(com.renrafen.vending.R.id.clubUsersNumContainer);
        }
    }

    public ClubsListAdapter(Context context, List<SingleClubListRow> items) {
        BusManager.getInstance().register(this);
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mContext = context;
        mValues = items;
    }

    /**
     * Returns the row at the given adapter position; an index outside 0 to size minus 1 throws
     * from List.get.
     */
    public SingleClubListRow getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrafen.vending.R.layout.list_item_club, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    /**
     * Shows the club state based on the user position and next threshold:
     * a null user position means the user is not ranked in that club.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Starts from the club's own icon, which the branches below may replace; because holders
        // are recycled, this reset keeps a previous row's inactive or leader icon from carrying
        // over.
        holder.mImageView.setImageDrawable(mValues.get(position).getClubIcon());
        // A non-parent club with no user position and a positive next threshold shows the
        // threshold text and the inactive icon. A positive threshold with a user position shows
        // the leader text and the leader icon. A null or non-positive threshold leaves the text
        // empty and the club's own icon in place.
        holder.mClubThreshold.setText("");
        if(!mValues.get(position).isParentClub()) {
            if (mValues.get(position).getClubUserPosition() == null && mValues.get(position).getClubNextThreshold() != null &&
                    mValues.get(position).getClubNextThreshold() > 0) {
                holder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_club_icon_inactive));
                holder.mClubThreshold.setText(mValues.get(position).getClubNextThreshold() + " "+ mContext.getString(com.renrafen.vending.R.string.disable_club_ph));
            }
            else if (mValues.get(position).getClubNextThreshold() != null && mValues.get(position).getClubNextThreshold() != null &&
                    mValues.get(position).getClubNextThreshold() > 0){
                holder.mClubThreshold.setText(mContext.getString(com.renrafen.vending.R.string.leader_ph));
                holder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_club_icon_leader));
            }
        } else if (mValues.get(position).isParentClub()) {
            if(mValues.get(position).getClubUserPosition() == null) {
                if(mValues.get(position).getClubNextThreshold() != null) {
                    holder.mClubThreshold.setText(mValues.get(position).getClubNextThreshold() + " "+ mContext.getString(com.renrafen.vending.R.string.disable_club_ph));
                }

            } else if(mValues.get(position).getClubUserPosition() != null && mValues.get(position).getClubUserPosition().equals(1)) {
                if (mValues.get(position).getClubUserPosition() != null && mValues.get(position).getClubUserPosition().equals(1)) {
                    holder.mClubThreshold.setText(mContext.getString(com.renrafen.vending.R.string.leader_ph));
                }
            }
        }

        // The click action comes from the row model, so each row carries its own behaviour.
        holder.mView.setOnClickListener(mValues.get(position).getClickListener());
        holder.mClubName.setText(mValues.get(position).getClubName());
        holder.mUserPoints.setText(String.format("%d", mValues.get(position).getClubUserPoint()));
        holder.mClubUsersNum.setText(String.format("%d", mValues.get(position).getClubUsersNum()));
        // Opens the default Realm for this bind only and closes it when the block ends; the wallet
        // and club entities are read inside the block because they belong to that instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                CurrentClubRealmEntity currentClub = currentWallet.getCurrentClubEntity();
                // The row's club id is a string and must parse as an integer, or parseInt throws
                // NumberFormatException; the overlay shows only when the parsed id equals the
                // stored current club id.
                if (currentClub != null && Integer.parseInt(mValues.get(position).getClubId()) == currentClub.getClubId()) {
                    holder.mCurrentClubOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.mCurrentClubOverlay.setVisibility(View.GONE);
                }
            }
        }
        // Member-count badge: the primary-coloured background for parent clubs, the regular one
        // for all others.
        if (mValues.get(position).isParentClub()) {
            holder.mClubUsersNumContainer.setBackground(ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.button_primary_col));
        } else {
            holder.mClubUsersNumContainer.setBackground(ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.button_reg_col));
        }

        // Stripes the text area by adapter position: even positions are white and odd ones use
        // transactionHistoryRow; for example, position 3 gives 3 % 2 = 1 and the tinted colour.
        if (position%2==0){
            holder.mTextRow.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.white));
        } else {
            holder.mTextRow.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
