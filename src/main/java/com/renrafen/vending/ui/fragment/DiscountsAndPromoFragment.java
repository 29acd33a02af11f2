/*
 * Lists the user's promotions and routes taps on them to the right follow-up. On each resume the
 * fragment registers on the event bus and fetches promos from the network, building rows from the
 * response. A VMPromoEvent instead rebuilds the rows from the local Realm store through
 * fillSingleRowPromoAndNotify. Both paths share mListRowPromo and its adapter, clear the list
 * before refilling it, and place active rows ahead of inactive ones. Activation state comes from
 * flags in shared preferences, and a tap either opens the fridge screen or posts a bus event for
 * another component, with the spinner shown meanwhile.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.PromoDetailEvent;
import com.renrafen.vending.manager.eventbus.event.PromoRequestEvent;
import com.renrafen.vending.manager.eventbus.event.ShowSpinnerEvent;
import com.renrafen.vending.manager.eventbus.event.VMPromoEvent;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.PromoType;
import com.renrafen.vending.model.singlerow.SingleRowPromo;
import com.renrafen.vending.persistence.dao.UserPromoDAO;
import com.renrafen.vending.persistence.entity.PromoRealmEntity;
import com.renrafen.vending.persistence.entity.PromoStringsRealmEntity;
import com.renrafen.vending.ui.adapter.PromoListAdapter;
import com.renrafen.vending.ui.fridge.FridgeActivity;
import com.renrafen.vending.ui.main_page.PromoManager;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.renrafen.vending.util.network.models.SinglePromo;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class DiscountsAndPromoFragment extends TrackedFragment {

    public static final String TAG = "DiscountsAndPromoFragment";

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_DiscountAndPromo);
    }

    private PromoListAdapter mAdapterPromo;
    private LinearLayoutManager layoutParams;
    private RecyclerView mPromoRecyclerView;
    private ArrayList<SingleRowPromo> mListRowPromo = new ArrayList<>();

    private static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";

    public static String LOCAL_PROMO_ID = "LOCAL_PROMO_ID";
    public static final String WALLET_BRAND = "WALLET_BRAND";
    public static final String PROMO_CONTENT = "PROMO_CONTENT";

    private ProgressBar spinner;
    private ImageView overlay;
    private Toolbar mToolbar;

    public static DiscountsAndPromoFragment newInstance(int sectionNumber) {
        DiscountsAndPromoFragment fragment = new DiscountsAndPromoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public DiscountsAndPromoFragment() {
        // Required empty public constructor
    }

    /**
     * Registration and the fetch happen on every resume, so returning to the screen reloads the
     * list; onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusManager.getInstance().register(this);
        getPromo();
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        // Clearing the disposables cancels any request still in flight, so its callbacks do not
        // run after pausing. Unlike dispose(), clear() leaves the CompositeDisposable usable for
        // the next resume.
        disposables.clear();
        super.onPause();
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_discounts_and_promo, container, false);

        mPromoRecyclerView = view.findViewById(R.id.notificationsList);
        overlay = view.findViewById(R.id.overlay);
        spinner = view.findViewById(R.id.spinner);

        mToolbar = view.findViewById(R.id.toolbar);
        mAdapterPromo = new PromoListAdapter(requireActivity(), mListRowPromo);

        // Tapping navigation on the toolbar behaves like the system back key.
        mToolbar.setNavigationOnClickListener(view1 -> requireActivity().onBackPressed());
        setupRecyclerView();

        return view;
    }

    /**
     * Do the setup logic
     */
    public void setupRecyclerView() {
        mPromoRecyclerView.setNestedScrollingEnabled(false);
        mPromoRecyclerView.setAdapter(mAdapterPromo);
    }

    /**
     * The overlay and spinner always change together. Both views are bound in onCreateView, so
     * this method only works after the view exists.
     */
    public void showSpinner(boolean show) {
        if (show) {
            overlay.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * The bus delivers this event only while the fragment is registered, which is between onResume
     * and onPause.
     */
    @Subscribe
    public void onShowSpinnerEvent(ShowSpinnerEvent event) {
        showSpinner(event.show);
    }

    /**
     * Reload the promo list from the local database on a VM promo event
     */
    @Subscribe
    public void onVMPromoEvent(VMPromoEvent event) {
        // Try-with-resources closes the Realm as soon as the rows are built. Anything the rows
        // need later must therefore be copied out of the entities inside this block.
        try (Realm realm = Realm.getDefaultInstance()) {
            fillSingleRowPromoAndNotify(UserPromoDAO.getPromoForDiscountFragmentOnConnection("", realm));
        }
    }

    public void getPromo() {
        // With no connection, no request is made. The dialog offers two choices: close the
        // activity, or retry, which calls getPromo again and repeats the connection check.
        if (OSUtils.hasInternetConnection(requireContext())) {
            disposables.add(
                    SmartVendingClient.INSTANCE.getPromo(requireContext())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(disposable -> showSpinner(true))
                            .doOnTerminate(() -> showSpinner(false))
                            .doOnError(e -> showSpinner(false))
                            .doOnComplete(() -> showSpinner(false))
                            .subscribe(response -> {
                                // The notification counter is set to the number of promos
                                // returned, and then rows are rebuilt from that same list.
                                PromoManager.INSTANCE.updateNotificationCounterOnDb(response.getPromo().size());
                                fillSingleRowPromoFromResponse(response.getPromo());
                            }, e -> {
                                e.printStackTrace();
                                // When handleHttpError returns false, the error was not handled
                                // there. A generic error dialog is then shown whose only button
                                // finishes the activity.
                                if (!HttpErrorManager.INSTANCE.handleHttpError(e, requireContext())) {
                                    AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(),
                                            R.string.generic_something_went_wrong_error,
                                            getString(R.string.generic_temporary_error_retry),
                                            R.string.generic_close,
                                            () -> {
                                                requireActivity().finish();
                                                return Unit.INSTANCE;
                                            },
                                            null,
                                            null,
                                            null).show();
                                }
                            })
            );
        } else {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.error_no_internet_connection),
                    R.string.generic_close,
                    () -> {
                        requireActivity().finish();
                        return Unit.INSTANCE;
                    },
                    R.string.retry,
                    () -> {
                        getPromo();
                        return Unit.INSTANCE;
                    },
                    null).show();
        }
    }

    /**
     * Clears mListRowPromo and refills it from the network promos. Only DISCOUNT and COMBO rows
     * have their activation state changed here; rows of other types keep whatever default
     * SingleRowPromo has.
     */
    private void fillSingleRowPromoFromResponse(List<SinglePromo> singlePromos) {
        mListRowPromo.clear();
        for (SinglePromo promo : singlePromos) {

            final int promoId = promo.getPromoId();

            SingleRowPromo singleRowPromo = new SingleRowPromo();
            singleRowPromo.setPromoType(promo.getPromoType());
            singleRowPromo.setPromoIcon(promo.getPromoIcon());
            singleRowPromo.setPromoTitle(promo.getPromoTitle());
            singleRowPromo.setPromoDescription(promo.getPromoDescription());
            // A null reward amount leaves the row's existing value in place.
            if (promo.getPromoRewardAmount() != null) {
                singleRowPromo.setPromoRewardAmount(promo.getPromoRewardAmount());
            }
            singleRowPromo.setPromoExpireTime(FormatUtil.convertDateToFriendlyFormat(promo.getPromoExpireTime(), requireContext()));

            // Each listener captures the promo of its own iteration, so a tap always acts on the
            // promo that row was built from.
            singleRowPromo.setClickListener(view -> {
                showSpinner(true);
                handleClick(promo.getPromoType(), promoId, promo, promo.getPromoRewardAmount());
            });

            if (promo.getPromoType().equals(PromoType.DISCOUNT.toString())) {
                checkIfPromoDiscountIsActivated(singleRowPromo);
            }
            else if (promo.getPromoType().equals(PromoType.COMBO.toString())) {
                if (SharedPreferenceManager.get().getBoolean("CONNECTED_TO_DISCOUNT_PROMO_VM", false)) {
                    singleRowPromo.setPromoActive(false);
                }
            }

            mListRowPromo.add(singleRowPromo);
            // The comparator returns 1 when only the second row is active, which puts active rows
            // first. For example, the list inactive A, active B sorts to B, A. Collections.sort is
            // stable, so rows with the same state keep their response order.
            Collections.sort(mListRowPromo,
                    (promo1, t1) -> (t1.getPromoActive() == promo1.getPromoActive()) ? 0 : t1.getPromoActive() ? 1 : -1);
            mAdapterPromo.notifyDataSetChanged();

        }
    }

    /**
     * Chooses the follow-up by promo type name. FRIDGE_DISCOUNT opens the fridge product screen
     * for a result with request code 137, and DISCOUNT_DETAIL posts a PromoDetailEvent. Every
     * other type posts a PromoRequestEvent, with the reward amount included only for
     * REWARD_PAYPAL.
     */
    private void handleClick(String promoType, int promoId, SinglePromo promo, String promoRewardAmount) {
        if (promoType.equals(PromoType.FRIDGE_DISCOUNT.name())) {
            Intent intent = FridgeActivity.getFridgeProductDetailIntent(requireActivity(), null, null, promo.getPromoExtraData());
            intent.putExtra("MODE_SERVICE_SELECTED_KEY", true);
            intent.putExtra("PROMO_EXTRA_KEY", promo.getPromoExtraData());
            // The promo extra data goes both to the intent factory and into the intent as an
            // extra. Because startActivityForResult is called on requireActivity(), the result
            // goes to the activity, not to this fragment.
            requireActivity().startActivityForResult(intent, 137);
        } else if (promoType.equals(PromoType.DISCOUNT_DETAIL.name())) {
            BusManager.getInstance().post(new PromoDetailEvent(promoId, promo.getPromoType()));
        } else if (promoType.equals(PromoType.REWARD_PAYPAL.name())) {
            BusManager.getInstance().post(new PromoRequestEvent(promoId, promoType, promoRewardAmount));
        } else {
            BusManager.getInstance().post(new PromoRequestEvent(promoId, promoType, null));
        }
    }

    /**
     * Builds rows from promos stored in Realm. Unlike the network path, the icon URL is built from
     * a fixed base, the screen density folder and the stored icon name. Title and description come
     * from setPromoLanguage, and every tap posts a PromoRequestEvent whatever the promo type.
     */
    private void fillSingleRowPromoAndNotify(List<PromoRealmEntity> promos) {
        mListRowPromo.clear();
        for (final PromoRealmEntity promo : promos) {

            final int promoId = promo.getPromoId();

            SingleRowPromo singleRowPromo = new SingleRowPromo();

            singleRowPromo.setPromoType(promo.getPromoType());

            singleRowPromo.setPromoExpireTime(FormatUtil.formatExpireDateForPromo(promo.getPromoExpireTime(), getActivity()));
            // The density segment picks the icon variant that matches the current screen.
            singleRowPromo.setPromoIcon("https://vending.example:443/smart-vending-webapp/assets/img/brand-01/"
                    + "notifications/android/preview/"
                    + WidgetUtil.getMonitorDensity(getActivity()) + "/"
                    + promo.getPromoIcon());

            final String promoType = promo.getPromoType();
            // Type and reward amount are copied into locals here, so the listener never reads the
            // entity after the Realm that loaded it is closed.
            final String promoRewardAmount = String.valueOf(promo.getPromoRewardAmount());
            singleRowPromo.setClickListener(view -> {
                showSpinner(true);
                BusManager.getInstance().post(new PromoRequestEvent(
                        promoId,
                        promoType,
                        promoRewardAmount));
            });

            setPromoLanguage(promo, singleRowPromo);

            if (promo.getPromoType().equals(PromoType.DISCOUNT.toString())) {
                checkIfPromoDiscountIsActivated(singleRowPromo);
            }
            else if (promo.getPromoType().equals(PromoType.REWARD_PURCHASE.toString())
                    || promo.getPromoType().equals(PromoType.REWARD_WALLET.toString())) {
                checkIfPromoRewardIsActivated(promo, singleRowPromo);
            }
            else if (promo.getPromoType().equals(PromoType.COMBO.toString())) {
                // For COMBO promos, being connected to a discount-promo machine forces the row
                // inactive; otherwise the general check applies.
                if (SharedPreferenceManager.get().getBoolean("CONNECTED_TO_DISCOUNT_PROMO_VM", false)) {
                    singleRowPromo.setPromoActive(false);
                } else {
                    checkIfPromoIsActivated(promo, singleRowPromo);
                }
            }
            else {
                checkIfPromoIsActivated(promo, singleRowPromo);
            }

            mListRowPromo.add(singleRowPromo);
        }
        // One sort after the loop applies the same active-first order as the network path, then
        // the adapter is told to redraw.
        Collections.sort(mListRowPromo, (promo1, t1) -> (t1.getPromoActive() == promo1.getPromoActive()) ? 0 : t1.getPromoActive() ? 1 : -1);
        mAdapterPromo.notifyDataSetChanged();
    }

    /**
     * The surcharge check wins: any non-zero DISCOUNT_SURCHARGE_IN_VM_SESSION value makes the row
     * inactive, even when connected to a discount-promo machine. With no surcharge and no such
     * connection, the row's active state is left unchanged.
     */
    private void checkIfPromoDiscountIsActivated(SingleRowPromo singleRowPromo) {
        //if there is surcharge on machine, disable discount
        if (SharedPreferenceManager.get().getInt("DISCOUNT_SURCHARGE_IN_VM_SESSION", 0) != 0) {
            singleRowPromo.setPromoActive(false);
        }
        //if connected to vm and is DISCOUNT PROMO enable discount
        else if (SharedPreferenceManager.get().getBoolean("CONNECTED_TO_DISCOUNT_PROMO_VM", false)) {
            singleRowPromo.setPromoActive(true);
        }
    }

    private void checkIfPromoRewardIsActivated(PromoRealmEntity promo, SingleRowPromo singleRowPromo){}

    private void checkIfPromoIsActivated(PromoRealmEntity promo, SingleRowPromo singleRowPromo) {}

    /**
     * Sets the title and description from each promo string whose language matches the device
     * language, ignoring case. When several entries match, the last one wins. When none match,
     * this method does not set the title or description.
     */
    private void setPromoLanguage(PromoRealmEntity promo, SingleRowPromo singleRowPromo) {
        if (Locale.getDefault().getLanguage().toUpperCase().equalsIgnoreCase("it")) {
            for (PromoStringsRealmEntity item : promo.getPromoStringsList()) {
                if (item.getLang().equalsIgnoreCase("it")) {
                    singleRowPromo.setPromoTitle(item.getPromoTitle());

                    singleRowPromo.setPromoDescription(item.getPromoDescription());
                }
            }
            if (singleRowPromo.getPromoDescription() == null || singleRowPromo.getPromoDescription().isEmpty()) {
                for (PromoStringsRealmEntity item : promo.getPromoStringsList()) {
                    if (item.getLang().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                        singleRowPromo.setPromoTitle(item.getPromoTitle());

                        singleRowPromo.setPromoDescription(item.getPromoDescription());
                    }
                }
            }
        } else {
            for (PromoStringsRealmEntity item : promo.getPromoStringsList()) {
                if (item.getLang().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    singleRowPromo.setPromoTitle(item.getPromoTitle());

                    singleRowPromo.setPromoDescription(item.getPromoDescription());
                }
            }
        }
    }

}
