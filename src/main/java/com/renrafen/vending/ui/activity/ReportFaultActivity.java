/*
 * Lets the user pick a fault from cards on a view-bound layout and sends it as a FAULT ticket.
 * Each card calls sendFault with a ticket subtype and a string resource whose text becomes the
 * description; the box-lights card first asks which of two light states applies. sendFault
 * attaches the logged events from Realm and sends on an I/O thread. On success it records ticket
 * history, empties the log and finishes with RESULT_OK. The connection card hands off to
 * ReportDiagnosticSelectVMActivity and tells it whether Bluetooth is already on.
 */
package com.renrafen.vending.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.databinding.FragmentReportFaultBinding;
import com.renrafen.vending.manager.HttpErrorManager;
import com.renrafen.vending.model.FaultProblemInfo;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.network.SmartVendingClient;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * Choice of the fault to report. The machine switched off, the machine out of service and the state of the box's
 * lights are sent as a FAULT ticket of the current wallet, with the logged events; the screen then closes with
 * RESULT_OK. The connection-check card opens the connectivity check of ReportDiagnosticSelectVMActivity; the
 * toolbar's back closes the screen.
 */
public class ReportFaultActivity extends BaseActivity {

    /**
     * Set in onCreate; the views can be reached only from then on.
     */
    private FragmentReportFaultBinding binding;
    /**
     * Holds ticket requests; onDestroy clears it so that a late reply does not finish a destroyed
     * activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentReportFaultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.reportsToolbar.setNavigationOnClickListener(v -> finish());
        // The string resource gives both the card's meaning and the ticket description, so the
        // server gets the text in the app's current language.
        binding.shutDownVmCard.setOnClickListener(v -> sendFault(SupportHistoryManager.TicketSubtype.FAULT_VM_OFF, R.string.vm_turn_off_label));
        binding.outOfServiceCard.setOnClickListener(v -> sendFault(SupportHistoryManager.TicketSubtype.FAULT_VM_ND, R.string.vm_not_works_label));
        binding.checkBocCard.setOnClickListener(v -> chooseBoxLights());
        binding.checkConnectionCard.setOnClickListener(v -> openConnectivityCheck());
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * The box shows either only its red light or no light at all.
     */
    private void chooseBoxLights() {
        String[] lights = {getString(R.string.box_only_red_led_turn_on_label), getString(R.string.box_all_leds_turn_off_label)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.report_fault_check_box_title)
                .setItems(lights, (dialog, which) -> {
                    // which is the index in lights: 0 is the red-light-only text, and any other
                    // index is the all-lights-off text.
                    if (which == 0) {
                        sendFault(SupportHistoryManager.TicketSubtype.FAULT_RED_LED_ON, R.string.box_only_red_led_turn_on_label);
                    } else {
                        sendFault(SupportHistoryManager.TicketSubtype.FAULT_LED_OFF, R.string.box_all_leds_turn_off_label);
                    }
                })
                .show();
    }

    private void sendFault(String contentCode, int descriptionRes) {
        FaultProblemInfo faultProblemInfo = new FaultProblemInfo();
        // The ticket belongs to the wallet that is current at the moment of the tap.
        faultProblemInfo.setWalletSelected(UserWalletDAO.getCurrentWalletBrand());
        faultProblemInfo.setContentCode(contentCode);
        faultProblemInfo.setDescription(getString(descriptionRes));
        try (Realm realm = Realm.getDefaultInstance()) {
            // The events are read and adapted inside the try block while the Realm instance is
            // open.
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(LogDAO.getLogEntries(realm));
            disposables.add(
                    SmartVendingClient.INSTANCE.openTicketForFault(this, faultProblemInfo, SupportHistoryManager.TicketType.FAULT, eventModelList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                // The log table is cleared only once the ticket holds its events.
                                SupportHistoryManager.INSTANCE.updateWalletHasTicketHistory();
                                LogDAO.clearTable();
                                setResult(RESULT_OK);
                                finish();
                            }, throwable -> {
                                // On error the log table and the screen stay, so another tap sends
                                // again with the same events.
                                if (!HttpErrorManager.INSTANCE.handleHttpError(throwable, this)) {
                                    AlertDialogManager.INSTANCE.showGenericErrorAlert(this);
                                }
                            }));
        }
    }

    private void openConnectivityCheck() {
        // getAdapter is null without Bluetooth hardware; the extra is then false, and the next
        // screen runs its own Bluetooth check.
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Intent intent = new Intent(this, ReportDiagnosticSelectVMActivity.class);
        // A true extra lets the diagnostic screen skip its Bluetooth check. No device address is
        // passed, so that screen scans rather than connecting.
        intent.putExtra("EXTRA_IS_BLUETOOTH_ENABLED", bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        startActivity(intent);
    }
}
