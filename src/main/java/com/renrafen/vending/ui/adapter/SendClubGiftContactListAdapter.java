/*
 * Lets the user pick contacts to receive club gifts, counting how many gifts are left, starting
 * from the maximum. Tapping an unselected row uses one gift if any remain: it marks the contact,
 * saves it as receiver through the DAO and posts a selected event. Tapping a selected row gives
 * the gift back, clears the saved receivers and posts a deselected event. Binding replays each
 * contact's stored selection, and a ClearSelectedRowEvent on the bus refills the counter and
 * deselects the last tracked row.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.UserSendClubGiftDeselected;
import com.renrafen.vending.manager.eventbus.event.UserSendClubGiftSelected;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SendClubGiftContactListAdapter extends RecyclerView.Adapter<SendClubGiftContactListAdapter.ViewHolder> {

    /**
     * Gifts still available; starts at the maximum, drops by one per selection and rises by one
     * per deselection.
     */
    private int mClubGiftNum;
    private int mClubGiftMaxNum;

    /**
     * Item clicked position
     */
    private int mSelectedPosition;

    /**
     * Item clicked view
     */
    private View mSelectedView;

    private List<SingleRowContact> mValues;
    private Context mContext;

    public SendClubGiftContactListAdapter(Context context, List<SingleRowContact> items, Integer clubGiftMaxNum) {
        BusManager.getInstance().register(this);
        mValues = items;
        mContext = context;
        mClubGiftNum = clubGiftMaxNum;
        // Both start equal, and checkEnableSendGift reads that equality as meaning nothing is
        // selected.
        mClubGiftMaxNum = clubGiftMaxNum;
    }

    public SingleRowContact getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_coffee_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

// apply the row's selection state
        handleSelectedItem(position, holder);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured at bind time.
                handleOnClickItem(position, holder);


            }
        });

        // Loads the contact photo cropped to a circle at 43 dp; the no-photo drawable is shown
        // while it loads and if it fails.
        Picasso.get()
                .load(mValues.get(position).getImageUri())
                .placeholder(R.drawable.arg_pausa_nophoto)
                .error(R.drawable.arg_pausa_nophoto)
                .transform(new CircleTransformation(mContext, false))
                .resizeDimen(R.dimen.forty_three_dp, R.dimen.forty_three_dp)
                .centerCrop()
                .into(holder.mImageContact);

        // The surname is appended only when it is non-null and non-empty; otherwise the first name
        // is shown alone.
        if (mValues.get(position).getContactSurname() != null && !mValues.get(position).getContactSurname().isEmpty()) {
            holder.mContactName.setText(mValues.get(position).getContactName() + " " + mValues.get(position).getContactSurname());
        } else {
            holder.mContactName.setText(mValues.get(position).getContactName());
        }

        if (position % 2 == 0) {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(R.color.white));
        } else {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor((R.color.transactionHistoryRow)));
        }
    }

    private void handleOnClickItem(int position, ViewHolder holder) {
        if (mValues.get(position).isSelected()) {

            mClubGiftNum = mClubGiftNum + 1;
            mValues.get(position).setSelected(false);
            mSelectedView = null;
            // Wipes every saved receiver, not just this contact's entry.
            MicroCreditReceiverDataDAO.clearTable();
            holder.mSelectedBackground.setVisibility(View.GONE);
            holder.mCheckIcon.setVisibility(View.GONE);
            BusManager.getInstance().post(new UserSendClubGiftDeselected(mClubGiftNum, mValues.get(position).getContactRecipient()));
        } else {

            // At zero, a tap on an unselected row does nothing; with a maximum of 1, the first
            // pick takes the count from 1 to 0, and other rows ignore taps until that one is
            // deselected.
            if (mClubGiftNum != 0) {

                mClubGiftNum = mClubGiftNum - 1;

                mSelectedView = holder.mView;
                mSelectedPosition = position;

                String contactName = mValues.get(position).getContactName();

                // Contacts with no name fall back to their recipient value, so the saved entry
                // always has a label.
                if (contactName == null || contactName.isEmpty()) {
                    contactName = mValues.get(position).getContactRecipient();
                }

                MicroCreditReceiverDataDAO.saveMicroCreditData(mValues.get(position).getContactRecipient(), contactName);

                mValues.get(position).setSelected(true);
                holder.mSelectedBackground.setVisibility(View.VISIBLE);
                holder.mCheckIcon.setVisibility(View.VISIBLE);

                BusManager.getInstance().post(new UserSendClubGiftSelected(mClubGiftNum, mValues.get(position).getContactRecipient()));
            }
        }
    }

    private void handleSelectedItem(int position, ViewHolder holder) {

        // Each bind of a selected row saves the receiver again and posts the selected event again
        // with the unchanged count, so subscribers see it whenever the row is rebound.
        if (mValues.get(position).isSelected()) {
            mSelectedView = holder.mView;
            mSelectedPosition = position;

            holder.mSelectedBackground.setVisibility(View.VISIBLE);
            holder.mCheckIcon.setVisibility(View.VISIBLE);

            String contactName = mValues.get(position).getContactName() ;

            if(contactName == null || contactName.isEmpty()) {
                contactName = mValues.get(position).getContactRecipient();
            }

            MicroCreditReceiverDataDAO.saveMicroCreditData(mValues.get(position).getContactRecipient(), contactName);

            BusManager.getInstance().post(new UserSendClubGiftSelected(mClubGiftNum, mValues.get(position).getContactRecipient()));

        } else {
            holder.mSelectedBackground.setVisibility(View.GONE);
            holder.mCheckIcon.setVisibility(View.GONE);
        }
    }

    private void deselectPreviousRow() {
        if (mSelectedView != null) {
            // Finds the views by id inside the stored row view, because no holder is kept for it.
            View deselectedView = mSelectedView.findViewById(R.id.selected_background);
            deselectedView.setVisibility(View.GONE);

            deselectedView = mSelectedView.findViewById(R.id.contact_selected_image);
            deselectedView.setVisibility(View.GONE);

            mValues.get(mSelectedPosition).setSelected(false);
            mSelectedView = null;
        }
    }

    public View getmSelectedView() {
        return mSelectedView;
    }

    /**
     * True once at least one gift is taken; for example with a maximum of 3, a count of 2 returns
     * true and a count of 3 returns false.
     */
    public boolean checkEnableSendGift() {
        if (mClubGiftNum == mClubGiftMaxNum) {
            return false;
        }

        return true;
    }

    public void setmSelectedView(View mSelectedView) {
        this.mSelectedView = mSelectedView;
    }

    @Subscribe
    public void onClearSelectedRowEvent(ClearSelectedRowEvent event) {
        // Refills the counter to the maximum; only the row held in mSelectedView is cleared on
        // screen and in its item.
        mClubGiftNum = mClubGiftMaxNum;
        deselectPreviousRow();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Inner class so that each holder keeps a reference to its adapter; it caches the row views
     * found by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mContactName;
        private ImageView mImageContact;
        private RelativeLayout mSelectedBackground;
        private ImageView mCheckIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContactName = (TextView) view.findViewById(R.id.contact_name);
            mImageContact = (ImageView) view.findViewById(R.id.contact_image);
            mSelectedBackground = (RelativeLayout) view.findViewById(R.id.selected_background);
            mCheckIcon = (ImageView) view.findViewById(R.id.contact_selected_image);
        }
    }
}
