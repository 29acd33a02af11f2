/*
 * Feeds a RecyclerView with a mixed list of notification models, where NotificationHeaderModel
 * entries become section headers and SingleRowNotification entries become notification cards.
 * getItemViewType maps each model to a view-type code, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills each card from the model's type and status. For the card that
 * means body text, title, counter badge, unread dot, accept chip and click listeners. Credit
 * amounts are formatted with wallet data read from Realm. The constructor registers the adapter on
 * the shared event bus, so its Subscribe-annotated methods receive posted events from then on.
 */
package com.renrafen.vending.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.model.InteractiveNotification;
import com.renrafen.vending.model.dto.BasicResponse;
import com.renrafen.vending.model.dto.UpdateNotificationsResponse;
import com.renrafen.vending.model.singlerow.BaseSingleRowNotification;
import com.renrafen.vending.model.singlerow.NotificationHeaderModel;
import com.renrafen.vending.model.singlerow.SingleRowNotification;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.fragment.NotificationDetailFragment;
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager;
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.images.CoilUtil;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import com.renrafen.vending.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NotificationListAdapter";
    private List<BaseSingleRowNotification> mValues;
    private Activity mActivity;
    /**
     * Scratch buffer for resolving a theme attribute in the constructor; only its resourceId is
     * kept, in mBackground.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * Codes returned by getItemViewType. onCreateViewHolder tests only for HEADER, so BODY and the
     * fallback 0 both get the card layout.
     */
    private static final int HEADER = 35;
    private static final int BODY = 896;
    private Map<Integer, InteractiveNotification> interactiveNotifMap = new HashMap<>();
    private final RecoveryTransactionManager recoveryTransactionManager = new RecoveryTransactionManager();

    /**
     * Returns the live model at an adapter position; positions outside 0 to getItemCount()-1 throw
     * IndexOutOfBoundsException from the list.
     */
    public BaseSingleRowNotification getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * The caller's list is kept by reference, not copied, so any later change to it must be
     * followed by the matching RecyclerView notify call before the next layout.
     */
    public NotificationListAdapter(Activity activity, List<BaseSingleRowNotification> items) {
        // Subscribes this instance to the bus so the Subscribe methods at the end of the class
        // receive posted events.
        BusManager.getInstance().register(this);
        // Resolves the theme's selectable item background once; every row inflated in
        // onCreateViewHolder, header or card, gets this drawable as its background.
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mActivity = activity;
        mValues = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses by runtime class, so a model that is neither subclass yields 0 and is inflated
        // as a card.
        BaseSingleRowNotification holderModel = mValues.get(position);
        if (holderModel instanceof NotificationHeaderModel) {
            return HEADER;
        } else if (holderModel instanceof SingleRowNotification) {
            return BODY;
        }
        return 0;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType != HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.renrafen.vending.R.layout.list_item_notifications, parent, false);
            view.setBackgroundResource(mBackground);
            viewHolder = new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                        .inflate(com.renrafen.vending.R.layout.holder_transaction_header_item, parent, false);
            view.setBackgroundResource(mBackground);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // Dispatches on the holder's class rather than the view type; each branch casts the model
        // at the same position to the class that produced that holder.
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            SingleRowNotification mItem = (SingleRowNotification) mValues.get(position);
            // Loads the icon as an SVG from the model's path, passing a placeholder drawable to
            // the image helper.
            CoilUtil.INSTANCE.loadImageAsSvg(mActivity, viewHolder.mImageView, mItem.getIconPath(), com.renrafen.vending.R.drawable.mp_notification_placeholder_primary_color);

            viewHolder.mTimeRow.setText(FormatUtil.timeFromEpoch(mItem.getRegTime(), mActivity));

            // getType() must not be null, because a switch on a null String throws
            // NullPointerException. Credit types show an amount, gift types show a count, and
            // every other type shows the server's description text unchanged.
            switch (mItem.getType()){
                case "ONLINE_RECHARGE":
                case "CREDIT":
                case "CALLFRIEND_CREDIT":
                    // Without a welfare profile the credit amount is converted through double into
                    // BigDecimal and formatted in a wallet's currency. With a profile the row
                    // shows a pluralised count of free products instead.
                    if (mItem.getWelfareProfileId() == null) {
                        BigDecimal creditAmount =BigDecimal.valueOf(mItem.getCreditAmount().doubleValue());
                        String textDescription = formatCurrencyWithSymbol(creditAmount,mItem.getWalletBrand());
                        viewHolder.mBodyRow.setText(textDescription);
                    } else {
                        // The count is passed twice: once as the quantity that selects the plural
                        // form and once as the format argument. A count of 1 picks the singular
                        // string and prints 1.
                        viewHolder.mBodyRow.setText(mActivity.getResources().getQuantityString(com.renrafen.vending.R.plurals.open_bar_product_amount, mItem.getSubscriptionFreeNumber(), mItem.getSubscriptionFreeNumber()));
                    }
                    break;
                case "GIFT":
                case "GIFT_NON_FOOD":
                case "GIFT_COLD":
                case "GIFT_MIXED":
                case "GIFT_SNACK":
                case "SOCIAL_GIFT":
                case "CALLFRIEND_GIFT":
                case "COFFEE_FRIEND_GIFT":
                        viewHolder.mBodyRow.setText(mActivity.getResources().getQuantityString(com.renrafen.vending.R.plurals.free_vend_amount, mItem.getGiftNumber(), mItem.getGiftNumber()));
                        // Gift rows hide the counter badge here. The isGift check further down
                        // only changes the badge for types that isGift does not claim.
                        viewHolder.mNotificationNumberCounter.setVisibility(View.INVISIBLE);
                    break;
                     default:
                         String bodyString = mItem.getTextDescription();
                         viewHolder.mBodyRow.setText(bodyString);
                         break;
            }
            // Notifications without header text get a fixed fallback title string instead of an
            // empty title.
            if(mItem.getHeaderText() != null){
                viewHolder.mTextTitle.setText(mItem.getHeaderText());
            } else {
                viewHolder.mTextTitle.setText(mActivity.getString(com.renrafen.vending.R.string.notification_old_header));
            }

            // For types isGift does not claim, a positive gift number shows the badge with that
            // number, so 3 displays "3", and zero or less hides it. Setting both states matters
            // because holders are recycled between rows.
            if(!NotificationManager.INSTANCE.isGift(mItem.getType())) {
                if (mItem.getGiftNumber() > 0) {
                    viewHolder.mNotificationNumberCounter.setVisibility(View.VISIBLE);
                    viewHolder.mNotificationNumberText.setText(String.valueOf(mItem.getGiftNumber()));
                } else {
                    viewHolder.mNotificationNumberCounter.setVisibility(View.INVISIBLE);
                }
            }

            // These notification types are not clickable
            if(mItem.getType().equals("STANDARD") || mItem.getType().equals("GENERAL") || mItem.getType().equals("LOYALTY_STARS") || mItem.getType().equals("GIFT_RECYCLE") || mItem.getType().equals("EMAIL_CONFIRMED")) {
                // Both the row and its card are made non-clickable for these informational types;
                // the other types get a listener only when the model supplies one.
                viewHolder.mView.setClickable(false);
                viewHolder.mCard.setClickable(false);
            } else if(mItem.getClickListener() != null){
                    viewHolder.mView.setOnClickListener(mItem.getClickListener());
                    viewHolder.mCard.setOnClickListener(mItem.getClickListener());
            }

            // getTextStatus() is compared with equals, so it must be non-null for non-priority
            // items. A non-priority item shows the unread dot for NEW, or for ACCEPTED only if it
            // was just auto-accepted; READ and any other status hide it. Priority items always
            // show the dot.
            if(!mItem.isPriority()){
                viewHolder.mAcceptButton.setVisibility(View.GONE);
                if(mItem.getTextStatus().equals("NEW") || (mItem.isJustAutoAccepted() && mItem.getTextStatus().equals("ACCEPTED"))){
                    viewHolder.mNotReadYetCircle.setVisibility(View.VISIBLE);
                }else if(mItem.getTextStatus().equals("READ")){
                    viewHolder.mNotReadYetCircle.setVisibility(View.GONE);
                }else{
                    viewHolder.mNotReadYetCircle.setVisibility(View.GONE);
                }
            }
            else{
                viewHolder.mNotReadYetCircle.setVisibility(View.VISIBLE);
            }
            // The accept chip is visible only for priority items that have chip text. This
            // overrides the GONE set above and also hides the chip for priority items without
            // text.
            if(mItem.getChipText() != null && mItem.isPriority()){
                viewHolder.mAcceptButton.setVisibility(View.VISIBLE);
                viewHolder.mAcceptButton.setText(mItem.getChipText());
            }
            else{
                viewHolder.mAcceptButton.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows never react to taps; their text comes straight from the header model.
            headerViewHolder.mView.setClickable(false);
            NotificationHeaderModel notificationHeaderModel = (NotificationHeaderModel)mValues.get(position);
            headerViewHolder.titleText.setText(notificationHeaderModel.getNotificationText());
        }
    }

    /**
     * Formats an amount with the current wallet's currency code and decimal places. When there is
     * no current wallet, it scans every stored wallet and uses the last one whose brand equals
     * walletBrand. It returns null when no wallet matches.
     */
    private String formatCurrencyWithSymbol(BigDecimal valueToFormat, String walletBrand) {
        String valueToShow = null;
        // try-with-resources closes the Realm instance on exit, so the DAO results are read only
        // inside this block.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
            if(walletRealmEntity != null) {
                valueToShow = WidgetUtil.formatCurrency(valueToFormat, walletRealmEntity.getWalletCurrencyCode(), walletRealmEntity.getWalletDecimalPlaces() , true);
            }
            else{
                List<WalletRealmEntity> walletRealmEntities = UserWalletDAO.getAllUserWallet(realm);
                for (int i = 0; i < walletRealmEntities.size(); i++) {
                    if (walletRealmEntities.get(i).getWalletBrand().equals(walletBrand)) {
                        valueToShow = WidgetUtil.formatCurrency(valueToFormat, walletRealmEntities.get(i).getWalletCurrencyCode(), walletRealmEntities.get(i).getWalletDecimalPlaces(), true);
                    }
                }
            }

        }
        return valueToShow;
    }

    @Override
    public int getItemCount() {
        // Counts header and card rows together, since both live in the same list.
        return mValues.size();
    }

    /**
     * Caches the card's child views once per inflation so binding needs no findViewById calls; a
     * field is null if its id is missing from the inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final TextView mTimeRow;
        public final TextView mBodyRow;
        public final CardView mCard;
        public final ImageView mNotReadYetCircle;
        public final TextView mTextTitle;
        public final ConstraintLayout mNotificationNumberCounter;
        public final TextView mNotificationNumberText;
        public final TextView mAcceptButton;

        public ViewHolder(View root) {
            super(root);
            mView = root;
            mImageView = (ImageView) root.findViewById(com.renrafen.vending.R.id.iconRow);
            mTimeRow = (TextView) root.findViewById(com.renrafen.vending.R.id.regTime);
            mBodyRow = (TextView) root.findViewById(com.renrafen.vending.R.id.bodyRow);
            mCard = (CardView) root.findViewById(com.renrafen.vending.R.id.card);
            mNotReadYetCircle =(ImageView) root.findViewById(com.renrafen.vending.R.id.notReadYet);
            mTextTitle = (TextView) root.findViewById(com.renrafen.vending.R.id.textRow);
            mNotificationNumberCounter = (ConstraintLayout) root.findViewById(com.renrafen.vending.R.id.notification_number_containter);
            mNotificationNumberText = (TextView) root.findViewById(com.renrafen.vending.R.id.notification_number);
            mAcceptButton = (TextView) root.findViewById(com.renrafen.vending.R.id.acceptButton);
        }
    }

    /**
     * Holder for section header rows; only the title text is looked up.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleText;

        public HeaderViewHolder(View root) {
            super(root);
            mView = root;
            titleText = (TextView) root.findViewById(com.renrafen.vending.R.id.header_text);

        }
    }

    private void updateAndShowSurvey(UpdateNotificationsResponse updateNotificationsResponse) {
        if (updateNotificationsResponse.getSurveyList() != null) {
            SurveyAlertManager.INSTANCE.setSurveyList(updateNotificationsResponse.getSurveyList());
            if(mActivity instanceof Activity)
                SurveyAlertManager.INSTANCE.shouldShowNextSurvey(mActivity);
        }
    }



    public class PromoRefusedEvent {}

    @Subscribe
    public void onHttpResponseError(VolleyRequestFailed response) {
    }

    @Subscribe
    public void onHttpResponseReceived(VolleyRequestSuccess<BasicResponse> response) {
    }

    @Subscribe
    public void onSendToServerReadStatus(NotificationDetailFragment.SendToServerReadStatus event) {
    }
}
