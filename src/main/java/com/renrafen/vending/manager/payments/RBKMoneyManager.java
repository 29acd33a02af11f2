/*
 * Starts an RBK Money top-up by sending the chosen amount and currency to the server and handing
 * the response to the UI as an OpenRBKClientEvent on the event bus. When offline it posts a
 * generic recharge error and sends nothing. A failed request is only logged as an RBK end event
 * with the wallet's brand and credit and the chosen amount. The singleton keeps the last amount so
 * the error handler can log it.
 */
package com.renrafen.vending.manager.payments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GenericRechargeErrorEvent;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.eventbus.event.OpenRBKClientEvent;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.RBKMoneyEndData;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.math.BigDecimal;

public class RBKMoneyManager {
    private static final String TAG = RBKMoneyManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RBKMoneyManager instance;

    /**
     * Amount from the latest initClientToken, read by the failure log.
     */
    private BigDecimal mCreditSelected;

    private final CompositeDisposable disposables = new CompositeDisposable();

    //region Setup

    private RBKMoneyManager() {
        // Registers the singleton on the event bus when it is first created.
        BusManager.getInstance().register(this);
    }

    public static RBKMoneyManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (RBKMoneyManager.class) {
            if (instance == null) {
                instance = new RBKMoneyManager();
            }
        }

        return instance;
    }

    //endregion

    //region Public methods

    public void initClientToken(BigDecimal creditSelected, String currency, Activity activity) {
        // Stored before the request so that the error handler can log it.
        mCreditSelected = creditSelected;
        initRBKMoneyPayment(activity, creditSelected, currency);
    }

    private void initRBKMoneyPayment(Activity activity, BigDecimal credit, String currency) {

        // With no network nothing is sent: loading is hidden and a generic error event is posted
        // through the main looper.
        if (!NetworkConnectionMonitor.Network.isConnected()){
            new Handler(Looper.getMainLooper()).post(() -> {
                BusManager.getInstance()
                        .post(new LoadingAnimation(false));
                GenericRechargeErrorEvent genericRechargeErrorEvent = new GenericRechargeErrorEvent();
                BusManager.getInstance()
                        .post(genericRechargeErrorEvent);
            });
            return;
        }

        // The amount goes out as a Double string, e.g. 150 becomes "150.0". The request runs on io
        // with its result observed on the main thread; loading is shown on subscribe and hidden on
        // terminate or error.
        disposables.add(
                SmartVendingClient.INSTANCE.initRbk(
                        activity,
                        Double.toString(credit.doubleValue()),
                        currency
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> BusManager.getInstance().post(new LoadingAnimation(true)))
                .doOnTerminate(() -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .doOnError(throwable -> BusManager.getInstance().post(new LoadingAnimation(false)))
                .subscribe(response -> {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                BusManager.getInstance()
                                        .post(new OpenRBKClientEvent(response));
                            });
                        },

                        throwable -> {
                            // A failure posts no UI event from here. It only logs an RBK end event
                            // with code 0, the wallet's brand and credit, and the chosen amount.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                WalletRealmEntity walletRealmEntity = UserWalletDAO
                                        .getCurrentWallet(realm);
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RBK_MONEY_END, new RBKMoneyEndData(
                                        walletRealmEntity.getWalletBrand(),
                                        walletRealmEntity.getWalletCredit().floatValue(),
                                        mCreditSelected.floatValue(),
                                        0
                                ));
                            }
                        }));
    }
    //endregion
}
