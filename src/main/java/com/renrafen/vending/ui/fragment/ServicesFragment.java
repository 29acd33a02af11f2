/*
 * Shows a vertical list of service cards for the currently selected wallet, built from a server
 * request for the available services. refreshServices resets the list and overlays and checks
 * connectivity and the stored current wallet; callGetServices then fetches the services
 * asynchronously, and fillServices turns each enabled one into a SingleServiceCard whose click
 * listener opens the matching screen. Along the way fillServices writes several service-enabled
 * flags back onto the wallet in Realm. The card list is handed to the adapter once in
 * setupRecyclerView and is then only cleared and refilled in place, followed by
 * notifyDataSetChanged. Rx subscriptions live in one CompositeDisposable cleared with the view,
 * and event-bus registration spans onResume to onPause.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.TutorialManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GoToTake5RulesEvent;
import com.renrafen.vending.model.dto.Service;
import com.renrafen.vending.model.singlerow.SingleServiceCard;
import com.renrafen.vending.model.type.ServicesType;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.activity.BreakBookingActivity;
import com.renrafen.vending.ui.activity.LoyaltyActivity;
import com.renrafen.vending.ui.activity.LoyaltyFirstAccessActivity;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.adapter.ServicesCardAdapter;
import com.renrafen.vending.ui.additional_services.AdditionalServicesActivity;
import com.renrafen.vending.ui.fridge.FridgeActivity;
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity;
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode;
import com.renrafen.vending.ui.gift_card.GiftCardActivity;
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity;
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.ViewUtil;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Screen section listing the per-wallet services; it reloads on creation and again each time its
 * page becomes visible to the user.
 */
public class ServicesFragment extends BaseFragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String PELLEGRINI_BRAND_VALUE = "03";

    /**
     * The layout views below are bound in onCreateView and stay null until then, which is why
     * several helpers check them for null before use.
     */
    private View errorLayout;
    private View emptyLayout;
    private View spinnerContainer;
    private TextView errorText;
    private Button mGoToHomeButton;

    /**
     * Collects the services and loyalty-catalog subscriptions. It is cleared rather than disposed
     * in onDestroyView, so it can accept new subscriptions if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView servicesRecycler;
    private ServicesCardAdapter mServicesCardAdapter;

    private int mFridgeProductRequestId;

    /**
     * Given to ServicesCardAdapter in setupRecyclerView. The fragment never reassigns it; every
     * update clears or adds to this same instance and then notifies the adapter.
     */
    private List<SingleServiceCard> mSingleServiceCardList = new ArrayList<>();


    /**
     * Registration here pairs with unregister in onPause, so bus deliveries reach this fragment
     * only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        //register to the BusManager (everything announced in the BusManager can be listened right here)
        BusManager.getInstance().register(this);
    }

    /**
     * Reloads the services every time the page is shown, not only the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onCreateView has returned there is no view and the layouts are unbound; the first
        // load is started from onCreateView instead.
        if (isVisibleToUser && getView() != null) {
            // The fragment has become visible.
            refreshServices();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //unregister from the BusManger
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing before super disposes in-flight requests, so their callbacks cannot toggle the
        // spinner or fill the list after the view hierarchy is gone.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Binds the views, starts the first load and only then creates the adapter. The load's success
     * callback is delivered later through the main-thread scheduler, so the adapter exists by the
     * time updateRecycler uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);

        spinnerContainer = rootView.findViewById(R.id.spinnerContainer);
        servicesRecycler = rootView.findViewById(R.id.cardsList);
        emptyLayout = rootView.findViewById(R.id.secondaryContainer);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorText = rootView.findViewById(R.id.txt_serviceError);

        mGoToHomeButton = rootView.findViewById(R.id.go_to_home_btn);
        // The home button simply delegates to the activity's back handling.
        mGoToHomeButton.setOnClickListener(v -> requireActivity().onBackPressed());

        refreshServices();

        setupRecyclerView();

        return rootView;
    }

    /**
     * Resets the screen to a neutral state (no cards, no error, no empty view, no spinner) before
     * deciding whether a request is possible. That way a reload never shows leftovers from the
     * previous attempt.
     */
    private void refreshServices() {
        mSingleServiceCardList.clear();
        // The adapter is still null during the first call from onCreateView, because
        // setupRecyclerView runs after it.
        if (mServicesCardAdapter != null)
            mServicesCardAdapter.notifyDataSetChanged();
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.GONE);
        handleOverlayLoadingOnRecyclerView(false);

        // Offline: only the error layout is shown and no request is made, so the list stays empty
        // and the empty layout stays hidden.
        if (!OSUtils.hasInternetConnection(requireActivity())) {
            this.showError(R.string.error_no_internet_connection);
            return;
        }

        // services are loaded only when a wallet is currently selected
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                // The spinner is shown right away; doOnSubscribe in callGetServices shows it again
                // once the request is subscribed.
                handleOverlayLoadingOnRecyclerView(true);
                callGetServices();
            }
            // no wallet selected: show the empty state
            else {
                // With no wallet no request is sent, and the empty layout is the only visible
                // state.
                handleOverlayLoadingOnRecyclerView(false);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Uses NetworkConnectionMonitor as a second connectivity check, separate from the OSUtils
     * check in refreshServices. When it reports no connection, a full-screen error dialog offers a
     * retry instead of sending the request.
     */
    private void callGetServices() {

        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    this.getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        // Retry calls this method again, so connectivity is re-checked and the
                        // dialog can reappear as many times as the user retries.
                        this.callGetServices();
                        // The retry callback is a Kotlin function type, so the Java lambda must
                        // return Unit.INSTANCE.
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
        } else {
            // The request runs on the io scheduler and results arrive on the main thread. The
            // spinner is shown on subscribe and hidden on success or error through doOnTerminate.
            disposables.add(SmartVendingClient.INSTANCE
                    .getServices(requireContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> handleOverlayLoadingOnRecyclerView(true))
                    .doOnTerminate(() -> handleOverlayLoadingOnRecyclerView(false))
                    .subscribe(response -> {
                    // Hiding the spinner here as well as in doOnTerminate keeps it hidden even if
                    // a later step adds more work before the list is filled.
                    handleOverlayLoadingOnRecyclerView(false);
                    fillServices(response.getServices());
                }, throwable -> {
                    // handleHttpError returns true when it has dealt with the failure itself; only
                    // otherwise is the generic retry message shown in the error layout.
                    if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this.requireContext())) {
                        handleOverlayLoadingOnRecyclerView(false);
                        this.showError(R.string.generic_temporary_error_retry);
                    }
                }));
        }

    }

    /**
     * Rebuilds the cards in the order the server returned them. A card is added only for an
     * enabled service, and types not matched by the switch add nothing. For example, [OTP generate
     * enabled, stars disabled, take5 enabled] gives two cards, OTP then take5, and also sets the
     * wallet's loyalty flag to false and its take5 flag to true.
     */
    private void fillServices(Service[] serviceList) {

        mSingleServiceCardList.clear();

        for (Service service : serviceList) {

            // A switch on a null enum throws NullPointerException, so services without a type are
            // skipped.
            if (service.getType() == null)
                continue;

            switch (service.getType()) {
                case MATIPAY_OTP_GENERATE:
                    // A disabled OTP-generate service adds no card and changes nothing on the
                    // wallet.
                    if (service.isEnabled()) {
                        String mGenerateSubtitle = this.getString(R.string.generate_otp_banner_text);
                        SingleServiceCard generateServiceCard = new SingleServiceCard();
                        generateServiceCard.setmServiceName(getString(R.string.generate_otp_banner_title));
                        generateServiceCard.setmServiceMessage(mGenerateSubtitle);
                        generateServiceCard.setmServiceEnabled(true);
                        generateServiceCard.setmIconInt(R.drawable.mp_otp_genera_big_list);
                        generateServiceCard.setmIconUrl(service.getImageUrl());

                        // Started from the fragment, so the result comes back to this fragment.
                        // The extra false selects the generate mode and request code 26 identifies
                        // it; the verify card below uses true and 25.
                        generateServiceCard.setmServiceOnClickListener((view) -> {
                            final Intent intent = new Intent(requireActivity(), OtpActivity.class);
                            intent.putExtra("EXTRAS_RECHARGE_OTP", false);
                            startActivityForResult(intent, 26);
                        });

                        mSingleServiceCardList.add(generateServiceCard);
                    }
                    break;
                case MATIPAY_OTP_VERIFY:
                    String mServiceName = this.getString(R.string.verify_otp_banner_title);
                    String mOtpSubtitle = this.getString(R.string.verify_otp_banner_text);
                    if (service.isEnabled()) {
                        SingleServiceCard verifyServiceCard = new SingleServiceCard();
                        verifyServiceCard.setmServiceName(mServiceName);
                        verifyServiceCard.setmServiceMessage(mOtpSubtitle);
                        verifyServiceCard.setmServiceEnabled(true);
                        verifyServiceCard.setmIconInt(R.drawable.mp_otp_ricarica_big_list);
                        verifyServiceCard.setmIconUrl(service.getImageUrl());
                        verifyServiceCard.setmServiceOnClickListener((view) -> {
                            final Intent intent = new Intent(requireActivity(), OtpActivity.class);
                            intent.putExtra("EXTRAS_RECHARGE_OTP", true);
                            startActivityForResult(intent, 25);
                        });

                        mSingleServiceCardList.add(verifyServiceCard);
                    }
                    break;
                case MATIPAY_ADDITIONAL_SERVICES:
                    // A plain startActivity is used here, so no result is expected from the
                    // additional-services screen.
                    if (service.isEnabled()) {
                        SingleServiceCard verifyServiceCard = new SingleServiceCard();
                        verifyServiceCard.setmServiceName(this.getString(R.string.navigation_item_additional_services));
                        verifyServiceCard.setmServiceMessage(this.getString(R.string.additional_services_message_card));
                        verifyServiceCard.setmServiceEnabled(true);
                        verifyServiceCard.setmIconInt(R.drawable.mp_servizi_big_list);
                        verifyServiceCard.setmIconUrl(service.getImageUrl());
                        verifyServiceCard.setmServiceOnClickListener((view) -> {
                            startActivity(AdditionalServicesActivity.getNavigationIntent(requireActivity()));
                        });

                        mSingleServiceCardList.add(verifyServiceCard);
                    }
                    break;
                case MATIPAY_FRIDGE_CATALOG:
                    if (service.isEnabled()) {
                        SingleServiceCard serviceCard = new SingleServiceCard();
                        serviceCard.setmServiceName(this.getString(R.string.service_fridge_product_title));
                        serviceCard.setmServiceMessage(this.getString(R.string.service_fridge_product_subtitle));
                        serviceCard.setmServiceEnabled(true);
                        serviceCard.setmIconInt(R.drawable.mp_product_big_list);
                        serviceCard.setmIconUrl(service.getImageUrl());
                        // Started through the activity with request code 137, so the result goes
                        // to the hosting activity rather than to this fragment. The extra marks
                        // the catalog as opened from the services list.
                        serviceCard.setmServiceOnClickListener((view) -> {
                            Intent intent = FridgeActivity.getFridgeIntent(requireActivity(), null, null);
                            intent.putExtra("MODE_SERVICE_SELECTED_KEY", true);
                            requireActivity().startActivityForResult(
                                    intent,
                                    137
                            );
                        });

                        mSingleServiceCardList.add(serviceCard);
                    }
                    break;
                case MATIPAY_MICRO_MARKET:

                    //if Micro market for the wallet has changed -> it is required to upgrade also the user wallet object
                    updateMicroMarketEnabledOnWallet(service.isEnabled());

                    if (service.isEnabled()) {
                        SingleServiceCard microMarketServiceCard = new SingleServiceCard();
                        microMarketServiceCard.setmServiceName(this.getString(R.string.micro_market_service_title));
                        microMarketServiceCard.setmServiceMessage(this.getString(R.string.micro_market_service_subtitle));
                        microMarketServiceCard.setmServiceEnabled(true);
                        microMarketServiceCard.setmIconInt(R.drawable.mp_micromarket_big_list);
                        microMarketServiceCard.setmIconUrl(service.getImageUrl());
                        microMarketServiceCard.setmServiceOnClickListener((view) -> {
                            // The QR-scan origin is tagged as "FRIDGE" only when the host is
                            // MainPageActivity. The scan screen is then started through the
                            // activity with SCAN_QRCODE_SECTION, so its result goes to the
                            // activity.
                            if (requireActivity() != null && requireActivity() instanceof MainPageActivity) {
                                ((MainPageActivity) requireActivity()).qrCodeUtils.setIscalledFrom("FRIDGE");
                            }
                            requireActivity().startActivityForResult(
                                    new Intent(requireActivity(), ScanVendingPointActivity.class),
                                    MainPageActivity.SCAN_QRCODE_SECTION
                            );
                        });

                        mSingleServiceCardList.add(microMarketServiceCard);
                    }
                    break;
                case MATIPAY_STARS:

                    //if loyalty for the wallet has changed -> it is required to upgrade also the user wallet object
                    this.updateLoyaltySessionEnabledOnWallet(service.isEnabled());

                    if (service.isEnabled()) {
                        SingleServiceCard loyaltyServiceCard = new SingleServiceCard();
                        loyaltyServiceCard.setmServiceName(requireActivity().getString(R.string.matipay_stars_service_name));
                        loyaltyServiceCard.setmServiceMessage(requireActivity().getString(R.string.matipay_stars_service_message));
                        loyaltyServiceCard.setmServiceEnabled(true);
                        loyaltyServiceCard.setmIconInt(R.drawable.mp_stars_big_list);
                        loyaltyServiceCard.setmIconUrl(service.getImageUrl());
                        loyaltyServiceCard.setmServiceOnClickListener((view) -> {

                            // Touch is blocked while the loyalty check starts. It is restored here
                            // only on the no-connection path; on the request path it stays blocked
                            // after the click unless the catalog request fails.
                            ViewUtil.enableDisableTouchInView(requireActivity(), false);

                            // Offline: touch is restored and a notice that can only be closed is
                            // shown, without any request.
                            if (!OSUtils.hasInternetConnection(requireActivity())) {
                                ViewUtil.enableDisableTouchInView(requireActivity(), true);
                                final var alert = new Alert.FullscreenWithMessage(
                                        R.string.notice_dialog_title,
                                        this.getString(R.string.error_no_internet_connection),
                                        R.string.generic_close,
                                        null,
                                        null,
                                        null
                                );
                                AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(), alert, null);
                            } else {
                                // Online: the catalog request decides which loyalty screen to
                                // open.
                                checkLoyaltyFirstAccess();
                            }
                        });
                        mSingleServiceCardList.add(loyaltyServiceCard);
                    }
                    break;
                case MATIPAY_SHOPPING:

                    //if gift card for the wallet has changed -> it is required to upgrade also the user wallet object
                    updateGiftCardEnabledOnWallet(service.isEnabled());

                    if (service.isEnabled()) {
                        SingleServiceCard giftCardServiceCard = new SingleServiceCard();
                        giftCardServiceCard.setmServiceName(getString(R.string.gift_card_service_title));
                        giftCardServiceCard.setmServiceMessage(getString(R.string.gift_card_service_message));
                        giftCardServiceCard.setmServiceEnabled(true);
                        giftCardServiceCard.setmIconInt(R.drawable.mp_gift_card_big_list);
                        giftCardServiceCard.setmIconUrl(service.getImageUrl());
                        giftCardServiceCard.setmServiceOnClickListener((view) -> {
                            // Gift cards are opened through the activity with request code 125, so
                            // the result is handled by the activity.
                            requireActivity().startActivityForResult(
                                    new Intent(requireActivity(), GiftCardActivity.class),
                                    125);
                        });
                        mSingleServiceCardList.add(giftCardServiceCard);
                    }
                    break;
                case MATIPAY_TAKE5:
                    //if take5 for the wallet has changed -> it is required to upgrade also the user wallet object
                    updateTake5ServiceEnabledOnWallet(service.isEnabled());

                    if (service.isEnabled()) {
                        SingleServiceCard take5ServiceCard = new SingleServiceCard();
                        take5ServiceCard.setmServiceName(getString(R.string.break_booking_title));
                        take5ServiceCard.setmServiceMessage(getString(R.string.break_booking_subtitle));
                        take5ServiceCard.setmServiceEnabled(true);
                        take5ServiceCard.setmIconInt(R.drawable.mp_take5_big_list);
                        take5ServiceCard.setmIconUrl(service.getImageUrl());
                        take5ServiceCard.setmServiceOnClickListener((view) -> {

                            // Touch is disabled before the checks; among the branches here only
                            // the offline one re-enables it.
                            ViewUtil.enableDisableTouchInView(requireActivity(), false);

                            if (!OSUtils.hasInternetConnection(requireActivity())) {
                                ViewUtil.enableDisableTouchInView(requireActivity(), true);
                                final var alert = new Alert.FullscreenWithMessage(
                                        R.string.notice_dialog_title,
                                        this.getString(R.string.error_no_internet_connection),
                                        R.string.generic_close,
                                        null,
                                        null,
                                        null
                                );
                                AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(), alert, null);
                            } else {
                                String userId = UserDAO.getUserId();

                                // Show the tutorial only if it should be shown.
                                if(TutorialManager.INSTANCE.shouldShowTutorial(userId, "TAKE5")) {
                                    // The tutorial is marked shown before the rules event is
                                    // posted, so the next tap on this card skips the rules and
                                    // opens booking directly.
                                    TutorialManager.INSTANCE.setTutorialShown(userId, "TAKE5");
                                    // Instead of opening booking, the first visit posts
                                    // GoToTake5RulesEvent on the bus.
                                    BusManager.getInstance().post(new GoToTake5RulesEvent(
                                            22
                                    ));
                                } else {
                                    // Booking is opened through the activity with
                                    // BreakBookingActivity.BOOKING_RC, so the result goes to the
                                    // activity.
                                    Intent intent = new Intent(requireActivity(), BreakBookingActivity.class);
                                    requireActivity().startActivityForResult(
                                            intent,
                                            BreakBookingActivity.BOOKING_RC
                                    );
                                }

                            }
                        });
                        mSingleServiceCardList.add(take5ServiceCard);
                    }
                    break;
                // Both reservation types fall through to the same card, title, icon and screen.
                case MATIPAY_FRIDGE_RESERVATION:
                case MATIPAY_FRIDGE_OFFICE_RESERVATION:

                    // Only the office variant, when enabled, can switch the wallet to multi-fridge
                    // reservation; the plain reservation type leaves the stored mode as it is.
                    if (service.getType().equals(ServicesType.MATIPAY_FRIDGE_OFFICE_RESERVATION) && service.isEnabled()) {
                        updateMultiFridgeEnabledOnWallet();
                    }

                    if (service.isEnabled()) {
                        SingleServiceCard fridgeResCard = new SingleServiceCard();
                        fridgeResCard.setmServiceName(this.getString(R.string.fridge_reservation_banner_title));
                        fridgeResCard.setmServiceMessage(this.getString(R.string.fridge_reservation_banner_text));
                        fridgeResCard.setmServiceEnabled(true);
                        fridgeResCard.setmIconInt(R.drawable.mp_frigo_big_list);
                        fridgeResCard.setmIconUrl(service.getImageUrl());
                        fridgeResCard.setmServiceOnClickListener((view) -> {
                            startActivity(new Intent(requireActivity(), FridgeReservationActivity.class));
                        });
                        mSingleServiceCardList.add(fridgeResCard);
                    }
                    break;
            }
        }


        // One notify after the whole loop, which also decides whether the empty layout is shown.
        updateRecycler();

    }

    /**
     * Fetches the loyalty catalog and opens LoyaltyFirstAccessActivity, with the response
     * attached, when the user has not accessed loyalty before; otherwise it opens LoyaltyActivity.
     * Both use request code 21 through the activity. The offline dialog's retry here calls
     * callGetServices, which reloads the service list.
     */
    private void checkLoyaltyFirstAccess() {

        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    this.getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        this.callGetServices();
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
        } else {
            // Same threading and spinner handling as the services request, and it is added to the
            // same CompositeDisposable so it is cancelled when the view is destroyed.
            disposables.add(SmartVendingClient.INSTANCE.getLoyaltyCatalog(requireContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> handleOverlayLoadingOnRecyclerView(true))
                    .doOnTerminate(() -> handleOverlayLoadingOnRecyclerView(false))
                    .doOnError((throwable) -> handleOverlayLoadingOnRecyclerView(false))
                    .subscribe(response -> {
                        final Intent intent;
                        if (response.isLoyaltyUserFirstAccess()) {
                            intent = new Intent(requireActivity(), LoyaltyFirstAccessActivity.class);
                            final Bundle bundle = new Bundle();
                            // The whole catalog response goes to the first-access screen as a
                            // Serializable under "loyalCatalogResponse"; LoyaltyActivity gets no
                            // extras.
                            bundle.putSerializable("loyalCatalogResponse", response);
                            intent.putExtras(bundle);
                        } else {
                            intent = new Intent(requireActivity(), LoyaltyActivity.class);
                        }
                        requireActivity().startActivityForResult(intent, 21);

                    }, throwable -> {
                        // Touch, blocked by the card click, is restored first on failure, before
                        // any error UI is shown.
                        ViewUtil.enableDisableTouchInView(requireActivity(), true);
                        // The generic alert is shown only when HttpErrorManager did not handle the
                        // error itself.
                        if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this.requireContext())) {
                            AlertDialogManager.INSTANCE.showGenericErrorAlert(requireActivity());
                        }
                    }));
        }
    }

    /**
     * Upgrades the stored reservation mode to MULTI_FRIDGE only from SINGLE_FRIDGE, DISABLED or an
     * empty string; any other stored value is left as it is and no write happens. Nothing is done
     * when no wallet is selected.
     */
    private void updateMultiFridgeEnabledOnWallet() {
        try (Realm realm = Realm.getDefaultInstance()) {
            final var currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                if(currentWallet.getWalletFridgeReservationMode().equals(FridgeReservationMode.SINGLE_FRIDGE.name())
                        || currentWallet.getWalletFridgeReservationMode().equals(FridgeReservationMode.DISABLED.name())
                        || currentWallet.getWalletFridgeReservationMode().equals("")) {
                    // Realm allows managed objects to be changed only inside a write transaction;
                    // executeTransaction runs it synchronously on this thread.
                    realm.executeTransaction((e) -> {
                        currentWallet.setWalletFridgeReservationMode(FridgeReservationMode.MULTI_FRIDGE.name());
                    });
                }
            }
        }
    }

    /**
     * Opens its own Realm instance, reads the current wallet again and stores the loyalty-session
     * flag. It writes even when the value is unchanged, and does nothing without a wallet.
     */
    private void updateLoyaltySessionEnabledOnWallet(boolean loyaltyEnabled) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                realm.executeTransaction((e) -> {
                    currentWallet.setWalletHasLoyaltySession(loyaltyEnabled);
                });
            }
        }
    }

    /**
     * Same pattern as the loyalty update, for the micro market flag.
     */
    private void updateMicroMarketEnabledOnWallet(boolean microMarketEnabled) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                realm.executeTransaction((e) -> {
                    currentWallet.setWalletHasMicroMarket(microMarketEnabled);
                });
            }
        }
    }

    /**
     * Same pattern, storing the shopping-service state in the wallet's shopping flag.
     */
    private void updateGiftCardEnabledOnWallet(boolean giftCardEnabled) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                realm.executeTransaction((e) -> {
                    currentWallet.setWalletHasShopping(giftCardEnabled);
                });
            }
        }
    }

    /**
     * Same result as the other updates, but with an explicit begin and commit instead of
     * executeTransaction.
     */
    private void updateTake5ServiceEnabledOnWallet(boolean take5Enabled) {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            if (currentWallet != null) {
                realm.beginTransaction();
                currentWallet.setWalletHasTake5Service(take5Enabled);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Shows the empty layout when no card was produced, for example when every returned service is
     * disabled, and hides it otherwise.
     */
    private void updateRecycler() {
        mServicesCardAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(mServicesCardAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * setup the List
     */

    public void setupRecyclerView() {
        mServicesCardAdapter = new ServicesCardAdapter(getContext(), mSingleServiceCardList);
        servicesRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        servicesRecycler.setAdapter(mServicesCardAdapter);
    }


    /**
     * Standard factory that stores the section number in the arguments bundle, so it survives
     * fragment re-creation.
     */
    public static ServicesFragment newInstance(int sectionNumber) {
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null-safe, so it can be called during the first refresh and from Rx callbacks at any point
     * in the lifecycle.
     */
    private void handleOverlayLoadingOnRecyclerView(boolean isLoading) {
        if (this.spinnerContainer != null)
            this.spinnerContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects onCreateView to have bound errorLayout and errorText; the argument is a string
     * resource id.
     */
    private void showError(int error) {
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(error);
    }

}
