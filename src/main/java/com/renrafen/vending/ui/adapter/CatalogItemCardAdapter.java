/*
 * Binds loyalty catalog cards into a RecyclerView, drawing for each card a machine-type icon, a
 * gift or discount title, the point threshold and a star progress bar filled with the user's
 * points. onBindViewHolder sends discount cards to handleDiscountCard and one-shot cards to
 * handleOneShotCard. Both set text and progress the same way, and for unlockable cards they call
 * progressComplete, which turns the bar green and hides the missing-points text. Because holders
 * are recycled, the branch for cards that are not unlockable restores the layout defaults each
 * ViewHolder recorded at construction. The isLoyaltyFragment flag from the constructor decides
 * whether rows get the card's click listener and whether the card button is shown.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.singlerow.SingleCatalogItemCard;
import com.renrafen.vending.model.singlerow.SingleCatalogItemDiscountCard;
import com.renrafen.vending.model.singlerow.SingleCatalogItemOneShotCard;
import com.renrafen.vending.model.type.LoyaltyCatalogItemType;
import com.renrafen.vending.util.FormatUtil;

import com.renrafen.vending.R;

import java.util.List;

public class CatalogItemCardAdapter extends RecyclerView.Adapter<CatalogItemCardAdapter.ViewHolder> {

    private static final String TAG = CatalogItemCardAdapter.class.getSimpleName();
    private int maxHeight = 0;

    private Context mContext;
    /**
     * Set once by the constructor; when true, rows get their card's click listener, and each
     * ViewHolder receives the same value.
     */
    private Boolean isLoyaltyFragment;

    /**
     * Dispatch is by runtime type, with discount checked first; a card of any other subtype binds
     * nothing, so the holder keeps its earlier content.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mValues.get(position) instanceof SingleCatalogItemDiscountCard) {
            handleDiscountCard(holder,(SingleCatalogItemDiscountCard)mValues.get(position));
        } else if (mValues.get(position) instanceof SingleCatalogItemOneShotCard) {
            handleOneShotCard(holder,(SingleCatalogItemOneShotCard)mValues.get(position));
        }
    }

    /**
     * Threshold and user points arrive as strings and are parsed here; a non-numeric value throws
     * NumberFormatException.
     */
    private void handleOneShotCard(final ViewHolder holder,final SingleCatalogItemOneShotCard singleCatalogItemOneShotCard) {

        String loyaltyCatalogItemPointThreshold = singleCatalogItemOneShotCard.getmCatalogItemPointThreshold();
        // This writes the shared field, which the rest of this call reads; a null value means zero
        // missing points and no progress set from points.
        mUserCatalogPoints = singleCatalogItemOneShotCard.getmUserCatalogPoints();

        // Coffee is the default icon and is kept when the machine type is outside 1 to 5.
        Drawable VMIcon = ContextCompat.getDrawable(mContext,com.renrafen.vending.R.drawable.arg_coffee_big_icon);

        holder.mStarIcon.setImageDrawable(ContextCompat.getDrawable(mContext,com.renrafen.vending.R.drawable.arg_star));

        LoyaltyCatalogItemType catalogItemType = singleCatalogItemOneShotCard.getLoyaltyCatalogItemType();
        int catalogItemOneShotVMType = singleCatalogItemOneShotCard.getLoyaltyCatalogItemOneShotVmType();
        int catalogItemOneShotWarmGift = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();

        // For a machine type outside 1 to 5, the title gets quantity 0 and an empty gift name.
        String giftName = "";
        int quantity = 0;

        int remainingPoint = 0;
        if (mUserCatalogPoints != null) {
            // For example, threshold "10" and points "7" give 3 missing points, while points "12"
            // give -2, since nothing clamps the difference.
            remainingPoint = Integer.valueOf(loyaltyCatalogItemPointThreshold) - Integer.valueOf(mUserCatalogPoints);
        }

        // Only ONE_SHOT_GIFT cards set the icon and title; for other types these views are left as
        // they were.
        if (catalogItemType.equals(LoyaltyCatalogItemType.ONE_SHOT_GIFT)){

            switch (catalogItemOneShotVMType) {
                case 1:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_coffee_big_icon);
                    quantity = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();
                    // The warm gift count both selects the plural form and fills its placeholder,
                    // so a count of 1 takes the singular wording.
                    giftName = mContext.getResources().getQuantityString(com.renrafen.vending.R.plurals.loyalty_name_one_shot_hot, catalogItemOneShotWarmGift,catalogItemOneShotWarmGift);
                    break;
                case 2:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_cold_big_icon);
                    quantity = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();
                    giftName = mContext.getResources().getQuantityString(com.renrafen.vending.R.plurals.loyalty_name_one_shot_cold, catalogItemOneShotWarmGift,catalogItemOneShotWarmGift);
                    break;
                case 3:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_snack_big_icon);
                    quantity = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();
                    // Snack gifts use a fixed string with no count.
                    giftName = mContext.getString(com.renrafen.vending.R.string.loyalty_name_one_shot_snack);
                    break;
                case 4:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_mix_big_icon);
                    quantity = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();
                    giftName = mContext.getResources().getQuantityString(com.renrafen.vending.R.plurals.loyalty_name_one_shot_mixed, catalogItemOneShotWarmGift,catalogItemOneShotWarmGift);
                    break;
                case 5:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_nofood_big_icon);
                    quantity = singleCatalogItemOneShotCard.getLoyaltyCatalogItemWarmGiftNum();
                    giftName = mContext.getResources().getQuantityString(com.renrafen.vending.R.plurals.loyalty_name_one_shot_nofood, catalogItemOneShotWarmGift,catalogItemOneShotWarmGift);
                    break;
            }

            holder.mCardDetailImage.setImageDrawable(VMIcon);
            // The title format takes the quantity first and the gift name second.
            holder.mCatalogItemName.setText(String.format(mContext.getString(com.renrafen.vending.R.string.loyalty_upper_card_desc_free),quantity,giftName));
        }

        holder.mCatalogItemThreashold.setText(singleCatalogItemOneShotCard.getmCatalogItemPointThreshold());
        if (isLoyaltyFragment){
            holder.mView.setOnClickListener(singleCatalogItemOneShotCard.getmCatalogItemOnClickListener());
        }
        // The threshold string is parsed again to become the bar's maximum.
        holder.mStarProgress.setMax(Integer.parseInt(singleCatalogItemOneShotCard.getmCatalogItemPointThreshold()));
        holder.mMissingPoints.setText(String.valueOf(remainingPoint));
        if (mUserCatalogPoints != null) {
            // ProgressBar clamps progress to its maximum, so points above the threshold show a
            // full bar.
            holder.mStarProgress.setProgress(Integer.valueOf(mUserCatalogPoints));
        }

        // Only unlockable cards get the completed look through progressComplete. The others get
        // the layout's look back, as a recycled holder may show a completed card, and a white
        // button background.
        if(!singleCatalogItemOneShotCard.ismCatalogItemUnlockable()) {
            // Removes the green tint that progressComplete may have put on this recycled bar.
            holder.mStarProgress.getProgressDrawable().clearColorFilter();
            // Restores the complete icon's visibility as inflated, which the ViewHolder
            // constructor recorded.
            holder.mProgressCompleteBar.setVisibility(holder.mDefaultCompleteVisibility);
            holder.mMissingPoints.setVisibility(View.VISIBLE);
            // Moves the guideline back from the 1F set by progressComplete to the layout's own
            // percent.
            holder.mGuideline.setGuidelinePercent(holder.mDefaultGuidePercent);
            holder.mCatalogItemCardButton.setBackground(ContextCompat.getDrawable(mContext,com.renrafen.vending.R.color.white));
            holder.mCatalogItemThreashold.setTextColor(ContextCompat.getColor(mContext, com.renrafen.vending.R.color.black));
        } else {
            // Progress is set to the threshold itself, so an unlockable card shows a full bar
            // whatever the user's points.
            progressComplete(holder,Integer.valueOf(loyaltyCatalogItemPointThreshold));
            holder.mCatalogItemThreashold.setTextColor(ContextCompat.getColor(mContext, com.renrafen.vending.R.color.black));
        }
    }

    /**
     * Follows the same flow as the one-shot bind, but builds the title from the card's discount
     * value and a name that FormatUtil chooses from the machine type.
     */
    private void handleDiscountCard(final ViewHolder holder, final SingleCatalogItemDiscountCard singleCatalogItemDiscountCard) {

        Drawable VMIcon = ContextCompat.getDrawable(mContext,com.renrafen.vending.R.drawable.arg_coffee_big_icon);
        String loyaltyCatalogItemPointThreshold = singleCatalogItemDiscountCard.getmCatalogItemPointThreshold();
        mUserCatalogPoints = singleCatalogItemDiscountCard.getmUserCatalogPoints();
        LoyaltyCatalogItemType catalogItemType = singleCatalogItemDiscountCard.getLoyaltyCatalogItemType();
        int catalogItemDiscountVMType = singleCatalogItemDiscountCard.getmCatalogItemDiscountVMType();

        // The name is computed for every discount card but used only for PROMO_DISCOUNT.
        String VMName = FormatUtil.getCatalogItemMessageByType(catalogItemDiscountVMType,mContext);

        int remainingPoint = 0;
        if (mUserCatalogPoints != null) {
            remainingPoint = Integer.valueOf(loyaltyCatalogItemPointThreshold) - Integer.valueOf(mUserCatalogPoints);
        }

        // Only PROMO_DISCOUNT cards set the icon and title here; for other types these views are
        // left as they were.
        if (catalogItemType.equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)){
            switch (catalogItemDiscountVMType) {
                case 1:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_coffee_big_icon);
                break;
                case 2:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_cold_big_icon);
                break;
                case 3:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_snack_big_icon);
                break;
                case 4:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_mix_big_icon);
                break;
                case 5:
                    VMIcon = ContextCompat.getDrawable(mContext, com.renrafen.vending.R.drawable.arg_nofood_big_icon);
                    break;
            }

            String discount = mContext.getString(com.renrafen.vending.R.string.loyalty_upper_card_desc);

            holder.mCardDetailImage.setImageDrawable(VMIcon);

                    // String.format fills in the discount value and machine name, and then every
                    // '|' in the result becomes '%'. A literal '%' in the resource would instead
                    // be read as a format conversion.
                    holder.mCatalogItemName.setText(String.format(discount,singleCatalogItemDiscountCard.getmCatalogItemDiscount(),VMName).replace("|","%"));
        }

        holder.mCatalogItemThreashold.setText(singleCatalogItemDiscountCard.getmCatalogItemPointThreshold());
        if (isLoyaltyFragment){
            holder.mView.setOnClickListener(singleCatalogItemDiscountCard.getmCatalogItemOnClickListener());
        }
        // As in the one-shot bind, the threshold string sets the bar's maximum and the missing
        // points computed above are shown.
        holder.mStarProgress.setMax(Integer.parseInt(singleCatalogItemDiscountCard.getmCatalogItemPointThreshold()));
        holder.mMissingPoints.setText(String.valueOf(remainingPoint));
        if (mUserCatalogPoints != null) {
            holder.mStarProgress.setProgress(Integer.valueOf(mUserCatalogPoints));
        }

        // Applies the same reset or completed look as the one-shot bind.
        if(!singleCatalogItemDiscountCard.ismCatalogItemUnlockable()) {
            holder.mStarProgress.getProgressDrawable().clearColorFilter();
            holder.mProgressCompleteBar.setVisibility(holder.mDefaultCompleteVisibility);
            holder.mMissingPoints.setVisibility(View.VISIBLE);
            holder.mGuideline.setGuidelinePercent(holder.mDefaultGuidePercent);
            holder.mCatalogItemCardButton.setBackground(ContextCompat.getDrawable(mContext,com.renrafen.vending.R.color.white));
            holder.mCatalogItemThreashold.setTextColor(ContextCompat.getColor(mContext, com.renrafen.vending.R.color.black));
        } else {
            progressComplete(holder,Integer.valueOf(loyaltyCatalogItemPointThreshold));
            holder.mCatalogItemThreashold.setTextColor(ContextCompat.getColor(mContext, com.renrafen.vending.R.color.black));
        }
    }

    /**
     * Caches the card's child views once and records the layout's own guideline percent and
     * complete-icon visibility, which the adapter restores when a recycled holder shows a card
     * that is not unlockable.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mCatalogItemName;
        private ImageView mCardButton;
        private ImageView mCardDetail;
        public ProgressBar mStarProgress;
        private TextView mMissingPoints;
        public TextView mCatalogItemThreashold;
        public ConstraintLayout mCatalogItemCardButton;
        private ImageView mCardDetailImage;
        public ImageView mStarIcon;
        private Guideline mGuideline;
        private ImageView mProgressStarBar;
        private ImageView mProgressCompleteBar;
        /**
         * Copy of the adapter's flag, read only in the constructor to hide the card button.
         */
        private Boolean isLoyaltyFragment;
        private float mDefaultGuidePercent;
        private int mDefaultCompleteVisibility;

        public ViewHolder(View view, Boolean isloyaltyFragment) {
            super(view);
            mView = view;
            mCatalogItemName = (TextView) view.findViewById(com.renrafen.vending.R.id.catalog_item_name);
            mCardButton = (ImageView) view.findViewById(com.renrafen.vending.R.id.cardButton);
            mStarProgress = (ProgressBar) view.findViewById(com.renrafen.vending.R.id.starProgress);
            mProgressCompleteBar = (ImageView) view.findViewById(com.renrafen.vending.R.id.complete_icon);
            mMissingPoints = (TextView) view.findViewById(com.renrafen.vending.R.id.catalog_item_threashold3);
            mProgressStarBar = (ImageView) view.findViewById(com.renrafen.vending.R.id.point_icon3);


            // These start visible because progressComplete hides the missing-points text. The
            // one-shot and discount cards' binds set it back, with the rest of the completed look,
            // when a holder is rebound for a card that is not unlockable.
            mStarProgress.setVisibility(View.VISIBLE);
            mMissingPoints.setVisibility(View.VISIBLE);
            mProgressStarBar.setVisibility(View.VISIBLE);
            mCatalogItemThreashold = (TextView) view.findViewById(com.renrafen.vending.R.id.catalog_item_threashold);
            mCatalogItemCardButton = (ConstraintLayout) view.findViewById(com.renrafen.vending.R.id.catalog_item_card_button);
            mCardDetailImage = view.findViewById(com.renrafen.vending.R.id.cardDetailImage);
            mGuideline = (Guideline) view.findViewById(com.renrafen.vending.R.id.guideline);
            // Read before any bind can call setGuidelinePercent, so it holds the inflated value;
            // the cast needs the guideline to sit in a ConstraintLayout.
            mDefaultGuidePercent = ((ConstraintLayout.LayoutParams) mGuideline.getLayoutParams()).guidePercent;
            // Captured before any bind for the same reason, so it is the visibility set by the
            // layout.
            mDefaultCompleteVisibility = mProgressCompleteBar.getVisibility();
            isLoyaltyFragment = isloyaltyFragment;
            // Outside the loyalty fragment the card button is hidden; INVISIBLE keeps its space in
            // the layout.
            if (!isLoyaltyFragment){
                mCardButton.setVisibility(View.INVISIBLE);
            }
            mStarIcon = view.findViewById(com.renrafen.vending.R.id.starIcon);
        }
    }

    /**
     * The caller's list is stored as is; getItemCount and each bind read it directly.
     */
    private List<SingleCatalogItemCard> mValues;
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * Shared scratch field that each handle method overwrites with the current card's points
     * before reading it.
     */
    private String mUserCatalogPoints;

    /**
     * bool becomes isLoyaltyFragment; the context is used later for strings, drawables and
     * colours, and the theme's selectable background is resolved once here.
     */
    public CatalogItemCardAdapter(Context context, List<SingleCatalogItemCard> items, Boolean bool) {

        BusManager.getInstance().register(this);

        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mContext = context;
        mValues = items;
        isLoyaltyFragment = bool;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public SingleCatalogItemCard getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_catalog_card, parent, false);
        // Each new card starts with the theme's selectable background resolved in the constructor.
        view.setBackgroundResource(mBackground);

        // Every holder gets the adapter's flag so it can hide the card button when it is created.
        return new ViewHolder(view,isLoyaltyFragment);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Marks a card as reached. The bar is set to points, which both callers pass as the threshold
     * so the bar fills, and it is tinted green with SRC_IN. The complete icon is shown, the
     * missing-points text is removed from the layout, and the guideline goes to percent 1F, the
     * parent's far edge.
     */
    private void progressComplete(ViewHolder holder,int points){
        holder.mStarProgress.setProgress(points);
        holder.mStarProgress.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(mContext, com.renrafen.vending.R.color.green_success), PorterDuff.Mode.SRC_IN);
        holder.mProgressCompleteBar.setVisibility(View.VISIBLE);
        holder.mMissingPoints.setVisibility(View.GONE);
        holder.mGuideline.setGuidelinePercent(1F);
    }
}
