/*
 * Gathers the transactions stored in Realm that have not yet reached the server, turns them into
 * TransactionEntity objects, sends them as a recovery batch and, on success, marks them as sent.
 * getTransactionArray filters and maps the records and also fills the transactionIds field.
 * saveTransaction reads that same field, so it must come after a getTransactionArray call and
 * marks only the ids from the latest call. makeRecoveryCall links these steps. It builds the list
 * and sends it through SmartVendingClient while SyncCreditWithServerNew is flagged as running
 * recovery. On success it saves, updates the wallets through RecoveryManager and notifies the
 * callback. The callback's default methods send both outcomes to actionAfterRecovery.
 */
package com.renrafen.vending.manager.transactions;

import android.app.Activity;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew;
import com.renrafen.vending.model.dto.TransactionEntity;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData;
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecoveryTransactionManager {

    /**
     * Ids of the Realm records included in the most recently built list, in scan order; it is
     * replaced on each getTransactionArray call and is null before the first one.
     */
    private List<String> transactionIds;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * postOrGet is used only as the user id whose stored transactions are read, for example 42
     * becomes "42". A record is included only when creditSent and badRequest are both non-null and
     * zero and it is not rolled back. The result is sorted in TransactionEntity's natural order.
     */
    public ArrayList<TransactionEntity> getTransactionArray(Integer postOrGet, Realm realm) {
        ArrayList<TransactionEntity> transactions = new ArrayList<>();
        ArrayList<TransactionEntity> transactionsDeleted = new ArrayList<>();

        String userId = String.valueOf(postOrGet);

        TransactionEntity tx;

        List<LastTransactionRealm> lastTransactions = RealmManager.INSTANCE.getAllLastTransactionsByUserId(realm, userId);

        // Reset before the scan, so a call that finds no qualifying records leaves an empty list
        // and a later saveTransaction marks nothing.
        transactionIds = new ArrayList<>();

        String type = null;
        String paymentId;
        String notificationId;
        String transactionId;
        String transferId;
        String bleAddress;
        String selection;
        Boolean freeVend;
        Integer discount;
        Boolean ackReceived;
        String note;
        Integer welfareServiceId;
        Double welfareAmount;

        for (LastTransactionRealm lastTransaction : lastTransactions) {
            // The null checks come first so the == 0 comparisons never unbox a null value; a
            // record with creditSent set to 1 by saveTransaction fails this test and is skipped
            // from then on.
            if (lastTransaction.getCreditSent() != null && lastTransaction.getBadRequest() != null && lastTransaction.getCreditSent() == 0 && lastTransaction.getBadRequest() == 0 && !lastTransaction.getRollbacked()) {
                tx = new TransactionEntity();
                // Every per-record value is reset to null, so data from one record never carries
                // into the next; the setters further down run only for non-null values.
                type = null;
                paymentId = null;
                notificationId = null;
                transactionId = null;
                transferId = null;
                bleAddress = null;
                selection = null;
                freeVend = null;
                discount = null;
                ackReceived = null;
                note = null;
                welfareServiceId = null;
                welfareAmount = null;
                // Credit change of this record, for example previous 5.00 and current 7.50 give
                // 2.50; its sign picks between WALLET and PURCHASE for vending-machine records.
                BigDecimal delta = (lastTransaction.getCurrentCredit().subtract(lastTransaction.getPreviousCredit()));



                // BRAINTREE RECHARGE AND BRAINTREE CARD RECHARGE
                if (lastTransaction.getType().equals(TypeTransaction.BRAINTREE_PAYPAL_RECHARGE) || lastTransaction.getType().equals(TypeTransaction.BRAINTREE_CREDIT_CARD_RECHARGE)) {
                    // Gateway recharges carry only the payment id, and both gateway variants share
                    // one type string.
                    type = "BRAINTREE";
                    paymentId = lastTransaction.getPaymentId();

                    // XPAY PAYPAL RECHARGE, XPAY CARD RECHARGE
                } else if (lastTransaction.getType().equals(TypeTransaction.XPAY_PAYPAL_RECHARGE) || lastTransaction.getType().equals(TypeTransaction.XPAY_CREDIT_CARD_RECHARGE)) {
                    type = "XPAY";
                    paymentId = lastTransaction.getPaymentId();

                    // FONDY RECHARGE
                } else if (lastTransaction.getType().equals(TypeTransaction.FONDY_CREDIT_CARD_RECHARGE)) {
                    type = "FONDY";
                    paymentId = lastTransaction.getPaymentId();

                    // ADYEN RECHARGE
                } else if (lastTransaction.getType().equals(TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE)) {
                    type = "ADYEN";
                    paymentId = lastTransaction.getPaymentId();

                    // CLOUD_PAYMENTS RECHARGE
                } else if (lastTransaction.getType().equals(TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE)) {
                    type = "CLOUD_PAYMENTS";
                    paymentId = lastTransaction.getPaymentId();

                    // E-COMMERCE PURCHASE
                } else if (lastTransaction.getType().equals(TypeTransaction.E_COMMERCE_PURCHASE)) {
                    type = "E_COMMERCE_PURCHASE";
                    paymentId = lastTransaction.getPaymentId();

                    // ONLINE RECHARGE
                } else if (lastTransaction.getType().equals(TypeTransaction.ONLINE_RECHARGE)) {
                    // Online recharges are sent under the type NOTIFY_RECHARGE and carry a
                    // notification id rather than a payment id.
                    type = "NOTIFY_RECHARGE";
                    notificationId = lastTransaction.getNotificationId();

                    // CREDIT
                } else if (lastTransaction.getType().equals(TypeTransaction.CREDIT)) {
                    // CREDIT is the only type that sends both a notification id and a transaction
                    // id.
                    type = "CREDIT";
                    notificationId = lastTransaction.getNotificationId();
                    transactionId = lastTransaction.getTransactionId();

                    // CREDIT TRANSFER
                } else if (lastTransaction.getType().equals(TypeTransaction.TRANSFER_CREDIT)) {
                    type = "TRANSFER";
                    // Transfers carry only the transfer id.
                    transferId = lastTransaction.getTransferId();


                } else {

                    //call to vending
                    bleAddress = FormatUtil.cleanMacAddress(lastTransaction.getTransactionBleAddress());
                    // Every type not matched above is treated as a vending-machine record: it gets
                    // the cleaned BLE address from the line above and the flag saying whether the
                    // ack was written.
                    ackReceived = lastTransaction.getAckWritten();

                    //vendingPurchase
                    // ricarica
                    if (delta.compareTo(new BigDecimal(0)) > 0) {
                        // A positive delta is a top-up at the machine, for example 5.00 to 7.50
                        // gives 2.50 > 0, so it is sent as WALLET with only its note.
                        type = "WALLET";
                        note = lastTransaction.getNote();

                        // acquisto
                    } else {
                        // Zero or negative delta counts as a purchase, so a record whose credit
                        // did not change is also sent as PURCHASE.
                        type = "PURCHASE";

                        // Selection, free-vend flag, discount and note are added only when a rack
                        // position was stored; the welfare fields below are copied either way.
                        if(lastTransaction.getRackPosition()!=null) {
                            selection = String.valueOf(lastTransaction.getRackPosition());
                            freeVend = lastTransaction.isFreeVend();
                            discount = lastTransaction.getDiscountSurcharge();
                            note = lastTransaction.getNote();
                        }

                        welfareServiceId = lastTransaction.getWelfareServiceId();
                        welfareAmount = lastTransaction.getWelfareAmount();


                    }
                }

                String brand = lastTransaction.getWalletBrand();

                tx.setDate(lastTransaction.getTimestamp());
                // Only CREDIT keeps the signed delta; every other type sends its absolute value,
                // for example 7.50 to 5.00 gives "2.50" rather than "-2.50".
                if (lastTransaction.getType().equals(TypeTransaction.CREDIT)) {
                    tx.setTransactionAmount(lastTransaction.getCurrentCredit().subtract(lastTransaction.getPreviousCredit()).toString());
                } else {
                    tx.setTransactionAmount(lastTransaction.getCurrentCredit().subtract(lastTransaction.getPreviousCredit()).abs().toString());
                }
                if (lastTransaction.getTransactionVmTimestamp() != null) {
                    tx.setTransactionVmTimestamp(lastTransaction.getTransactionVmTimestamp());
                }
                // Credit after the transaction, written as the BigDecimal's string form.
                tx.setSmartphoneCredit(String.valueOf(lastTransaction.getCurrentCredit()));
                tx.setWalletBrand(brand);

                // The stored retry flag is copied here and is overwritten with true for credit
                // reversals below.
                tx.setRetry(lastTransaction.getRetry());

                // "N" is the default status; only credit reversals get "D".
                String status = "N";

                // credit reversal
                if (lastTransaction.getType().equals(TypeTransaction.CREDIT_REVERSAL)) {

                    // CREDIT_REVERSAL matches no branch of the type chain above, so such a record
                    // reaches this point typed by the vending-machine branch (WALLET or PURCHASE)
                    // and carries its BLE data.
                    status = "D";
                    tx.setRetry(true);
                    transactionsDeleted.add(tx);

                    // Runs after the branches above, so for a reversal the record's note replaces
                    // any note set there.
                    note = lastTransaction.getNote();

                }

                // type is never null here, because the final else branch always assigns a value.
                tx.setTransactionType(type);
                if(transferId!=null){
                    tx.setTransferId(transferId);
                }

                tx.setStatus(status);

                if (paymentId != null) {
                    tx.setPaymentId(paymentId);
                }

                if (notificationId != null) {
                    tx.setNotificationId(notificationId);
                }

                if (transactionId != null) {
                    tx.setTransactionId(transactionId);
                }

                if (bleAddress != null) {
                    tx.setBleAddress(bleAddress);
                }

                if (selection != null) {
                    tx.setSelection(selection);
                }

                if (freeVend != null) {
                    tx.setFreeVend(freeVend);
                }

                if (discount != null) {
                    tx.setDiscount(discount);
                }

                if (ackReceived != null) {
                    tx.setAckReceived(ackReceived);
                }

                if (note != null) {
                    tx.setNote(note);
                }

                if (welfareServiceId != null) {
                    tx.setWelfareServiceId(welfareServiceId);
                }

                if (welfareAmount != null) {
                    // The welfare amount is always sent as a positive number, for example -3.0
                    // becomes 3.0.
                    tx.setWelfareAmount(Math.abs(welfareAmount));
                }

                if(lastTransaction.getSessionToken()!=null){
                    tx.setSessionToken(lastTransaction.getSessionToken());
                }

                {
                    // The entity and its record id are added together, so transactionIds matches
                    // the included records; the sort below reorders only the entities, not the
                    // ids.
                    transactions.add(tx);
                    transactionIds.add(lastTransaction.getId());
                }
            }
        }

        // Collections.sort uses TransactionEntity's own compareTo ordering.
        Collections.sort(transactions);

        return transactions;
    }

    /**
     * Sets creditSent to 1 on every record collected by the last getTransactionArray call, so
     * later scans skip them. Each id is written in its own Realm transaction, so an exception
     * partway leaves the earlier records already marked and returns false. A call made before any
     * getTransactionArray call iterates a null list; the resulting NullPointerException is caught
     * and the method returns false.
     */
    public boolean saveTransaction() {

        boolean completed = false;

        // Opens its own default Realm instance and closes it on exit, independent of any Realm the
        // caller holds.
        try (Realm realm = Realm.getDefaultInstance()) {

            for (final String transactionId : transactionIds) {

                realm.executeTransaction(realm1 -> {
                    // The lookup uses the outer realm, which is the same instance that executes
                    // this transaction.
                    LastTransactionRealm transaction = RealmManager.INSTANCE.getLastTransactionById(transactionId, realm);
                    if (transaction != null) {
                        transaction.setCreditSent(1);
                    }
                });

            }
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return completed;
    }

    /**
     * Sends the pending transactions of the logged-in user and reports the outcome through the
     * callback. UserDAO.getUserId() must parse as an integer, for example "007" becomes 7 and is
     * then read back as "7"; a non-numeric id throws NumberFormatException. When there is no
     * current wallet, nothing is sent and no callback runs.
     */
    public void makeRecoveryCall(Activity activity, RecoveryTransactionCallback callback) {
        try (Realm realm = Realm.getDefaultInstance()) {

            // Building the list here also refreshes transactionIds, which the success handler then
            // marks through saveTransaction.
            ArrayList<TransactionEntity> transactionArray = getTransactionArray(Integer.parseInt(UserDAO.getUserId()), realm);

            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);

            if (wallet != null) {

                // A wallet with an NFC card sends the batch even when the list is empty; without a
                // card, an empty list skips the request.
                if (wallet.getWalletHasCardNfc()) {
                    // The brand is copied into a local here, before the method returns and the
                    // Realm closes, for use in the response handler.
                    String brand = wallet.getWalletBrand();
                    wallet.getWalletCredit();
                    wallet.getWalletCurrencyCode();
                    wallet.getWalletDecimalPlaces();

                    // The recovery flag is set both here and on subscribe, and doOnTerminate
                    // clears it after success or error.
                    SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);

                    // Work runs on the io scheduler and results arrive on the main thread, so the
                    // callback and the error dialog run on the main thread.
                    disposables.add(SmartVendingClient.INSTANCE.sendRecoveryTransactions(activity, UserDAO.getLoggedUserId(), transactionArray)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(disposable -> {
                                SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);
                                // RECOVERY_START is logged with the full list when the request is
                                // subscribed.
                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_START, new RecoverySuccessData(transactionArray));
                            })
                            .doOnTerminate(() -> SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(false))
                            .doOnError(e -> EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR, new RecoveryErrorData(transactionArray, e.getMessage())))
                            .subscribe(
                                    userData -> {
                                        // Records are marked as sent only after the server
                                        // responds successfully, so a failed request leaves them
                                        // to be collected by the next recovery.
                                        saveTransaction();
                                        List<UserWallet> userWalletClassList = userData.getUserWallets();

                                        boolean finded = false;

                                        Iterator<UserWallet> i = userWalletClassList.iterator();
                                        // Stops at the first returned wallet whose brand equals
                                        // the current wallet's brand.
                                        while (i.hasNext() && !finded) {
                                            // get the next element
                                            UserWallet element = i.next();
                                            if (element.getWalletBrand().equals(brand)) {
                                                finded = true;
                                            }
                                        }

                                        // The wallet data returned by the server is passed to
                                        // RecoveryManager before the callback runs.
                                        RecoveryManager.INSTANCE.updateWalletAfterRecovery(userWalletClassList);

                                        callback.onRecoverySuccess(activity);

                                        // LOGS
                                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(transactionArray));

                                    },
                                    e -> {
                                        // When HttpErrorManager reports that it handled the error,
                                        // nothing more is done here; otherwise a generic retry
                                        // alert is shown and RECOVERY_ERROR is logged again, after
                                        // the doOnError log.
                                        if (HttpErrorManager.INSTANCE.handleHttpError(e, activity)) {
                                            // nothing
                                        } else {
                                            Alert dataObject;
                                            dataObject = new Alert.FullscreenWithMessage(R.string.notice_dialog_title,
                                                    activity.getString(R.string.generic_temporary_error_retry),
                                                    R.string.generic_close,
                                                    null,
                                                    null,
                                                    null);
                                            AlertDialogManager.INSTANCE.showNewAlertDialog(activity, dataObject, null);

                                            // LOGS
                                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR, new RecoveryErrorData(transactionArray, e.getMessage()));

                                        }
                                    }
                            ));

                } else {

                    // Without an NFC card, the request is sent only when there is something to
                    // recover.
                    if (transactionArray.size() > 0) {
                        String brand = wallet.getWalletBrand();
                        wallet.getWalletCredit();
                        wallet.getWalletCurrencyCode();
                        wallet.getWalletDecimalPlaces();

                        SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);

                        disposables.add(SmartVendingClient.INSTANCE.sendRecoveryTransactions(activity, UserDAO.getLoggedUserId(), transactionArray)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> {
                                    // Unlike the NFC branch, no RECOVERY_START event is logged on
                                    // subscribe.
                                    SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(true);
                                })
                                .doOnTerminate(() -> SyncCreditWithServerNew.INSTANCE.setRecoveryRunning(false))
                                .doOnError(e -> EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR, new RecoveryErrorData(transactionArray, e.getMessage())))
                                .subscribe(
                                        userData -> {
                                            // Same success path as the NFC branch: mark the
                                            // records as sent, update the wallets, then notify the
                                            // callback.
                                            saveTransaction();
                                            List<UserWallet> userWalletClassList = userData.getUserWallets();

                                            // Held in a one-element array; the search is the same
                                            // as in the NFC branch.
                                            final boolean[] finded = {false};

                                            Iterator<UserWallet> i = userWalletClassList.iterator();
                                            while (i.hasNext() && !finded[0]) {
                                                // get the next element
                                                UserWallet element = i.next();
                                                if (element.getWalletBrand().equals(brand)) {
                                                    finded[0] = true;
                                                }
                                            }

                                            RecoveryManager.INSTANCE.updateWalletAfterRecovery(userWalletClassList);

                                            callback.onRecoverySuccess(activity);

                                            // LOGS
                                            EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, new RecoverySuccessData(transactionArray));

                                        },
                                        e -> {
                                            // Error handling matches the NFC branch, including the
                                            // second RECOVERY_ERROR log when the error is not
                                            // handled by HttpErrorManager.
                                            if (HttpErrorManager.INSTANCE.handleHttpError(e, activity)) {
                                                // nothing
                                            } else {

                                                Alert dataObject;
                                                dataObject = new Alert.FullscreenWithMessage(R.string.notice_dialog_title,
                                                        activity.getString(R.string.generic_temporary_error_retry),
                                                        R.string.generic_close,
                                                        null,
                                                        null,
                                                        null);
                                                AlertDialogManager.INSTANCE.showNewAlertDialog(activity, dataObject, null);

                                                // LOGS
                                                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.RECOVERY_ERROR, new RecoveryErrorData(transactionArray, e.getMessage()));
                                            }
                                        }
                                ));

                    } else {
                        // No NFC card and nothing pending, so with the default methods the
                        // callback ends in actionAfterRecovery(false).
                        callback.successWithNoNfcOrTransaction(activity);
                    }

                }
            }
        }
    }







    /**
     * Every method has a default. The two outcome methods forward to actionAfterRecovery, so an
     * implementer can override only that method. Overriding onRecoverySuccess or
     * successWithNoNfcOrTransaction instead replaces that forwarding.
     */
    public interface RecoveryTransactionCallback {
        default void onMoveToHome() {
        }

        default void onRecoverySuccess(Activity activity) {
            // Success after a sent batch reports true.
            actionAfterRecovery(true);
        }

        default void successWithNoNfcOrTransaction(Activity activity) {
            actionAfterRecovery(false);
        }

        // One step for both outcomes (the notification detail's view models): whether transactions were recovered.
        default void actionAfterRecovery(boolean recover) {
        }
    }
}
