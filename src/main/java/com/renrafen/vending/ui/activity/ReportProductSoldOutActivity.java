/*
 * Sends a sold-out ticket for one machine, whose address comes in the intent built by
 * getIntent(Context, String). The product reaches sendSoldOutTicket two ways: a category tapped in
 * the fragment arrives on the bus as a SoldOutTicketSentEvent, and typed text comes by a direct
 * call with the SOLD_OUT subtype. The bus subscription lasts only from onResume to onPause, so
 * events posted while the screen is not in front are not received here. Success records ticket
 * history, empties the log table and finishes with RESULT_OK.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.ui.fragment.ReportProductSoldoutFragment;
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * Hosts the sold-out report of the machine chosen in ReportSelectVMActivity (EXTRA_DEVICE_ADDRESS). A tapped
 * category or the typed text is sent as a SOLD_OUT ticket of that machine, with the logged events; the screen then
 * closes with RESULT_OK.
 */
public class ReportProductSoldOutActivity extends SingleFragmentNoFullScreenActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Puts the address under ReportSelectVMActivity's key, the one getDeviceAddress reads back.
     * This static method overloads Activity's getIntent() without replacing it, so the no-argument
     * call still returns the launching intent.
     */
    public static Intent getIntent(Context context, String deviceAddress) {
        Intent intent = new Intent(context, ReportProductSoldOutActivity.class);
        intent.putExtra(ReportSelectVMActivity.EXTRA_DEVICE_ADDRESS, deviceAddress);
        return intent;
    }

    private String getDeviceAddress() {
        // Read from the intent on each call; null if the activity was started without the extra.
        return getIntent().getStringExtra(ReportSelectVMActivity.EXTRA_DEVICE_ADDRESS);
    }

    @Override
    protected Fragment createFragment(int pos) {
        return ReportProductSoldoutFragment.newInstance(getDeviceAddress());
    }

    @Override
    protected String getFragmentTag(int pos) {
        return ReportProductSoldoutFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause are paired, so the activity is
        // never registered twice.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * The typed text describes the missing product.
     */
    public void sendTicketCodeFromEditText(String text) {
        // The text goes as the description under the generic SOLD_OUT code, and an empty string is
        // sent as it is.
        sendSoldOutTicket(SupportHistoryManager.TicketSubtype.SOLD_OUT, text);
    }

    @Subscribe
    public void onSoldOutTicketSent(ReportProductSoldoutFragment.SoldOutTicketSentEvent event) {
        // codTicket is the content code and nameTicket the description of the tapped category.
        sendSoldOutTicket(event.codTicket, event.nameTicket);
    }

    private void sendSoldOutTicket(String contentCode, String contentDescription) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The events are adapted while the Realm instance is open, before the request goes
            // out.
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(LogDAO.getLogEntries(realm));
            // The ticket is tied to the machine by the BLE address from the intent.
            disposables.add(
                    SmartVendingClient.INSTANCE.openTicketForFaultOrSoldOut(this, contentCode, contentDescription,
                                    SupportHistoryManager.TicketType.SOLD_OUT, eventModelList, getDeviceAddress())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                // The log table is cleared only once the ticket holds its events.
                                SupportHistoryManager.INSTANCE.updateWalletHasTicketHistory();
                                LogDAO.clearTable();
                                setResult(RESULT_OK);
                                finish();
                            }, throwable -> {
                                // On error the log table and the screen stay, so the user can try
                                // again with the same events.
                                if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                    AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                }
                            }));
        }
    }
}
