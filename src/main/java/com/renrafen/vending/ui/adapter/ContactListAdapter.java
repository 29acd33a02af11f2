/*
 * Lists contacts for choosing a micro-credit receiver, with a name search through the Filterable
 * interface. Two lists are kept: mOriginalValues holds every contact, and mValues holds the subset
 * currently shown, which the filter replaces before redrawing the whole list. Selection is kept in
 * each contact's selected flag plus the remembered row view and position. Selecting a row saves
 * its recipient and name through MicroCreditReceiverDataDAO and posts UserForMicroCreditSelected;
 * deselecting it clears that table and posts DeselectSelectedRowEvent. A ClearSelectedRowEvent
 * from the bus drops the current selection, which depends on the bus registration made in the
 * constructor.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.DeselectSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.UserForMicroCreditSelected;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.ui.utils.CircleTransformation;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> implements Filterable {

    /**
     * Contacts currently shown; it starts as the same list object as mOriginalValues and is
     * swapped for a new filtered list by publishResults.
     */
    private ArrayList<SingleRowContact> mValues;
    /**
     * Every contact passed in; the search and the flag reset in deselectPreviousRow read this
     * list, not the filtered one.
     */
    private ArrayList<SingleRowContact> mOriginalValues;
    private Context mContext;
    private ProductFilter contactsFilter;
    /**
     * Row view whose check mark is visible, used by deselectPreviousRow to hide it directly
     * without a rebind; it is null when nothing is remembered as selected.
     */
    private View mSelectedView;
    private int mSelectedPosition;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mContactName;
        private ImageView mImageContact;
        private RelativeLayout mSelectedBackground;
        private ImageView mCheckIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContactName = view.findViewById(R.id.contact_name);
            mImageContact = view.findViewById(R.id.contact_image);
            mSelectedBackground = view.findViewById(R.id.selected_background);
            mCheckIcon = view.findViewById(R.id.contact_selected_image);
        }

    }

    public ContactListAdapter(Context context, List<SingleRowContact> items) {

        BusManager.getInstance().register(this);

        // The caller's list must actually be an ArrayList, because the cast throws
        // ClassCastException for any other List implementation.
        mValues = (ArrayList<SingleRowContact>) items;
        mOriginalValues = mValues;
        mContext = context;
        // Creates the filter up front, so later getFilter calls return this same instance.
        getFilter();
    }

    public SingleRowContact getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Runs on every bind, so a selected contact's receiver data is saved again and the
        // selection event is posted again each time its row is bound, for example after a filter
        // refresh.
        handleSelectedItem(position, holder);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, which matches mValues until the next
                // notifyDataSetChanged rebinds the rows.
                handleOnClickItem(position, holder);
            }
        });

        // Loads the contact photo as a circle sized by the forty_three_dp dimension on both sides;
        // the same no-photo drawable shows while loading and when loading fails.
        Picasso.get()
                .load(mValues.get(position).getImageUri())
                .placeholder(R.drawable.arg_pausa_nophoto)
                .error(R.drawable.arg_pausa_nophoto)
                .transform(new CircleTransformation(mContext, false))
                .resizeDimen(R.dimen.forty_three_dp, R.dimen.forty_three_dp)
                .centerCrop()
                .into(holder.mImageContact);

        // Appends the surname only when it is non-null and non-empty, so a contact without one
        // shows just the name with no trailing space.
        if(mValues.get(position).getContactSurname() != null && !mValues.get(position).getContactSurname().isEmpty()) {
            holder.mContactName.setText(mValues.get(position).getContactName() + " " + mValues.get(position).getContactSurname());
        } else {
            holder.mContactName.setText(mValues.get(position).getContactName());
        }
        // Stripes rows by position: even positions use transactionHistoryRow and odd ones white.
        if (position%2==0){
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(R.color.transactionHistoryRow));
        } else {
            holder.mView.setBackgroundColor(holder.mView.getResources().getColor(R.color.white));
        }

    }

    /**
     * Toggles the tapped contact. Tapping the selected one clears its flag, the remembered view
     * and the saved receiver data. Tapping another one first clears the previous row's check and
     * every flag, then selects the new row.
     */
    private void handleOnClickItem(int position, ViewHolder holder) {
        boolean isSelected = mValues.get(position).isSelected();

        if (isSelected) {
            mValues.get(position).setSelected(false);
            mSelectedView = null;

            // Clear the saved micro credit receiver data
            MicroCreditReceiverDataDAO.clearTable();

            holder.mSelectedBackground.setVisibility(View.GONE);
            holder.mCheckIcon.setVisibility(View.GONE);

            BusManager.getInstance().post(new DeselectSelectedRowEvent());

        } else {

            deselectPreviousRow();

            mSelectedView = holder.mView;
            mSelectedPosition = position;

            // The display name falls back to the recipient value when the contact name is null or
            // empty, so a nameless contact is saved with its recipient as the name.
            String contactName = mValues.get(position).getContactName();
            if (contactName == null || contactName.isEmpty()) {
                contactName = mValues.get(position).getContactRecipient();
            }

            MicroCreditReceiverDataDAO.saveMicroCreditData(mValues.get(position).getContactRecipient(), contactName);

            mValues.get(position).setSelected(true);

            holder.mSelectedBackground.setVisibility(View.VISIBLE);
            holder.mCheckIcon.setVisibility(View.VISIBLE);

            BusManager.getInstance().post(new UserForMicroCreditSelected());
        }
    }

    /**
     * Restores the check mark and background of a bound row from its selected flag and makes that
     * row the remembered selection; unselected rows have both views hidden because holders are
     * recycled.
     */
    private void handleSelectedItem(int position, ViewHolder holder) {
        boolean isSelected = mValues.get(position).isSelected();

        if (isSelected) {
            mSelectedView = holder.mView;
            mSelectedPosition = position;
            holder.mSelectedBackground.setVisibility(View.VISIBLE);
            holder.mCheckIcon.setVisibility(View.VISIBLE);

            String contactName = mValues.get(position).getContactName();
            if (contactName == null || contactName.isEmpty()) {
                contactName = mValues.get(position).getContactRecipient();
            }

            MicroCreditReceiverDataDAO.saveMicroCreditData(mValues.get(position).getContactRecipient(), contactName);
            BusManager.getInstance().post(new UserForMicroCreditSelected());

        } else {

            holder.mSelectedBackground.setVisibility(View.GONE);
            holder.mCheckIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the check mark on the view that was last selected and clears that item's flag. The
     * flag is cleared across the full, unfiltered list, so filtering does not affect it.
     */
    private void deselectPreviousRow() {
        if (mSelectedView != null) {
            RelativeLayout mSelectedBackground = (RelativeLayout) mSelectedView.findViewById(R.id.selected_background);
            mSelectedBackground.setVisibility(View.GONE);
            ImageView mCheckIcon = (ImageView) mSelectedView.findViewById(R.id.contact_selected_image);
            mCheckIcon.setVisibility(View.GONE);
            for (SingleRowContact contact : mOriginalValues) {
                contact.setSelected(false);
            }
            mSelectedView = null;
        }
    }

    public View getmSelectedView() {
        return mSelectedView;
    }

    public void setmSelectedView(View mSelectedView) {
        this.mSelectedView = mSelectedView;
    }

    /**
     * Called by the Otto bus when a ClearSelectedRowEvent is posted; it hides the check and clears
     * the flags, but does not touch the saved receiver data or post a deselect event.
     */
    @Subscribe
    public void onClearSelectedRowEvent(ClearSelectedRowEvent ev) {
        deselectPreviousRow();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public Filter getFilter() {
        if (contactsFilter == null) {
            contactsFilter = new ProductFilter();
        }
        return contactsFilter;
    }

    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs performFiltering on the filter's worker thread, so it only builds a
            // result and leaves mValues alone; publishResults applies that result on the UI
            // thread.
            FilterResults results = new FilterResults();
            // The search is a case-insensitive substring match on the contact name only; contacts
            // with a null name never match. An empty or null constraint returns the full list.
            if (constraint != null && constraint.length() > 0) {
                // For example, the query "AN" is lowercased to "an" and keeps every contact whose
                // lowercased name contains "an" anywhere.
                List<SingleRowContact> productNames = new ArrayList<>();
                // The search runs over the full, unfiltered list, so a broader query brings
                // back rows that were filtered out earlier.
                for (SingleRowContact product : mOriginalValues) {
                    if (product.getContactName() != null
                            && product.getContactName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        productNames.add(product);
                }
                results.count = productNames.size();
                results.values = productNames;
            } else {
                results.count = mOriginalValues.size();
                results.values = mOriginalValues;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Replaces the shown list and redraws every row; an empty query puts back the
            // mOriginalValues object itself, so both fields again point to one list.
            mValues = (ArrayList<SingleRowContact>) results.values;
            notifyDataSetChanged();
        }
    }
}
