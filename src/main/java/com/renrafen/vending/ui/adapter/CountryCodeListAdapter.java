/*
 * Shows a searchable list of countries with their dialling codes and keeps one row selected.
 * Binding draws each row and a flag from the country's ISO code, and reapplies selection from the
 * item's own selected flag. A click toggles selection, which writes the chosen code and name to
 * shared preferences, sets the code on CountryCodeModel and posts bus events. The Filter swaps the
 * shown list between the full list and name matches. mSelectedView and mSelectedPosition track the
 * one selected row so it can be cleared when another row is picked.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.CloseSelectCountryUI;
import com.renrafen.vending.manager.eventbus.event.EnableDisableTouchInView;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.singlerow.SingleRowCountryCodeType;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.ui.utils.CountryCodeModel;

import com.renrafen.vending.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryCodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Resource id of the theme's selectableItemBackground, resolved once and applied to every
     * inflated row.
     */
    private int mBackground;
    private List<SingleRowCountryCodeType> mCountryCodeList;
    /**
     * List actually shown; every position passed to bind, click and getValueAt indexes this list,
     * not mCountryCodeList.
     */
    private ArrayList<SingleRowCountryCodeType> mFilteredList;

    private View mSelectedView;
    /**
     * Index into mCountryCodeList, not the filtered list, so deselectPreviousRow still finds the
     * item after the filter changes.
     */
    private int mSelectedPosition;
    public final Context mContext;

    private ProductFilter countryCodeFilter;

    public SingleRowCountryCodeType getValueAt(int position) {
        return mFilteredList.get(position);
    }

    public CountryCodeListAdapter(Context context, List<SingleRowCountryCodeType> countryCodeList) {
        TypedValue mTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mCountryCodeList = countryCodeList;
        // Both fields start as the same list, and the cast requires the caller to pass an
        // ArrayList or the constructor throws ClassCastException.
        mFilteredList = (ArrayList<SingleRowCountryCodeType>) countryCodeList;
        mContext = context;
        // Builds the filter now, so the first getFilter call from outside returns this same
        // instance.
        getFilter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrafen.vending.R.layout.list_item_country_code, parent, false);
        view.setBackgroundResource(mBackground);
        return new CountryCodeListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rvholder, final int position) {
        final ViewHolder holder = (ViewHolder) rvholder;
        // Selection styling and preference writes run on every bind, so scrolling a selected row
        // back into view re-posts its touch event and rewrites the stored values.
        handleSelectedItem(position, rvholder);

        // Hides the divider for the row whose position is the last index of the full list, and
        // shows it on all other rows.
        if (position == mCountryCodeList.size() - 1)
            ((ViewHolder) rvholder).mViewBg.setAlpha(0);
        else
            ((ViewHolder) rvholder).mViewBg.setAlpha(1);
        holder.mCountry.setText(mFilteredList.get(position).getCountry());
        holder.mCode.setText(mFilteredList.get(position).getCode());
        // Null when the country name doesn't match any display name in the default locale, and
        // then the icon text is left unchanged.
        String cc = getCountryCode(mFilteredList.get(position).getCountry());

        if (cc != null && cc.length() == 2) {
            char c1 = cc.charAt(0);
            char c2 = cc.charAt(1);
            if (Character.isLetter(c1) && Character.isLetter(c2)){
                // Map each letter to its regional indicator symbol to build the flag emoji
                int flagOffset = 0x1F1E6;
                int asciiOffset = 0x41;

                // ISO codes are two upper-case letters, so for "DE", 'D' (0x44) minus 0x41 is 3,
                // plus 0x1F1E6 gives 0x1F1E9, the regional indicator for D.
                int firstChar = Character.codePointAt(cc, 0) - asciiOffset + flagOffset;
                int secondChar = Character.codePointAt(cc, 1) - asciiOffset + flagOffset;

                // Each regional indicator lies outside the 16-bit range, so toChars yields a
                // surrogate pair for each one.
                String countryFlag = new String(Character.toChars(firstChar))
                        + new String(Character.toChars(secondChar));
                holder.mCountryIcon.setText(countryFlag);
            }
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position, which indexes the filtered list shown.
                handleOnClickItem(position, holder);
            }
        });
    }

    /**
     * Builds a map from each ISO country's display name in the default locale to its code, then
     * looks up the given name. It rebuilds the map on every call, including once per bind.
     * Unmatched names return null, and two codes with the same display name keep the later one.
     */
    public String getCountryCode(String countryName) {

        String[] isoCountryCodes = Locale.getISOCountries();
        Map<String,String> countryMap  = new HashMap<>();
        Locale locale ;
        String name;

        for(String countryCode: isoCountryCodes){
            locale = new Locale("",countryCode);
            name = locale.getDisplayCountry();
            countryMap.put(name,countryCode);
        }

        return countryMap.get(countryName);
    }

    /**
     * Toggles the tapped item. Deselecting clears MicroCreditReceiverDataDAO's table, blanks both
     * preferences and empties CountryCodeModel's code. Selecting first clears the old selection,
     * so only one item keeps its selected flag. It then stores the new values and posts
     * CloseSelectCountryUI.
     */
    private void handleOnClickItem(int position, ViewHolder holder) {
        SingleRowCountryCodeType item = mFilteredList.get(position);
        // Case of deselection
        if (item.isSelected()) {
            item.setSelected(false);
            mSelectedView = null;
            MicroCreditReceiverDataDAO.clearTable();
            holder.mCode.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
            SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", "");
            SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", "");
            CountryCodeModel.INSTANCE.setCode("");
        }
        else {
            deselectPreviousRow();
            mSelectedView = holder.mView;
            // indexOf finds the item by equals in the full list, so the stored position stays
            // valid across filtering.
            mSelectedPosition = mCountryCodeList.indexOf(item);
            item.setSelected(true);
            BusManager.getInstance().post(new EnableDisableTouchInView());
            holder.mCode.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPrimary));
            // Saves the texts bound into the holder, which are the item's code and country name.
            SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", holder.mCode.getText().toString());
            SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", holder.mCountry.getText().toString());
            BusManager.getInstance().post(new CloseSelectCountryUI());
            CountryCodeModel.INSTANCE.setCode(getCountryCode(mCountryCodeList.get(mSelectedPosition).getCountry()));
        }
    }

    /**
     * Reapplies selection styling from the model flag rather than from the holder, because
     * recycled holders may carry a previous row's colour.
     */
    private void handleSelectedItem(int position, RecyclerView.ViewHolder rvholder) {
        final ViewHolder holder = (ViewHolder) rvholder;
        if (mFilteredList.get(position).isSelected()) {
            mSelectedView = holder.mView;
            mSelectedPosition = mCountryCodeList.indexOf(mFilteredList.get(position));
            BusManager.getInstance().post(new EnableDisableTouchInView());
            holder.mCode.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPrimary));
            SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", mFilteredList.get(position).getCode());
            SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", mFilteredList.get(position).getCountry());
        }
        else {
            holder.mCode.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        }
    }


    /**
     * Clears the highlight and text colour on the remembered view and unflags its item in the full
     * list. It does nothing when no view is remembered.
     */
    private void deselectPreviousRow() {
        if (mSelectedView != null) {
            mSelectedView.findViewById(com.renrafen.vending.R.id.selected_background).setVisibility(View.GONE);
            TextView text = mSelectedView.findViewById(com.renrafen.vending.R.id.code);
            text.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
            // Relies on mSelectedPosition having been set together with mSelectedView.
            mCountryCodeList.get(mSelectedPosition).setSelected(false);
            mSelectedView = null;

        }
    }

    public View getmSelectedView() {
        return mSelectedView;
    }

    public void setmSelectedView(View mSelectedView) {
        this.mSelectedView = mSelectedView;
    }


    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        if (countryCodeFilter == null) {
            countryCodeFilter = new ProductFilter();
        }
        return countryCodeFilter;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final View mViewBg;
        public final TextView mCountry;
        public final TextView mCode;
        public final TextView mCountryIcon;
        private RelativeLayout mSelectedBar;
        private RelativeLayout mSelectedBackground;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCountry = (TextView) view.findViewById(com.renrafen.vending.R.id.country);
            mCode = (TextView) view.findViewById(com.renrafen.vending.R.id.code);
            mViewBg = view.findViewById(com.renrafen.vending.R.id.view_bg);
            mCountryIcon = (TextView) view.findViewById(com.renrafen.vending.R.id.countryIcon);

        }
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView_suggested;
        public final View mView;

        public SecondViewHolder(View view) {
            super(view);
            mView = view;
            mRecyclerView_suggested = (RecyclerView) view.findViewById(com.renrafen.vending.R.id.suggested_country_code_recyclerview);
        }


    }

    /**
     * performFiltering runs off the UI thread and publishResults on it, so mFilteredList changes
     * only on the UI thread.
     */
    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<SingleRowCountryCodeType> tempList = new ArrayList<>();
                // search content in  list
                for (SingleRowCountryCodeType fr : mCountryCodeList) {
                    // Case-insensitive substring match on the country name: "ger" keeps both
                    // "Germany" and "Niger".
                    if (fr.getCountry().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(fr);
                    }
                }

                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = mCountryCodeList.size();
                results.values = mCountryCodeList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Both branches of performFiltering produce an ArrayList when the constructor's list
            // was one, so this cast holds.
            mFilteredList = (ArrayList<SingleRowCountryCodeType>) results.values;

            // Rebinds all rows, which also reruns handleSelectedItem for each visible one.
            notifyDataSetChanged();
        }

    }

}
