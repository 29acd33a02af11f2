/*
 * Hosts ReportCreditProblemFragment. When the fragment calls sendCreditProblem, the activity reads
 * the problem through OnSendProblemListener, attaches every logged event from the Realm log table
 * and opens a CREDIT ticket. Success marks the wallet as having ticket history, empties the log
 * table and finishes with RESULT_OK. An error leaves the screen open and shows an HTTP-specific or
 * a generic alert.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.model.CreditProblemInfo;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.ui.fragment.ReportCreditProblemFragment;
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

/**
 * Hosts the credit problem report. The report fragment collects the problem; sendCreditProblem
 * sends it with the logged events as a CREDIT ticket and closes the screen with RESULT_OK.
 */
public class ReportCreditProblemActivity extends SingleFragmentNoFullScreenActivity {

    /**
     * Implemented by the fragments that collect the credit problem.
     */
    public interface OnSendProblemListener {
        /**
         * Supplies what the user filled in; read once, when the ticket is sent.
         */
        CreditProblemInfo getCreditProblemInfo();

        void cleanPhoneNum();
    }

    /**
     * Holds the ticket request; onDestroy clears it so that a late reply does not finish a
     * destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected Fragment createFragment(int pos) {
        return ReportCreditProblemFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    public void sendCreditProblem() {
        // Precondition: the fragment must be attached under ReportCreditProblemFragment.TAG, the
        // tag getFragmentTag returns, and must implement OnSendProblemListener, or the cast throws
        // ClassCastException.
        OnSendProblemListener problemListener = (OnSendProblemListener) getSupportFragmentManager().findFragmentByTag(ReportCreditProblemFragment.TAG);
        // The events are read and adapted inside the try block while the Realm instance is open;
        // it closes when the block ends, before the request runs.
        try (Realm realm = Realm.getDefaultInstance()) {
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(LogDAO.getLogEntries(realm));
            // The ticket is opened with type CREDIT; it is subscribed on an I/O thread and both
            // callbacks run on the main thread.
            disposables.add(
                    SmartVendingClient.INSTANCE.openTicketForCreditProblem(this, null, "CREDIT", problemListener.getCreditProblemInfo(), false, eventModelList)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(() -> {
                                // The log table is cleared only once the ticket holds its events.
                                SupportHistoryManager.INSTANCE.updateWalletHasTicketHistory();
                                LogDAO.clearTable();
                                setResult(RESULT_OK);
                                finish();
                            }, throwable -> {
                                // On error the log table and the screen stay as they were, so
                                // sending again carries the same events.
                                if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                    AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                }
                            }));
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return ReportCreditProblemFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
