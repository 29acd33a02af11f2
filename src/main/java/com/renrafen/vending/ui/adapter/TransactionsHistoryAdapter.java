/*
 * Binds a list of wallet transaction history records to RecyclerView rows. onCreateViewHolder
 * inflates one row layout, ViewHolder caches its views, and onBindViewHolder sets the timestamp
 * and amount for every row. It then picks a show method from the record's TypeTransaction, and
 * that method sets the colours, the four text fields and the link behaviour of the third text.
 * Purchase, charge and reversal rows build their last text through getRegNumForTrans from the
 * machine name and serial number. The context and the list are held from construction, and every
 * bind reads the list live.
 */
package com.renrafen.vending.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GetOrderInfoEvent;
import com.renrafen.vending.model.singlerow.SingleRowTransactionsHistory;
import com.renrafen.vending.model.type.TypePayment;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.util.FormatUtil;

import com.renrafen.vending.R;

import java.math.BigDecimal;
import java.util.List;

public class TransactionsHistoryAdapter extends RecyclerView.Adapter<TransactionsHistoryAdapter.ViewHolder> {
    /**
     * Scratch holder that is filled once in the constructor, only to read the resolved selectable
     * background resource id.
     */
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Drawable resource id resolved from the theme's selectableItemBackground attribute, applied
     * to every inflated row.
     */
    private int mBackground;
    /**
     * Shared with the caller by reference, so changes made to the caller's list show up in
     * getItemCount and in later binds.
     */
    private List<SingleRowTransactionsHistory> mValues;
    /**
     * Used for colours, strings and text appearances in every show method.
     */
    private Context mContext;

    public TransactionsHistoryAdapter(Context context, List<SingleRowTransactionsHistory> items) {
        // Registers this adapter with the shared event bus instance once, at construction.
        BusManager.getInstance().register(this);
        // Passing true resolves attribute references, so resourceId holds the final drawable id;
        // resolving it once here saves a theme lookup for each created row.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mValues = items;
        this.mContext = context;
    }

    /**
     * Same lookup as mValues.get; position must be within 0 and getItemCount() - 1, or the list's
     * get throws.
     */
    public SingleRowTransactionsHistory getValueAt(int position) {
        return mValues.get(position);
    }

    @Override
    public TransactionsHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.renrafen.vending.R.layout.list_item_transaction_history, parent, false);
        // Each new row gets the theme's touch feedback background, so the show methods colour the
        // inner container instead of the row root.
        view.setBackgroundResource(mBackground);
        return new TransactionsHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TransactionsHistoryAdapter.ViewHolder holder, final int position) {

        // Timestamp and amount are set for every type before dispatch; if no branch below matches,
        // these two are the only fields this bind changes.
        holder.mTimeStampRow.setText(mValues.get(position).getDateFormatted());
        holder.mCreditSentRow.setText(mValues.get(position).getDeltaCredit());

        // Read once and passed to the purchase, charge and reversal branches, which hand it to
        // getRegNumForTrans for the machine label.
        String transactionBleName = mValues.get(position).getTransactionBleName();

        // The branches are exclusive and the first match wins. getType() must not be null, because
        // equals is called on it.
        if (getValueAt(position).getType().equals(TypeTransaction.CHARGE)) {

            showChargeType(holder, position, transactionBleName);

        } else if (mValues.get(position).getType().equals(TypeTransaction.PURCHASE)) {

            showPurchaseType(holder, position, transactionBleName);

        } else if (mValues.get(position).getType().equals(TypeTransaction.CREDIT_REVERSAL)) {

            showCreditReversalType(holder, position, transactionBleName);

        } else if (mValues.get(position).getType().equals(TypeTransaction.BRAINTREE_PAYPAL_RECHARGE)
                || mValues.get(position).getType().equals(TypeTransaction.XPAY_PAYPAL_RECHARGE)) {

            paypalRechargeType(holder);

        } else if (mValues.get(position).getType().equals(TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE)
                || mValues.get(position).getType().equals(TypeTransaction.XPAY_CREDIT_CARD_RECHARGE)
                || mValues.get(position).getType().equals(TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE)
                || mValues.get(position).getType().equals(TypeTransaction.FONDY_CREDIT_CARD_RECHARGE)
                || mValues.get(position).getType().equals(TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE)) {

            creditCardRechargeType(holder);

        } else if (mValues.get(position).getType().equals(TypeTransaction.CREDIT)) {

            // Generic credit rows choose incoming or outgoing styling from the balance change, not
            // from the type.
            showCreditType(holder, position);

        } else if (mValues.get(position).getType().equals(TypeTransaction.TRANSFER_CREDIT)) {

            showTransferCredit(holder, position);

        } else if(mValues.get(position).getType().equals(TypeTransaction.ONLINE_RECHARGE)){

            // Online recharges name the payment method from the record's payment method type.
            showOnlineRecharge(holder, position);

        } else if(mValues.get(position).getType().equals(TypeTransaction.E_COMMERCE_PURCHASE)){

            showEcommerceType(holder, position);

        }
    }

    /**
     * Styles the e-commerce row differently from all other types: dark primary icon, white texts
     * on a colorPrimary90 container, and an underlined third text that acts as a link.
     */
    private void showEcommerceType(ViewHolder holder, int position) {
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPrimaryDark));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.white));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.white));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.white));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.white));
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPrimary90));
        holder.mTranHistText1.setText(com.renrafen.vending.R.string.coupons);
        // The second and fourth texts are emptied so a recycled row shows nothing left from an
        // earlier type.
        holder.mTranHistText2.setText("");
        holder.mTranHistText3.setText(com.renrafen.vending.R.string.discover_more);
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.white));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewRoman);
        // OR keeps the current flags and adds underline. The other show methods overwrite the
        // flags with DITHER_FLAG alone, which removes the underline again when this view is
        // reused.
        holder.mTranHistText3.setPaintFlags(holder.mTranHistText3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A click reads the payment id from the list at the position this row was bound with and
        // posts it on the bus as a GetOrderInfoEvent.
        holder.mTranHistText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusManager.getInstance().post(new GetOrderInfoEvent(mValues.get(position).getPaymentId()));
            }
        });
        holder.mTranHistText4.setText("");
    }

    /**
     * Online recharge row: neutral texts, sky coloured icon and amount, and the current wallet
     * name at the end.
     */
    private void showOnlineRecharge(ViewHolder holder, int position) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_recharge_hist_trans));
        // Case-insensitive match of the stored payment method string against the TypePayment
        // names. getPaymentMethodType() must not be null, since equalsIgnoreCase is called on it.
        if(mValues.get(position).getPaymentMethodType().equalsIgnoreCase(TypePayment.CREDIT_CARD.toString()))
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_credit_card_hist_trans));
        else if(mValues.get(position).getPaymentMethodType().equalsIgnoreCase(TypePayment.GOOGLE_PAY.toString()))
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_google_pay_hist_trans));
        else if(mValues.get(position).getPaymentMethodType().equalsIgnoreCase(TypePayment.PAYPAL.toString()))
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_paypal_hist_trans));
        // Every non e-commerce method resets the third text's appearance, paint flags and
        // listener, because the e-commerce bind may have left underline and a click handler on
        // this recycled view.
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        // The wallet name comes from UserWalletDAO at bind time, not from the transaction record.
        holder.mTranHistText4.setText(UserWalletDAO.getCurrentWalletName());
    }

    /**
     * Credit rows carry no direction in their type, so this method derives it from the stored
     * balances and then chooses the texts from fromUser and transactionId.
     */
    private void showCreditType(ViewHolder holder, int position) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);

        // Direction is current minus previous credit, compared with compareTo so scale is ignored.
        // For example, 5.00 to 7.50 gives 2.50, which is incoming and sky coloured. 5.00 to 3.00
        // gives -2.00, which is outgoing and purchase coloured. 4.00 to 4.00 gives zero, which
        // also counts as incoming.
        if (mValues.get(position).getCurrentCredit().subtract(mValues.get(position).getPreviousCredit()).compareTo(BigDecimal.ZERO) >= 0) {
            holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
            holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
            // A non-empty fromUser means the credit came from another user; null and empty strings
            // both fall through to the recharge texts.
            if (mValues.get(position).getFromUser() != null && !mValues.get(position).getFromUser().isEmpty()) {
                // Without a transaction id the row reads as plain received credit; with one it
                // reads as a credit reversal.
                if (mValues.get(position).getTransactionId() == null)
                    holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_get_credit_hist_trans));
                else
                    holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_get_credit_reversal_hist_trans));
                // The sender's name ends the row in place of a wallet name.
                holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_send_credit_value_hist_trans));
                holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_get_credit_from_hist_trans));
                holder.mTranHistText4.setText(mValues.get(position).getFromUser());
            } else {
                // Incoming credit with no sender is shown as a recharge; the transaction id only
                // decides which second text appears.
                holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_recharge_hist_trans));
                if (mValues.get(position).getTransactionId() != null)
                    holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_crediting_hist_trans));
                else
                    holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_positive_credit_hist_trans));
                holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
                holder.mTranHistText4.setText(UserWalletDAO.getCurrentWalletName());
            }
        } else {
            // A negative balance change is shown with purchase colours and texts, ending with the
            // current wallet name.
            holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
            holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
            holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_purchase_hist_trans));
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_negative_credit_hist_trans));
            holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
            holder.mTranHistText4.setText(UserWalletDAO.getCurrentWalletName());
        }
    }

    /**
     * Outgoing transfer: purchase colours, send texts, and the recipient from getToUser as the
     * last text.
     */
    private void showTransferCredit(ViewHolder holder, int position) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_send_credit_hist_trans));
        holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_send_credit_value_hist_trans));
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_send_credit_at_hist_trans));
        // The recipient comes from the record, unlike most rows, which end with the wallet or
        // machine name.
        holder.mTranHistText4.setText(mValues.get(position).getToUser());
    }

    /**
     * Ignores the record apart from the shared fields set in onBindViewHolder; every PayPal
     * recharge row looks the same except for timestamp and amount.
     */
    private void paypalRechargeType(ViewHolder holder) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_recharge_hist_trans));
        holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_paypal_hist_trans));
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        holder.mTranHistText4.setText(UserWalletDAO.getCurrentWalletName());
    }

    /**
     * Same layout as the PayPal recharge, with the credit card text as the second line.
     */
    private void creditCardRechargeType(ViewHolder holder) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_recharge_hist_trans));
        holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_credit_card_hist_trans));
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        holder.mTranHistText4.setText(UserWalletDAO.getCurrentWalletName());
    }

    /**
     * Reversal of a purchase whose delivery failed: the dark purchase colour sets it apart from an
     * ordinary purchase, and the machine label comes from getRegNumForTrans.
     */
    private void showCreditReversalType(ViewHolder holder, int position, String transactionBleName) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchaseDark));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchaseDark));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_purchase_hist_trans));
        holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_product_delivering_failed));
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        // Fills the fourth text; no other line here sets it, so this call must stay after the
        // common resets.
        getRegNumForTrans(holder, position, transactionBleName);
    }

    /**
     * Purchase row, styled either as a free vend or as a paid purchase, always ending with the
     * machine label.
     */
    private void showPurchaseType(ViewHolder holder, int position, String transactionBleName) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);

        // Free only when the balance did not change and the record is a free vend or has a welfare
        // service id. BigDecimal.equals also compares scale, so 3.00 against 3.0 is not equal
        // here, unlike the compareTo test in showCreditType. For example, 3.00 to 3.00 with
        // freeVend gives a free row, while 3.00 to 2.50 with freeVend gives a paid row.
        if (mValues.get(position).getPreviousCredit().equals(mValues.get(position).getCurrentCredit())
                && (mValues.get(position).isFreeVend() || mValues.get(position).getWelfareServiceId() != null)) {
            holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.freeTransaction));
            holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.freeTransaction));
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_product_free_hist_trans));
        } else {
            holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
            holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.colorPurchase));
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_product_hist_trans));
        }
        // The first and third texts are the same for free and paid purchases, so they are set
        // after the branch.
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_purchase_hist_trans));
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        getRegNumForTrans(holder, position, transactionBleName);
    }

    /**
     * Charge row: sky recharge styling, a second text chosen by machine type, and the machine
     * label at the end.
     */
    private void showChargeType(ViewHolder holder, int position, String transactionBleName) {
        holder.mTransactionContainer.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.transactionHistoryRow));
        holder.mTranHistText1.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText2.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText4.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.vmSerialSearch));
        holder.mTranHistText3.setTextAppearance(mContext, com.renrafen.vending.R.style.TextViewBlack);
        holder.mTranHistText3.setPaintFlags(Paint.DITHER_FLAG);
        holder.mTranHistText3.setOnClickListener(null);
        holder.mTransactionTypeIcon.setBackgroundColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mCreditSentRow.setTextColor(mContext.getResources().getColor(com.renrafen.vending.R.color.skyArgenta));
        holder.mTranHistText1.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_recharge_hist_trans));
        // getTypeVM yields an Integer that can be null; checking null before comparing avoids the
        // NullPointerException that unboxing null would throw. Only type 6 selects the
        // recycle_transaction text, and every other value, null included, gets the wallet text.
        Integer typeVM = FormatUtil.getTypeVM(mValues.get(position).getTransactionBleName());
        if (typeVM != null && typeVM == 6) {
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.recycle_transaction));
        } else {
            holder.mTranHistText2.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_wallet_hist_trans));
        }
        holder.mTranHistText3.setText(mContext.getString(com.renrafen.vending.R.string.vending_machine_at_hist_trans));
        getRegNumForTrans(holder, position, transactionBleName);
    }

    /**
     * Builds the fourth text from the machine type label given by FormatUtil.getTypeVmString,
     * adding a space and the serial number when the record has one. For example, label L with
     * serial 123 gives "L 123", and a null serial gives just "L".
     */
    private void getRegNumForTrans(ViewHolder holder, int position, String transactionBleName) {
        String transactionVmSerialNum = mValues.get(position).getTransactionVmSerialNum();
        if (transactionVmSerialNum == null) {
            // A null serial leaves the label alone, with no trailing space; an empty serial still
            // adds the space.
            holder.mTranHistText4.setText(FormatUtil.getTypeVmString(transactionBleName, mContext));
        } else {
            holder.mTranHistText4.setText(FormatUtil.getTypeVmString(transactionBleName, mContext) + " " + transactionVmSerialNum);
        }
    }

    /**
     * Counts the shared list live, so changes to it must be followed by a RecyclerView notify call
     * before the count and bound rows agree.
     */
    @Override
    public int getItemCount() {
        // An empty list gives zero, and no bind is then requested.
        return mValues.size();
    }

    /**
     * Looks up each row's views once at inflation, so binds for recycled rows skip findViewById.
     * It is an inner class but reads no adapter state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View mTransactionTypeIcon;
        public final TextView mTimeStampRow;
        public final TextView mCreditSentRow;
        public final TextView mTranHistText1;
        public final TextView mTranHistText2;
        public final TextView mTranHistText3;
        public final TextView mTranHistText4;
        /**
         * The inner block whose background colour marks the row type; the row root keeps the
         * selectable background set in onCreateViewHolder.
         */
        public final View mTransactionContainer;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // These ids must exist in list_item_transaction_history, because the show methods call
            // setters on every field without null checks.
            mTransactionTypeIcon = (View) view.findViewById(com.renrafen.vending.R.id.iconTransactionType);
            mTimeStampRow = (TextView) view.findViewById(com.renrafen.vending.R.id.timeStamp);
            mCreditSentRow = (TextView) view.findViewById(com.renrafen.vending.R.id.creditSent);
            mTranHistText1 = (TextView) view.findViewById(com.renrafen.vending.R.id.text1);
            mTranHistText2 = (TextView) view.findViewById(com.renrafen.vending.R.id.text2);
            mTranHistText3 = (TextView) view.findViewById(com.renrafen.vending.R.id.text3);
            mTranHistText4 = (TextView) view.findViewById(com.renrafen.vending.R.id.text4);
            mTransactionContainer = view.findViewById(com.renrafen.vending.R.id.transactionContainer);
        }
    }
}
