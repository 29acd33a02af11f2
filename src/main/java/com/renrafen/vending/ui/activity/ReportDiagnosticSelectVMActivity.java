/*
 * Runs a Bluetooth LE connectivity check on a vending machine. onCreate either connects straight
 * to EXTRA_DEVICE_ADDRESS or starts a timed scan whose results go on the bus as NewDeviceFound. A
 * RetryScanInDiagnosticSessionEvent restarts the scan, and an OnReportDeviceItemClick starts the
 * check. startDiagnostic stops any scan, drops any earlier GATT link, shows a progress dialog and
 * connects. postDiagnosticResult, guarded by mDiagnosticDone, lets one result through per attempt.
 * The fragment calls back through SendLogErrorListener to upload the event log and hide the
 * dialog.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.DiagnosticConnectionErrorEvent;
import com.renrafen.vending.manager.eventbus.event.DiagnosticResultSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.ItemLoadCompleteEvent;
import com.renrafen.vending.manager.eventbus.event.NewDeviceFound;
import com.renrafen.vending.manager.eventbus.event.OnReportDeviceItemClick;
import com.renrafen.vending.manager.eventbus.event.RetryScanInDiagnosticSessionEvent;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.ui.fragment.ReportDiagnosticSelectVMFragment;
import com.renrafen.vending.ui.widget.dialogs.ProgressDialog;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.BeginScanData;
import com.renrafen.vending.util.logger.logdatamodel.EndScanData;
import com.renrafen.vending.util.logger.logdatamodel.EventModel;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

/**
 * Connectivity check of a vending machine. The hosted ReportDiagnosticSelectVMFragment lists the
 * favourites and the machines found by a BLE scan of SCAN_DURATION_MS; tapping one connects to it
 * over GATT and posts DiagnosticResultSuccessEvent when its services are discovered, or
 * DiagnosticConnectionErrorEvent when the connection fails. EXTRA_DEVICE_ADDRESS, when given,
 * checks that machine at once.
 */
public class ReportDiagnosticSelectVMActivity extends SingleFragmentNoFullScreenActivity
        implements ReportDiagnosticSelectVMFragment.SendLogErrorListener {

    public static final String TAG = "ReportDiagnosticSelectVMActivity";
    /**
     * The scan lasts 10000 ms; after that it stops by itself and ItemLoadCompleteEvent is posted.
     */
    private static final long SCAN_DURATION_MS = 10000;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * This main-looper handler holds only the scan timeout, so stopScan can drop it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    /**
     * One dialog serves the whole life of the activity; startDiagnostic checks both isShowing and
     * the fragment manager before showing it, so it is not added twice.
     */
    private final ProgressDialog mProgressDialog = ProgressDialog.newInstance(R.string.please_wait);
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * True between startScanning and stopScan. It stops a second scan from starting and END_SCAN
     * from being logged twice.
     */
    private boolean mScanning;
    /**
     * Set once the connection has given its result, so the disconnection that follows posts
     * nothing more.
     */
    private boolean mDiagnosticDone;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Every scan result is posted as it arrives, with no filtering or de-duplication here;
            // getName may return null.
            BusManager.getInstance().post(new NewDeviceFound(device.getName(), device.getAddress(), result.getRssi()));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only a successful connection goes on to service discovery, and discovery decides the
            // result that is posted.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                postDiagnosticResult(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery status other than GATT_SUCCESS is reported as a connection error.
            postDiagnosticResult(status == BluetoothGatt.GATT_SUCCESS);
        }
    };

    @Override
    protected Fragment createFragment(int pos) {
        return ReportDiagnosticSelectVMFragment.newInstance(true);
    }

    @Override
    protected String getFragmentTag(int pos) {
        return ReportDiagnosticSelectVMFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAdapter returns null on devices without Bluetooth; startScanning, stopScan and
        // startDiagnostic each check for that.
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Registration lasts until onDestroy, so retry requests and item clicks arrive even while
        // the activity is paused.
        BusManager.getInstance().register(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }

        String deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        boolean isBluetoothEnabled = getIntent().getBooleanExtra("EXTRA_IS_BLUETOOTH_ENABLED", false);
        // When the caller passes EXTRA_IS_BLUETOOTH_ENABLED true, the check is skipped; otherwise
        // checkBluetoothStatus decides, and when it returns false nothing starts until
        // doCustomActions.
        if (isBluetoothEnabled || checkBluetoothStatus(true)) {
            if (deviceAddress != null) {
                startDiagnostic(deviceAddress);
            } else {
                startScanning();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // disconnectRequestFromVM also sets mDiagnosticDone, so a late GATT callback posts nothing
        // once the screen is gone.
        stopScan();
        disconnectRequestFromVM();
        BusManager.getInstance().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Bluetooth has just been enabled from the dialog: the scan starts.
     */
    @Override
    protected void doCustomActions() {
        startScanning();
    }

    private void startScanning() {
        BluetoothLeScanner scanner = mBluetoothAdapter != null ? mBluetoothAdapter.getBluetoothLeScanner() : null;
        // Returns without scanning when there is no adapter, when Bluetooth is off
        // (getBluetoothLeScanner then gives null) or when a scan is already running.
        if (scanner == null || mScanning) return;
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.BEGIN_SCAN, new BeginScanData());
        // The device count logged with END_SCAN starts again at zero for each scan.
        mNumDevicesFound = 0;
        mScanning = true;
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        // A null filter list scans for every advertiser.
        scanner.startScan(null, settings, scanCallback);
        // When the timeout fires, the scan stops and the list is told that loading is over;
        // stopScan removes this callback if the scan ends earlier.
        scanHandler.postDelayed(() -> {
            stopScan();
            BusManager.getInstance().post(new ItemLoadCompleteEvent());
        }, SCAN_DURATION_MS);
    }

    private void stopScan() {
        // The pending timeout is removed even when no scan runs, so a stale one cannot fire after
        // a retry.
        scanHandler.removeCallbacksAndMessages(null);
        if (!mScanning) return;
        mScanning = false;
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.END_SCAN, new EndScanData(mNumDevicesFound, false));
        // The scanner can be stopped only while Bluetooth is on; if it was turned off in the
        // meantime, only the state is reset.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    @Subscribe
    public void onRetryScan(RetryScanInDiagnosticSessionEvent event) {
        // Stopping first clears mScanning, so startScanning does not return early because of the
        // running scan.
        stopScan();
        startScanning();
    }

    @Subscribe
    public void onReportDeviceItemClick(OnReportDeviceItemClick event) {
        startDiagnostic(event.deviceAddress);
    }

    private void startDiagnostic(String deviceAddress) {
        // Without an adapter no check starts and no result is ever posted.
        if (mBluetoothAdapter == null) return;
        stopScan();
        // The earlier connection is closed first, so its callbacks cannot answer for the new
        // attempt.
        disconnectRequestFromVM();
        if (!mProgressDialog.isShowing() && getSupportFragmentManager().findFragmentByTag(ProgressDialog.TAG) == null) {
            mProgressDialog.show(getSupportFragmentManager(), ProgressDialog.TAG);
        }
        // Reset after disconnectRequestFromVM, which set it to true, so this attempt can post its
        // one result.
        mDiagnosticDone = false;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        // autoConnect false asks for a direct connection; the GATT callbacks come on a binder
        // thread, which is why postDiagnosticResult goes through runOnUiThread.
        mBluetoothGatt = device.connectGatt(this, false, gattCallback);
    }

    private void postDiagnosticResult(boolean success) {
        // The flag is checked and set on the main thread, so the first result wins and any later
        // one is dropped.
        runOnUiThread(() -> {
            if (mDiagnosticDone) return;
            mDiagnosticDone = true;
            BusManager.getInstance().post(success ? new DiagnosticResultSuccessEvent() : new DiagnosticConnectionErrorEvent());
        });
    }

    /**
     * Closes the GATT connection of the diagnostic, if any.
     */
    public void disconnectRequestFromVM() {
        if (mBluetoothGatt != null) {
            // The attempt is marked done before disconnecting, so the disconnection this causes is
            // not reported as a failed check.
            mDiagnosticDone = true;
            mBluetoothGatt.disconnect();
            // close releases the GATT client after disconnect, and the field is cleared so that a
            // second call does nothing.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Sends the logged events to the server; the log table is cleared once they are sent.
     */
    @Override
    public void sendLogError() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The events are read and adapted while the Realm instance is open; the request itself
            // runs later on an I/O thread.
            List<EventModel> eventModelList = EventsLog.INSTANCE.eventModelAdapter(LogDAO.getLogEntries(realm));
            // The last argument tells whether the device has NFC at all. On error the events are
            // kept, trimmed by LogDAO.retainLast100Logs, for a later send.
            disposables.add(SmartVendingClient.INSTANCE.sendLogEvents(this, eventModelList, new NfcManager(this).getNfcStatus() != NfcManager.NFC_UNAVAILABLE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::deleteLogTable, error -> LogDAO.retainLast100Logs()));
        }
    }

    /**
     * The diagnostic failed: the log of the session goes to the server.
     */
    @Override
    public void sendDiagnosticLogError() {
        sendLogError();
    }

    @Override
    public void hideProgressBar() {
        // Does nothing when the dialog is not showing.
        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
