/*
 * Shows the detail card of one loyalty catalog reward and lets the user unlock it. onCreateView
 * binds the views, reads the item id, type and user points from the fragment arguments, and
 * fetches the item. fillCatalogItemCard then fills the progress bar, title, icon and HTML body and
 * wires the unlock button. Unlocking a promo discount may first need promotional-communication
 * consent, saved to either the user profile or the current wallet depending on the wallet brand,
 * before the unlock request runs. All requests share one CompositeDisposable cleared with the
 * view, and an overlay spinner covers the screen while a request is in flight.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.dto.LoyaltyCatalogItemResponse;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.model.dto.UserProfile;
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel;
import com.renrafen.vending.model.type.LoyaltyCatalogItemType;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.ui.activity.SuccessAnimationActivity;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.os.UpdateProfileUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Objects;

import kotlin.Unit;

/*
 This Fragment contains the detail's information and status of a reward
 */

public class CatalogItemDetailFragment extends TrackedFragment {

    public static final String TAG = CatalogItemDetailFragment.class.getSimpleName();
    /**
     * The MIME type and encoding are passed together to WebView.loadDataWithBaseURL when the item
     * HTML is rendered.
     */
    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "utf-8";
    /**
     * Type of the loaded item, set in fillCatalogItemCard; it stays null until the fetch succeeds.
     * The title, the icon, the unlock condition and the unlock request all read it.
     */
    LoyaltyCatalogItemType mCatalogItemType;
    /**
     * Fragment tag of the unlock error dialog. Each error handler looks the tag up first, so a
     * repeated failure does not stack a second dialog on the first.
     */
    private static final String UNLOCK_CATALOG_ITEM_ERROR_TAG = "UNLOCK_CATALOG_ITEM_ERROR_TAG";
    /**
     * Holds every request subscription so onDestroyView can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private WebView mCatalogItemDetailsContainer;
    private RelativeLayout mFooterCatalogItem;
    private CardView mCardDetailId;
    private ImageView mOverlayCatalogItem;
    private ProgressBar mSpinnerCatalogItem;
    private TextView mCatalogItemThreashold;
    private RelativeLayout mUnlockCatalogItemButton;
    private ImageView mStarIcon;
    private ProgressBar mStarProgress;
    /**
     * Point threshold as the server's string. It is parsed as an int for the progress bar, the
     * missing-points count and the analytics event, so it must hold a decimal integer.
     */
    private String threashold;
    private TextView mCardDetailText;
    private ImageView mCardDetailImage;
    private TextView mCardDescriptionText;
    private TextView mCardDescriptionTitle;
    private TextView mMissingPoints;
    private ImageView mProgressStarBar;
    private ConstraintLayout mProgressImageContainer;
    private ConstraintLayout mCardDetailContainer;
    private ImageView mProgressCompleteBar;
    private TextView mToolbarTitle;
    /**
     * User's points, taken from the string argument; Integer.valueOf throws NumberFormatException
     * when the card is filled if this is not a decimal integer.
     */
    private String mUserCatalogPoints;
    private Guideline mGuideline;
    private int mUpdatePrivacyAndTermsId;
    /**
     * Consent values built by updatePromo and read again in the success callback of
     * updateUserPrivacy, after the request returns.
     */
    private UserPrivacyAndTermsModel mUserPrivacyAndTermsModelTmp;
    /**
     * Wallet consent values built by updateWalletPromo and handed to updateWalletPrivacy, which
     * stores them locally once the server accepts them.
     */
    private WalletPrivacyAndTermsModel mWalletPrivacyAndTermsModelTmp;

    /**
     * Title text of the upper card, kept so the prize-collected analytics event can report it
     * after the unlock succeeds.
     */
    private String mCardDesc;

    // region Android LifeCycle

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, since the container adds it. Every field
        // below must be bound before handleUpperCard and getDetailsData run, because both touch
        // these views at once.
        View v = inflater.inflate(R.layout.fragment_catalog_item_details, container, false);
        mCatalogItemDetailsContainer = v.findViewById(R.id.catalogItemDetailsContainer);
        mFooterCatalogItem = v.findViewById(R.id.footerCatalogItem);
        mCardDetailId = v.findViewById(R.id.cardDetailId);
        mOverlayCatalogItem = v.findViewById(R.id.overlayCatalogItem);
        mSpinnerCatalogItem = v.findViewById(R.id.spinnerCatalogItem);
        mCatalogItemThreashold = v.findViewById(R.id.catalog_item_threashold);
        mUnlockCatalogItemButton = v.findViewById(R.id.unlock_catalog_item_button);

        mStarIcon = v.findViewById(R.id.point_icon);
        mStarProgress = v.findViewById(R.id.starProgress);
        mCardDetailImage= v.findViewById(R.id.cardDetailImage);
        mCardDetailText = v.findViewById(R.id.cardDetailText);
        mCardDescriptionTitle = v.findViewById(R.id.cardDescriptionTitle);
        mCardDescriptionText = v.findViewById(R.id.cardDescriptionText);
        mMissingPoints = v.findViewById(R.id.catalog_item_threashold3);
        mProgressStarBar = v.findViewById(R.id.point_icon3);
        mProgressImageContainer = v.findViewById(R.id.progressImageContainer);
        mCardDetailContainer = v.findViewById(R.id.cardDescriptionContainer);
        mProgressCompleteBar = v.findViewById(R.id.complete_icon);
        mToolbarTitle = v.findViewById(R.id.toolbarTitle_txt);
        mGuideline = v.findViewById(R.id.guideline);



        // The upper card is made visible straight away, while the overlay shown by getDetailsData
        // covers the screen until the item arrives.
        handleUpperCard();
        getDetailsData();

        return v;

    }

    /**
     * Forces the upper card views visible whatever their layout defaults are; fillCatalogItemCard
     * fills in their content later.
     */
    private void handleUpperCard() {
        mStarProgress.setVisibility(View.VISIBLE);
        mCardDetailImage.setVisibility(View.VISIBLE);
        mCardDetailText.setVisibility(View.VISIBLE);
        mCardDescriptionTitle.setVisibility(View.VISIBLE);
        mCardDescriptionText.setVisibility(View.VISIBLE);
        mProgressImageContainer.setVisibility(View.VISIBLE);
        mCardDetailContainer.setVisibility(View.VISIBLE);
        mMissingPoints.setVisibility(View.VISIBLE);
        mProgressStarBar.setVisibility(View.VISIBLE);
        mToolbarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the three arguments the caller must supply: "CATALOG_ITEM_ID" as an int (Bundle.getInt
     * yields 0 when it is absent), and "CATALOG_ITEM_TYPE" and "USER_CATALOG_POINTS" as strings.
     * The id is sent as its decimal text, so 42 becomes "42".
     */
    private void getDetailsData() {
        showOverlayCatalogItem(true);
        int catalogId = requireArguments().getInt("CATALOG_ITEM_ID");
        String catalodType = getArguments().getString("CATALOG_ITEM_TYPE");
        mUserCatalogPoints = getArguments().getString("USER_CATALOG_POINTS");
        callGetCatalogItem(Integer.toString(catalogId), catalodType);
    }

    /**
     * Checks connectivity first. When offline, a full-screen error dialog offers a retry that
     * calls this method again with the same id and type, so the user can retry until the device is
     * online. When online, the fetch runs on the IO scheduler and delivers its result on the main
     * thread, where views may be changed. A failed fetch only hides the overlay.
     */
    private void callGetCatalogItem(String itemId, String itemType) {
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry, () -> {
                        // The retry callback implements a Kotlin function type, so it must return
                        // Unit.INSTANCE explicitly.
                        callGetCatalogItem(itemId, itemType);
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null);
        } else {
            disposables.add(SmartVendingClient.INSTANCE.getLoyaltyCatalogItem(requireContext(), itemId, itemType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showOverlayCatalogItem(true))
                    .doOnTerminate(() -> showOverlayCatalogItem(false))
                    .doOnError(throwable -> showOverlayCatalogItem(false))
                    .subscribe(response -> {
                        // The overlay is hidden before the card is filled so the new content is
                        // not covered.
                        showOverlayCatalogItem(false);
                        fillCatalogItemCard(response);
                    }, throwable -> showOverlayCatalogItem(false)));
        }
    }

    @Override
    protected String getScreenName() {
        // This is the screen name the TrackedFragment base reports for analytics.
        return getString(R.string.Analytics_CatalogItemDetailFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration lasts only while the fragment is resumed, and onPause undoes it, so
        // the two calls must stay paired. The prize-detail view is tracked on every resume,
        // including a return from another screen.
        BusManager.getInstance().register(this);
        AnalyticsManager.getInstance(requireContext()).trackLoyaltyPrizeDetail(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests so their callbacks do not touch views that are gone.
        // It also keeps the container usable if the view is created again, whereas dispose() would
        // reject later additions.
        disposables.clear();
        super.onDestroyView();
    }

    /* ------------------------------- PROMO ----------------------------------*/

    public void promoLoyaltyAcceptedEvent() {

        // Runs when the user accepts the promo consent dialog. The overlay is shown before the
        // local reads and the request. requireNonNull throws NullPointerException if no current
        // wallet brand is stored.
        showOverlayCatalogItem(true);

        String mCurrentWalletBrand = Objects.requireNonNull(UserWalletDAO.getCurrentWalletBrand());

        // Brand "01" updates the consent held on the user profile, and any other brand updates the
        // consent stored for that wallet brand. On success, both paths end in unlockCatalogItem.
        if (!mCurrentWalletBrand.equals("01")) {
            updateWalletPromo(mCurrentWalletBrand);
        } else {
            updatePromo();
        }

    }

    private void updatePromo() {

        // Copies the stored app-wide consent values into a new model and changes only promotional
        // communication to true, so the update sends the user's other choices unchanged.
        // try-with-resources closes the Realm instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            UserRealmEntity userEntity = UserDAO.getUser(realm);
            PrivacyAndTermsRealmEntity privacyAndTermsObj = PrivacyAndTermsDAO.getAppPrivacyAndTerms(realm);
            mUserPrivacyAndTermsModelTmp = new UserPrivacyAndTermsModel();

            mUserPrivacyAndTermsModelTmp.setLegalContentAccepted(privacyAndTermsObj.getLegalContentAccepted());
            mUserPrivacyAndTermsModelTmp.setPersonalDataTransfer(privacyAndTermsObj.getPersonalDataTransfer());
            mUserPrivacyAndTermsModelTmp.setPromotionalCommunication(true);
            mUserPrivacyAndTermsModelTmp.setPersonalDataElaboration(privacyAndTermsObj.getPersonalDataElaboration());

            callPrivacyAndTermsUpdate(userEntity.getUserId());
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void callPrivacyAndTermsUpdate(String userId) {

        // When online, the consent model is wrapped in a UserProfile with the numeric user id;
        // Integer.valueOf throws if the stored id is not a decimal integer. When offline, the
        // overlay is hidden and a notice dialog explains there is no connection.
        if (OSUtils.hasInternetConnection(requireActivity())) {

            UserProfile userTmp = new UserProfile();
            userTmp.setUserPrivacy(mUserPrivacyAndTermsModelTmp);
            userTmp.setUserId(Integer.valueOf(userId));
            updateUserPrivacy(userTmp);
        } else {
            showOverlayCatalogItem(false);
            AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(),
                    new Alert.FullscreenWithMessage(R.string.notice_dialog_title, getString(R.string.error_no_internet_connection),
                            R.string.generic_close, null, null, null),
                    null);
        }
    }

    private void updateUserPrivacy(UserProfile user) {

        // The access token is read from the stored OAuth token map under "accessToken" and sent
        // along with the profile built by UpdateProfileUtil.
        String token = (String) UserDAO.getOAuthTokens().get("accessToken");

        disposables.add(SmartVendingClient.INSTANCE.updateProfileForEditing(requireContext(), UpdateProfileUtil.INSTANCE.generateProfileFromUser(user), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                })
                .doOnTerminate(() -> showOverlayCatalogItem(false))
                .doOnError(throwable -> showOverlayCatalogItem(false))
                .subscribe(response -> {
                    // The new consent is stored locally only after the server accepts it, and only
                    // then does the unlock go ahead.
                    PrivacyAndTermsDAO.updateUserPrivacy(mUserPrivacyAndTermsModelTmp, getActivity());
                    unlockCatalogItem();
                }, throwable -> {
                    showOverlayCatalogItem(false);
                    // On failure, the error dialog is shown only if one with the same tag is not
                    // already displayed.
                    if (getFragmentManager().findFragmentByTag(UNLOCK_CATALOG_ITEM_ERROR_TAG) == null) {
                        ErrorDialog.newInstance(getString(R.string.unlock_catalog_item_error_message), getString(R.string.unlock_catalog_item_error_title))
                                .show(getFragmentManager(), UNLOCK_CATALOG_ITEM_ERROR_TAG);
                    }
                }));

    }


    private void updateWalletPromo(String currentWalletBrand) {
        // Works like updatePromo, but for the consent stored under the wallet brand. It also
        // copies the promotional no-profiling choice and again sets only promotional communication
        // to true.
        try (Realm realm = Realm.getDefaultInstance()) {
            PrivacyAndTermsRealmEntity privacyAndTermsObj = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletBrand, realm);
            mWalletPrivacyAndTermsModelTmp = new WalletPrivacyAndTermsModel();

            mWalletPrivacyAndTermsModelTmp.setLegalContentAccepted(privacyAndTermsObj.getLegalContentAccepted());
            mWalletPrivacyAndTermsModelTmp.setPersonalDataTransfer(privacyAndTermsObj.getPersonalDataTransfer());
            mWalletPrivacyAndTermsModelTmp.setPromotionalNoProfilingCommunication(privacyAndTermsObj.getPromotionalNoProfilingCommunication());
            mWalletPrivacyAndTermsModelTmp.setPromotionalCommunication(true);
            mWalletPrivacyAndTermsModelTmp.setPersonalDataElaboration(privacyAndTermsObj.getPersonalDataElaboration());
            callWalletPrivacyAndTermsUpdate(currentWalletBrand);
        }
    }

    private void callWalletPrivacyAndTermsUpdate(String currentWalletBrand) {

        // When online, the model built by updateWalletPromo is sent. When offline, the overlay is
        // hidden and the same no-connection notice as the profile path is shown.
        if (OSUtils.hasInternetConnection(requireActivity())) {
            updateWalletPrivacy(mWalletPrivacyAndTermsModelTmp, null);
        } else {
            showOverlayCatalogItem(false);
            AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(),
                    new Alert.FullscreenWithMessage(R.string.notice_dialog_title, getString(R.string.error_no_internet_connection),
                            R.string.generic_close, null, null, null),
                    null);
        }
    }

    private void updateWalletPrivacy(WalletPrivacyAndTermsModel privacyAndTermsObj, String currentWalletBrand) {

        // The request completes with no value, so the success callback takes no argument.
        disposables.add(SmartVendingClient.INSTANCE.updateWalletPrivacy(requireContext(), privacyAndTermsObj, currentWalletBrand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showOverlayCatalogItem(true))
                .doOnTerminate(() -> showOverlayCatalogItem(false))
                .subscribe(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        // The model is stored locally under the brand of the current wallet, read
                        // again from Realm, before the unlock request starts inside the same try
                        // block.
                        PrivacyAndTermsDAO.updateWalletPrivacyByBrand(privacyAndTermsObj, UserWalletDAO.getCurrentWallet(realm).getWalletBrand());
                        unlockCatalogItem();

                    }
                }, throwable -> {
                    showOverlayCatalogItem(false);
                    if (getFragmentManager().findFragmentByTag(UNLOCK_CATALOG_ITEM_ERROR_TAG) == null) {
                        ErrorDialog.newInstance(getString(R.string.unlock_catalog_item_error_message), getString(R.string.unlock_catalog_item_error_title))
                                .show(getFragmentManager(), UNLOCK_CATALOG_ITEM_ERROR_TAG);
                    }
                }));

    }

    /**
     * INVISIBLE keeps the views' layout space, so toggling the overlay never shifts other views.
     * Calling this repeatedly with the same value only sets the same visibility again, so the
     * doOnSubscribe, terminate and subscribe callbacks can each call it.
     */
    private void showOverlayCatalogItem(boolean show) {
        if (show) {
            mOverlayCatalogItem.setVisibility(View.VISIBLE);
            mSpinnerCatalogItem.setVisibility(View.VISIBLE);
        } else {
            mOverlayCatalogItem.setVisibility(View.INVISIBLE);
            mSpinnerCatalogItem.setVisibility(View.INVISIBLE);

        }
    }

    private void fillCatalogItemCard(LoyaltyCatalogItemResponse response) {

        mCatalogItemDetailsContainer.setVisibility(View.VISIBLE);
        mFooterCatalogItem.setVisibility(View.VISIBLE);
        mStarIcon.setVisibility(View.VISIBLE);

        // The type must be set first, because handleUpperCardDescription, handleUpperCardIcon and
        // the unlock listener all compare against it.
        mCatalogItemType = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemType();

        threashold = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemPointThreshold();

        //set up max value and current points for star progress Bar
        mStarProgress.setMax(Integer.parseInt(threashold));
        // For example, a threshold of "120" and points of "80" give a bar at 80 out of 120;
        // ProgressBar clamps progress above the maximum.
        mStarProgress.setProgress(Integer.valueOf(mUserCatalogPoints));

        //upper card: title, icon and amount of points needed
        mCardDesc = handleUpperCardDescription(response);
        handleUpperCardIcon(response);


        // With the same example, 120 - 80 gives 40 missing points. Points above the threshold
        // produce a negative number, which is shown as it is.
        int missing = Integer.valueOf(threashold) - Integer.valueOf(mUserCatalogPoints);

        //set missing points in the header
        mCatalogItemThreashold.setText(threashold);
        mMissingPoints.setText(String.valueOf(missing));

        //when user reaches missing points, the bar icons will change
        if (response.getLoyaltyCatalogItem().isLoyaltyCatalogItemUnlockable()) {
            // Fills the bar to the full threshold, for example 120 out of 120, whatever the user's
            // points are.
            progressComplete(Integer.valueOf(threashold));
            mUnlockCatalogItemButton.setVisibility(View.VISIBLE);
            mUnlockCatalogItemButton.setEnabled(true);

            // handle unlock button
            mUnlockCatalogItemButton.setOnClickListener(v -> {

                // On each tap, looks up the consent stored for the current wallet brand in a Realm
                // instance that the try block closes.
                try (Realm mRealm = Realm.getDefaultInstance()) {

                    PrivacyAndTermsRealmEntity userPrivacy = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(UserWalletDAO.getCurrentWalletBrand(), mRealm);

                    // The item unlocks at once when no consent is stored for the brand, when
                    // promotional communication is already accepted, or when the item is not
                    // PROMO_DISCOUNT. Only a PROMO_DISCOUNT item whose consent was refused shows
                    // the dialog first.
                    if (userPrivacy == null || userPrivacy.getPromotionalCommunication() || !mCatalogItemType.equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)) {
                        unlockCatalogItem();
                    } else {

                        // Accepting runs promoLoyaltyAcceptedEvent, which saves consent and then
                        // unlocks; declining just closes the dialog.
                        AlertDialogManager.INSTANCE.showAdvDialog(getActivity(), R.string.promo_auth_loyalty_title, R.string.promo_auth_loyalty_message,
                                R.string.promo_auth_loyalty_ok, (dialog, which) -> promoLoyaltyAcceptedEvent(), R.string.promo_auth_loyalty_ko,
                                (dialog, which) -> {}, null, false);

                    }
                }
            });

        } else {
            // A locked item keeps the button visible but disabled. The listener is cleared so one
            // set by an earlier fill cannot fire.
            mUnlockCatalogItemButton.setVisibility(View.VISIBLE);
            mUnlockCatalogItemButton.setEnabled(false);
            mUnlockCatalogItemButton.setOnClickListener(null);
        }
        mCardDetailId.setVisibility(View.VISIBLE);
        mCardDescriptionText.setText(response.getLoyaltyCatalogItemDetailMessage());

        // The HTML is loaded with the dialog_web asset folder as its base URL, so relative
        // references inside the item HTML resolve against the app's assets.
        mCatalogItemDetailsContainer.loadDataWithBaseURL("file:///android_asset/dialog_web/", response.getLoyaltyCatalogItemHtml(),MIME_TYPE, ENCODING, null);
    }

    private void unlockCatalogItem() {

        // This checks the connection through OSUtils, and callUnlockCatalogItem then checks
        // NetworkConnectionMonitor as well. When offline, only a notice is shown, with no retry.
        if (!OSUtils.hasInternetConnection(requireActivity())) {
            AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(),
                    new Alert.FullscreenWithMessage(R.string.notice_dialog_title, getString(R.string.error_no_internet_connection),
                            R.string.generic_close, null, null, null),
                    null);
        } else {
            showOverlayCatalogItem(true);
            // The id is read again from the arguments, and the type is sent as the enum constant's
            // name, so PROMO_DISCOUNT becomes "PROMO_DISCOUNT".
            callUnlockCatalogItem(Integer.toString(getArguments().getInt("CATALOG_ITEM_ID")), mCatalogItemType.name());
        }
    }

    private void callUnlockCatalogItem(String itemId, String itemType) {
        // Uses the same offline retry pattern as callGetCatalogItem, calling itself again with the
        // same id and type.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry, () -> {
                        callUnlockCatalogItem(itemId, itemType);
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null);
        } else {
            disposables.add(SmartVendingClient.INSTANCE.unlockCatalogItem(requireContext(), itemId, itemType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showOverlayCatalogItem(true))
                    .doOnTerminate(() -> showOverlayCatalogItem(false))
                    .doOnError(throwable -> showOverlayCatalogItem(false))
                    .subscribe(() -> {
                        showOverlayCatalogItem(false);
                        // On success, the collected prize is logged with its id, the card title,
                        // the wallet brand and the threshold parsed as an int, and then the
                        // success animation starts.
                        Intent successIntent = new Intent(getActivity(), SuccessAnimationActivity.class);

                        AnalyticsManager.getInstance(requireContext()).
                                logLoyaltyPrizeCollected(String.valueOf(requireArguments().getInt("CATALOG_ITEM_ID")),
                                        mCardDesc,
                                        UserWalletDAO.getCurrentWalletBrand(),
                                        Integer.parseInt(threashold));

                        // Forwards the original type argument string, not the enum name sent to
                        // the server.
                        successIntent.putExtra("CATALOG_ITEM_TYPE", requireArguments().getString("CATALOG_ITEM_TYPE"));
                        // The activity is started through the host activity with request code 0,
                        // so the result goes to that activity rather than to this fragment.
                        requireActivity().startActivityForResult(successIntent, 0);
                    }, throwable -> {
                        showOverlayCatalogItem(false);
                        if (getFragmentManager().findFragmentByTag(UNLOCK_CATALOG_ITEM_ERROR_TAG) == null) {
                            ErrorDialog.newInstance(getString(R.string.unlock_catalog_item_error_message), getString(R.string.unlock_catalog_item_error_title))
                                    .show(getFragmentManager(), UNLOCK_CATALOG_ITEM_ERROR_TAG);
                        }
                    }));
        }
    }


    /**
     * Builds the upper card title from the item type and writes it to the card as well as
     * returning it. For PROMO_DISCOUNT, the discount and drink label are formatted first, and
     * every "|" in the result then becomes "%". If the formatted text read "10| off", it would
     * show "10% off".
     */
    private String handleUpperCardDescription(LoyaltyCatalogItemResponse response) {
        String cardDetailTitle = "";
        String typeDrink = FormatUtil.getCatalogItemMessageByType(response.getLoyaltyCatalogItem().getLoyaltyCatalogItemDiscountVMType(), getContext());
        int offershot = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemOneShotVmType();
        if (mCatalogItemType.equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)) {
            cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc),
                    response.getLoyaltyCatalogItem().getLoyaltyCatalogItemDiscount(), typeDrink).replace("|","%");


        } else if (mCatalogItemType.equals(LoyaltyCatalogItemType.ONE_SHOT_GIFT)) {
            int quantity = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum();
            if (offershot==1) {
                cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc_free),
                        response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum(),
                        getResources().getQuantityString(R.plurals.loyalty_name_one_shot_hot,
                                quantity, quantity));
            } else if (offershot==2) {
                cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc_free),
                        response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum(),
                        getResources().getQuantityString(R.plurals.loyalty_name_one_shot_cold,
                                quantity, quantity));
            } else if (offershot==3) {
                cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc_free),
                        response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum(),
                                getString(R.string.loyalty_name_one_shot_snack));
            } else if (offershot==4) {
                cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc_free),
                        response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum(),
                        getResources().getQuantityString(R.plurals.loyalty_name_one_shot_mixed, quantity, quantity));
            } else if (offershot==5) {
                cardDetailTitle = String.format(getString(R.string.loyalty_upper_card_desc_free),
                        response.getLoyaltyCatalogItem().getLoyaltyCatalogItemWarmGiftNum(),
                        getResources().getQuantityString(R.plurals.loyalty_name_one_shot_nofood, quantity, quantity));
            }
        }
        // Any other type or one-shot value leaves the title as the empty string, which is both
        // shown and returned.
        mCardDetailText.setText(cardDetailTitle);

        return cardDetailTitle;

    }

    //change the card detail icon based on drink
    private void handleUpperCardIcon(LoyaltyCatalogItemResponse response) {
        // Icon selection follows the title. PROMO_DISCOUNT reads the discount VM type and
        // ONE_SHOT_GIFT reads the one-shot VM type, and both map values 1 to 5 onto the same five
        // drawables. Any other value leaves the image unchanged.
        int offerShot;

        if (mCatalogItemType.equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)) {

            offerShot = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemDiscountVMType();

            switch (offerShot) {

                case 1:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_coffee_big_icon));
                    break;
                case 2:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_cold_big_icon));
                    break;
                case 3:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_snack_big_icon));
                    break;
                case 4:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_mix_big_icon));
                    break;
                // Case 5 is the last branch, so it needs no break.
                case 5:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_nofood_big_icon));

            }
        } else if (mCatalogItemType.equals(LoyaltyCatalogItemType.ONE_SHOT_GIFT)) {

            offerShot = response.getLoyaltyCatalogItem().getLoyaltyCatalogItemOneShotVmType();

            switch (offerShot) {
                case 1:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_coffee_big_icon));
                    break;
                case 2:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_cold_big_icon));
                    break;
                case 3:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_snack_big_icon));
                    break;
                case 4:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_mix_big_icon));
                    break;
                case 5:
                    mCardDetailImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arg_nofood_big_icon));

            }

        }
    }

    /**
     * Fills the bar to the given threshold and tints its progress drawable green with SRC_IN,
     * which keeps the drawable's shape but replaces its color. It then shows the complete icon and
     * moves the guideline to 100% of its parent.
     */
    private void progressComplete(int threashold) {
        mStarProgress.setProgress(threashold);
        mStarProgress.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(requireContext(),R.color.green_success),
                PorterDuff.Mode.SRC_IN);
        mProgressCompleteBar.setVisibility(View.VISIBLE);
        mGuideline.setGuidelinePercent(1);

    }

}
