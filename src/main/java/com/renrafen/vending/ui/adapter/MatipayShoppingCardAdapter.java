/*
 * Lists purchasable shopping cards, each row showing a formatted euro price, a title built from
 * the app name and a preview image. Tapping the info area or the purchase button posts an event on
 * the app bus carrying that card's code, so other bus subscribers act on it. The adapter registers
 * itself on the bus when constructed, and rows bind directly from the given list with no copying
 * or filtering.
 */
package com.renrafen.vending.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ConfirmPurchaseDialogEvent;
import com.renrafen.vending.manager.eventbus.event.GetCardInfoEvent;
import com.renrafen.vending.model.singlerow.SingleIdeaShoppingCard;
import com.renrafen.vending.util.WidgetUtil;

import com.renrafen.vending.R;

import java.math.BigDecimal;
import java.util.List;

public class MatipayShoppingCardAdapter extends RecyclerView.Adapter<MatipayShoppingCardAdapter.ViewHolder> {
    private static final String TAG = "MatipayShoppingCardAdapter";

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    private List<SingleIdeaShoppingCard> mValues;
    private Context mContext;

    public SingleIdeaShoppingCard getValueAt(int position) {
        return mValues.get(position);
    }

    public MatipayShoppingCardAdapter(Context context, List<SingleIdeaShoppingCard> items) {
        // Registers this adapter as a bus subscriber when it is constructed.
        BusManager.getInstance().register(this);
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_idea_shopping_card, parent, false);
        view.setBackgroundResource(mBackground);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Builds the price by concatenation, so a card price of 10 becomes "10 €".
        String completePrice = "" + mValues.get(position).getCardPrice() + " €";
        // The formatted string resource goes through Html.fromHtml, so markup in it is rendered
        // instead of shown as text.
        holder.mIdeaShoppingPrice.setText(Html.fromHtml(String.format(mContext.getString(com.renrafen.vending.R.string.idea_shopping_price),
                completePrice)));
        holder.mShoppingTitle.setText(String.format(mContext.getString(com.renrafen.vending.R.string.idea_shopping_title), mContext.getString(com.renrafen.vending.R.string.app_name)));
        holder.mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which points at this row's card while
                // the list is unchanged.
                BusManager.getInstance().post(new GetCardInfoEvent(mValues.get(position).getCardCode()));
            }
        });
        holder.mPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only the integer part of the price and negates it, so a price of 12.50 is
                // sent as -12, together with the card code and currency.
                BusManager.getInstance().post(new ConfirmPurchaseDialogEvent(new BigDecimal(mValues.get(position).getCardPrice().intValue() * -1), mValues.get(position).getCardCode(), mValues.get(position).getCardCurrency()));
            }
        });
        // The cast requires the adapter to be built with an Activity context, or binding throws
        // ClassCastException.
        WidgetUtil.setIdeaShoppingCardPreviewPicture(mValues.get(position).getCardUrl(), holder.mImageCard, (Activity) mContext);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdeaShoppingPrice;
        public RelativeLayout mInfoButton;
        public ImageView mImageCard;
        public Button mPurchaseButton;
        public TextView mShoppingTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdeaShoppingPrice = (TextView) view.findViewById(com.renrafen.vending.R.id.ideaShoppingPrice);
            mInfoButton = (RelativeLayout) view.findViewById(com.renrafen.vending.R.id.infoButton);
            mImageCard = (ImageView) view.findViewById(com.renrafen.vending.R.id.imageCard);
            mPurchaseButton = (Button) view.findViewById(com.renrafen.vending.R.id.purchaseButton);
            mShoppingTitle = (TextView) view.findViewById(com.renrafen.vending.R.id.shopping_title);
        }
    }

}
