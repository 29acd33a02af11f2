/*
 * Binds club ranking rows to a RecyclerView, giving leader rows and ordinary rows different
 * layouts. getItemViewType returns 1 for a leader and 0 otherwise, and onCreateViewHolder picks
 * the layout by that value. onBindViewHolder fills the name, pictures, points and position. It
 * also highlights the signed-in user, enables clicks only for coffee friends and alternates row
 * colours. The context passed in must be an Activity, because binding casts it for the picture
 * helpers.
 */
package com.renrafen.vending.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.singlerow.SingleClubRankRow;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.util.WidgetUtil;

import com.renrafen.vending.R;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.ViewHolder> {

    private static final String TAG = "RankListAdapter";
    /**
     * Must be an Activity: onBindViewHolder casts it for both picture helpers, so any other
     * Context type fails with ClassCastException on the first bind.
     */
    private Context mContext;
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    private List<SingleClubRankRow> mValues;

    public SingleClubRankRow getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Keeps the caller's list by reference, resolves the theme's selectable background once for
     * every inflated row, and registers the instance on the event bus.
     */
    public RankListAdapter(Context context, List<SingleClubRankRow> items) {
        BusManager.getInstance().register(this);

        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        //Show leader row
        if(viewType == 1)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.renrafen.vending.R.layout.list_item_club_leader_ranks, parent, false);
        //Show remaining rows without the leader
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.renrafen.vending.R.layout.list_item_club_ranks, parent, false);

        view.setBackgroundResource(mBackground);

        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        SingleClubRankRow mItem = mValues.get(position);

        //Leader
        if(mItem.isLeader())
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SingleClubRankRow mItem = mValues.get(position);

        // Only leader rows load the large profile picture and show the name in upper case using
        // the default locale, so name "a" and surname "b" become "A B".
        if(mItem.isLeader()) {
            //Show Leader Profile Picture
            WidgetUtil.setRankLeaderProfilePicture(mValues.get(position).getUserPicturePath(), holder.mLeaderProfileImg, ((Activity) mContext));

            //Show Leader name and surname in CAPS
            holder.mUserClubName.setText(String.format("%s %s", mValues.get(position).getName().toUpperCase(), mValues.get(position).getSurname().toUpperCase()));
        }
        else {
            //Show remaining rows without the leader
            holder.mUserClubName.setText(String.format("%s %s", mValues.get(position).getName(), mValues.get(position).getSurname()));
        }

        //Show Profile Picture in Recycler View Row
        WidgetUtil.setRankPreviewPicture(mValues.get(position).getUserPicturePath(), holder.mImageView, ((Activity) mContext));

        // Points (a long) and position (an int) are printed as plain decimal numbers with no
        // grouping.
        holder.mUserClubPoints.setText(Long.toString(mValues.get(position).getPoints()));
        holder.mPosition.setText(Integer.toString(mValues.get(position).getPosition()));

        //If it represents MY USER
        if(mValues.get(position).getIdUserInClub() == Integer.valueOf(UserDAO.getUserId())) {
            holder.mCfIcon.setVisibility(View.GONE);
            holder.mView.setOnClickListener(null);

            //Highlight My User in Rank
            if(holder.mMyUserOverlay != null) {
                // The overlay may be missing from the inflated layout, hence the null check; a
                // leader row never shows it, even when the leader is the current user.
                if(!mValues.get(position).isLeader())
                    holder.mMyUserOverlay.setVisibility(View.VISIBLE);
                else
                    holder.mMyUserOverlay.setVisibility(View.GONE);
            }
        } else {
            //Other User
            holder.mCfIcon.setVisibility(View.VISIBLE);

            //No highlight for other users
            if(holder.mMyUserOverlay != null)
                holder.mMyUserOverlay.setVisibility(View.GONE);

            // The click listener is cleared for non-friends so that a recycled holder cannot keep
            // a previous row's listener. The current user's branch clears it as well.
            if(mValues.get(position).isCoffeeFriend()) {
                holder.mCfIcon.setEnabled(true);
                holder.mView.setOnClickListener(mValues.get(position).getClickListener());
            }
            else {
                holder.mCfIcon.setEnabled(false);
                holder.mView.setOnClickListener(null);
            }
        }

        // Even positions get white and odd positions get the alternate row colour, so position 0
        // is white and 1 is shaded. The colour is set on every bind, so a recycled holder always
        // shows the right colour.
        if(position%2==0){
            holder.mRelativeLayout.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.white));
        }else{
            holder.mRelativeLayout.setBackgroundColor(holder.mView.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Views are looked up once per inflation. A missing id leaves its field null, and only
     * mMyUserOverlay is null-checked, so the other ids used in binding must exist in whichever
     * layout a row gets. mLeaderProfileImg is only used for leader rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final RelativeLayout mRelativeLayout;
        public final ImageView mImageView;
        public final TextView mUserClubName;
        public final TextView mUserClubPoints;
        public final TextView mPosition;
        public final ImageView mCfIcon;
        public final ImageView mLeaderProfileImg;
        public final RelativeLayout mMyUserOverlay;

        public ViewHolder(View root) {
            super(root);
            mView = root;
            mRelativeLayout = (RelativeLayout) root.findViewById(com.renrafen.vending.R.id.textRow);
            mImageView = (ImageView) root.findViewById(com.renrafen.vending.R.id.iconRow);
            mUserClubName = (TextView) root.findViewById(com.renrafen.vending.R.id.userClubName);
            mUserClubPoints = (TextView) root.findViewById(com.renrafen.vending.R.id.userClubPoints);
            mPosition = (TextView) root.findViewById(com.renrafen.vending.R.id.positionValue);
            mCfIcon = (ImageView) root.findViewById(com.renrafen.vending.R.id.cfIcon);
            mLeaderProfileImg = (ImageView) root.findViewById(com.renrafen.vending.R.id.leaderProfileImg);
            mMyUserOverlay = (RelativeLayout) root.findViewById(com.renrafen.vending.R.id.myUserOverlay);
        }
    }

}
