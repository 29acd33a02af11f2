/*
 * Picks one of two fragments from the ABOUT_INFO extra. The extra is read from the intent on each
 * call, so createFragment, getFragmentTag and the toolbar title always agree. In wallet mode the
 * fragment calls saveWalletPrivacy, which first makes the wallet current and then sends the
 * consents on an I/O thread while a loading animation is posted on the bus. On success it stores
 * the consents locally and finishes with RESULT_OK. The request is held in disposables and
 * disposed in onDestroy, so a reply after the screen is gone runs no callback.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.fragment.PrivacyTermsFragment;
import com.renrafen.vending.ui.fragment.WalletPrivacyTermsFragment;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Privacy and terms. With ABOUT_INFO it lists the app's legal documents; otherwise it shows the
 * consents of the wallet WALLET_BRAND, and saving them (legal content accepted) closes the screen
 * with RESULT_OK. SWITCH_WALLET_TYPE, when given, is the switch that was waiting for acceptance:
 * the wallet becomes the current one with that type.
 */
public class PrivacyAndTermsActivity extends SingleFragmentNoFullScreenActivity {

    public static final String WALLET_BRAND = "WALLET_BRAND";
    public static final String SWITCH_WALLET_TYPE = "SWITCH_WALLET_TYPE";
    public static final String ABOUT_INFO = "ABOUT_INFO";

    /**
     * Holds the consent upload so that onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean isAboutInfo() {
        // A missing extra reads as false, so the wallet consents screen is the default.
        return getIntent().getBooleanExtra(ABOUT_INFO, false);
    }

    protected Fragment createFragment(int pos) {
        if (isAboutInfo())
            return PrivacyTermsFragment.newInstance();
        // When WALLET_BRAND is absent, getStringExtra returns null and the fragment gets null as
        // its brand.
        return WalletPrivacyTermsFragment.newInstance(getIntent().getStringExtra(WALLET_BRAND));
    }

    @Override
    protected String getFragmentTag(int pos) {
        return isAboutInfo() ? PrivacyTermsFragment.TAG : WalletPrivacyTermsFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(isAboutInfo() ? R.string.privacy_and_terms_title : R.string.wallet_privacy_terms_name));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    /**
     * Sends the wallet's consents. The server takes them for the current wallet, so the wallet is
     * made current first (with the waiting switch type, if any); the stored consents change only
     * once the server has them.
     */
    public void saveWalletPrivacy(WalletPrivacyAndTermsModel walletPrivacy) {
        String walletBrand = getIntent().getStringExtra(WALLET_BRAND);
        String switchWalletType = getIntent().getStringExtra(SWITCH_WALLET_TYPE);
        // The wallet becomes current before the request is subscribed, and nothing here undoes it
        // if the upload fails. Without SWITCH_WALLET_TYPE, null is passed; a value that names no
        // SwitchWalletType constant makes valueOf throw IllegalArgumentException.
        MultiWalletManager.saveCurrentWalletWithUserId(walletBrand, UserDAO.getUserId(),
                switchWalletType != null ? SwitchWalletType.valueOf(switchWalletType) : null);

        // The BLE name stored under BLE_NAME_FOR_PP goes with the consents, or null when none was
        // stored.
        String bleName = SharedPreferenceManager.get().getString("BLE_NAME_FOR_PP", null);
        // The loading animation starts on subscribe and stops on terminate, which covers both
        // success and error; both callbacks run on the main thread.
        disposables.add(SmartVendingClient.INSTANCE.updateWalletPrivacy(this, walletPrivacy, bleName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .subscribe(() -> {
                    // The local consents change only after the server has accepted them, so a
                    // failure leaves both the stored copy and the screen as they were.
                    PrivacyAndTermsDAO.updateWalletPrivacyByBrand(walletPrivacy, walletBrand);
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    // HttpErrorManager gets the first chance at the error, and the generic alert
                    // shows only when it returns false.
                    if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                        AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending upload, so its callbacks never reach a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
