/*
 * Scans for BLE vending machines for a fixed time and lists, in a RecyclerView sorted by
 * LeDeviceComparator, those whose names match a known wallet. Each scan result goes through
 * onDeviceFound, which cleans the name, drops unknown wallets and repeated addresses, builds a row
 * and re-sorts the list. The title reads searching, and switches to not found if the timeout
 * passes with an empty list. Picking a row stops the scan and returns its address and name to the
 * caller.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.model.singlerow.SingleRowSearchVMDevice;
import com.renrafen.vending.ui.adapter.ReportSelectVMListAdapter;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.comparator.LeDeviceComparator;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.BeginScanData;
import com.renrafen.vending.util.logger.logdatamodel.EndScanData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Machine picker of the report flows: a BLE scan of SCAN_DURATION_MS lists the machines found;
 * tapping one returns RESULT_OK with its EXTRA_DEVICE_ADDRESS and EXTRA_DEVICE_NAME.
 * EXTRA_IS_BLUETOOTH_ENABLED true starts the scan at once, otherwise Bluetooth is asked for first.
 */
public class ReportSelectVMActivity extends NfcIntentListenerActivity {

    public static final String TAG = "ReportSelectVMActivity";
    public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
    /**
     * The scan lasts 10000 ms, after which it stops by itself.
     */
    private static final long SCAN_DURATION_MS = 10000;

    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    /**
     * Backs the adapter directly: rows are added here and notifyDataSetChanged tells the adapter.
     */
    private final List<SingleRowSearchVMDevice> mDeviceFoundedList = new ArrayList<>();
    /**
     * Addresses already listed, so a device that advertises many times shows up once.
     */
    private final Set<String> mBleAddresses = new HashSet<>();
    private BluetoothAdapter mBluetoothAdapter;
    private RecyclerView mVendingMachineRecyclerView;
    private TextView mTextTitle;
    /**
     * True between startScanning and stopScan. It stops a second scan from starting and END_SCAN
     * from being logged twice.
     */
    private boolean mScanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceFound(result.getDevice().getName(), result.getDevice().getAddress(), result.getRssi());
        }
    };

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_select_vm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        mTextTitle = findViewById(R.id.listTitle_txt);
        mVendingMachineRecyclerView = findViewById(R.id.vendingMachineList);
        mVendingMachineRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mVendingMachineRecyclerView.setAdapter(new ReportSelectVMListAdapter(this, mDeviceFoundedList));

        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // When the caller passes EXTRA_IS_BLUETOOTH_ENABLED true, the check is skipped; otherwise
        // the scan waits for doCustomActions once Bluetooth is turned on.
        if (getIntent().getBooleanExtra("EXTRA_IS_BLUETOOTH_ENABLED", false) || checkBluetoothStatus(true)) {
            startScanning();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping also removes the pending timeout, so it cannot touch the views after
        // destruction.
        stopScan();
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
        // Without a scanner (no adapter, or Bluetooth off) or with a scan already running, nothing
        // changes and the title stays as it was.
        if (scanner == null || mScanning) return;
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.BEGIN_SCAN, new BeginScanData());
        // Counts the devices listed in this scan; the count is logged with END_SCAN.
        mNumDevicesFound = 0;
        mScanning = true;
        mTextTitle.setText(R.string.select_vm_subtitle_searching);
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        scanner.startScan(null, settings, scanCallback);
        // After the timeout an empty list switches the title to not found; if devices were found,
        // the searching title stays.
        scanHandler.postDelayed(() -> {
            stopScan();
            if (mDeviceFoundedList.isEmpty()) mTextTitle.setText(R.string.select_vm_subtitle_not_found);
        }, SCAN_DURATION_MS);
    }

    private void stopScan() {
        // The timeout is removed even when no scan runs.
        scanHandler.removeCallbacksAndMessages(null);
        if (!mScanning) return;
        mScanning = false;
        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.END_SCAN, new EndScanData(mNumDevicesFound, false));
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    /**
     * Lists a machine of a known wallet once per address.
     */
    private void onDeviceFound(String deviceName, String deviceAddress, int rssi) {
        String cleanedDeviceName = MultiWalletManager.cleanOnlineChar(deviceName);
        // A device is skipped when cleanOnlineChar gives null, when no wallet knows the name, or
        // when its address is already listed, because Set.add returns false for a repeat. The add
        // runs last, so only accepted devices are recorded: a known machine advertising three
        // times is listed and counted once.
        if (cleanedDeviceName == null || !MultiWalletManager.checkDeviceNameInMultiWallet(cleanedDeviceName)
                || !mBleAddresses.add(deviceAddress)) {
            return;
        }
        mNumDevicesFound++;

        SingleRowSearchVMDevice device = new SingleRowSearchVMDevice();
        device.setDeviceName(cleanedDeviceName);
        // Every row field comes from the cleaned name; the serial shows a waiting placeholder
        // because no connection is made here.
        device.setDeviceInfo(FormatUtil.parseInfoVMShort(cleanedDeviceName, this));
        device.setRssi(rssi);
        device.setDeviceAddress(deviceAddress);
        device.setDeviceType(FormatUtil.getTypeVmString(cleanedDeviceName, this));
        device.setDeviceImage(FormatUtil.getTypeNewImageVM(cleanedDeviceName));
        device.setDeviceSerial(getString(R.string.placeholder_waiting_vm_reg_num));
        device.setDeviceWallet(MultiWalletManager.getWalletBrandByDeviceName(cleanedDeviceName));
        // The click keeps this device's address and cleaned name for the result.
        device.setOnClickListener(view -> onDeviceSelected(deviceAddress, cleanedDeviceName));

        mDeviceFoundedList.add(device);
        // The whole list is re-sorted and redrawn after each addition, so the order always follows
        // LeDeviceComparator.
        Collections.sort(mDeviceFoundedList, new LeDeviceComparator());
        mVendingMachineRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onDeviceSelected(String deviceAddress, String deviceName) {
        // The scan stops before the result is set, so it does not run on after the choice.
        stopScan();
        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        data.putExtra(EXTRA_DEVICE_NAME, deviceName);
        setResult(RESULT_OK, data);
        finish();
    }
}
