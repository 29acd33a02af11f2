package com.renrafen.vending.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrafen.vending.databinding.FragmentReportFaultBinding;

/**
 * Choice of the fault to report. The connection-check card opens the connectivity check of
 * ReportDiagnosticSelectVMActivity; the toolbar's back closes the screen.
 */
public class ReportFaultActivity extends BaseActivity {

    private FragmentReportFaultBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentReportFaultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.reportsToolbar.setNavigationOnClickListener(v -> finish());
        binding.checkConnectionCard.setOnClickListener(v -> openConnectivityCheck());
    }

    private void openConnectivityCheck() {
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Intent intent = new Intent(this, ReportDiagnosticSelectVMActivity.class);
        intent.putExtra("EXTRA_IS_BLUETOOTH_ENABLED", bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        startActivity(intent);
    }
}
