/*
 * Base class for screens that receive NFC intents and may scan over Bluetooth. onCreate builds the
 * NfcManager and gets the Bluetooth adapter; foreground NFC dispatch is then turned on in onResume
 * and off in onPause, for the activity a subclass returns from getActivityForDispatch. Bluetooth
 * and location checks show dialogs whose callbacks come back to this class. Turning Bluetooth on
 * through a for-result request runs doCustomActions when it returns OK, while refusals and cancels
 * set mInitScanning to false. Location settings are opened with a request code that depends on the
 * tag of the screen that showed the dialog.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.NfcManager;
import com.renrafen.vending.manager.runtimepermissions.RuntimePermissionManager;
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager;
import com.renrafen.vending.persistence.dao.LogDAO;
import com.renrafen.vending.ui.widget.dialogs.EnableBluetoothDialog;
import com.renrafen.vending.ui.widget.dialogs.LocationSettingsDisabledDialog;
import com.renrafen.vending.util.os.SettingsHelper;

public abstract class NfcIntentListenerActivity extends BaseActivity implements EnableBluetoothDialog.EnableBluetoothDialogListener, LocationSettingsDisabledDialog.LocalizationSettingsDisabledDialogListener {
    /**
     * Also used as a dialog tag, so onIgnore and onSettingsClicked can tell dialogs raised by this
     * class from ones raised by other screens.
     */
    private static final String TAG = "NfcIntentListenerActivity";

    protected NfcManager mNfcManager;
    public RecoveryTransactionManager mRecoveryTransactionManager = new RecoveryTransactionManager();

    private BluetoothAdapter bluetoothAdapter;

    private static final int ENABLE_BLUETOOTH_SETTINGS_RC = 254;

    /**
     * This class only ever sets it to false: when Bluetooth is declined, when location permission
     * is denied, or when the location dialog tagged with TAG is ignored.
     */
    protected boolean mInitScanning;
    public int mNumDevicesFound = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set NFC manager
        mNfcManager = new NfcManager(this);

        // getAdapter gives null on devices without Bluetooth; every check below treats null as
        // disabled.
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // enable NFC communication
        if (mNfcManager != null) mNfcManager.enableForegroundDispatch(getActivityForDispatch());
    }


    @Override
    protected void onPause() {
        // disable NFC communication
        if (mNfcManager != null) mNfcManager.disableForegroundDispatch(getActivityForDispatch());

        super.onPause();
    }

    /**
     * Subclasses supply the activity handed to NfcManager for enabling and disabling dispatch.
     */
    protected abstract Activity getActivityForDispatch();

    /**
     * Returns true at once if Bluetooth is on. Otherwise it shows EnableBluetoothDialog, unless
     * one with that tag is already attached, and returns false, so callers must wait for the
     * dialog callbacks. forResult travels with the dialog and later decides whether the enable
     * request reports back to onActivityResult.
     */
    protected boolean checkBluetoothStatus(boolean forResult) {
        boolean enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

        if (enabled) return true;

        if(getSupportFragmentManager().findFragmentByTag(EnableBluetoothDialog.TAG) == null) {
            // se non ho già il dialog allora lo mostro
            try {
                  EnableBluetoothDialog.getInstance(forResult, this).show(getSupportFragmentManager(), EnableBluetoothDialog.TAG);
            }
            catch (IllegalStateException e) {
                // Showing a dialog after the state is saved throws IllegalStateException; it is
                // logged, and the method still returns false.
                e.printStackTrace();
            }

        }
        return false;

    }

    /**
     * Same test without any dialog, for callers that only need the state.
     */
    protected boolean checkBluetoothStatus() {
        boolean enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

        return enabled;
    }

    /**
     * On API 23 and later, when location mode is off, shows the location dialog tagged with this
     * class's TAG, so its callbacks take the TAG branches of onIgnore and onSettingsClicked.
     */
    private void requestGpsSignalUpper23Sdk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int state = SettingsHelper.getLocationMode(this);
            if (state == Settings.Secure.LOCATION_MODE_OFF) {

                // ask location enabling trough alert dialog
                if (getSupportFragmentManager().findFragmentByTag(LocationSettingsDisabledDialog.TAG) == null)
                    LocationSettingsDisabledDialog.newInstance(R.string.location_settings_disabled_message, this, TAG).show(getSupportFragmentManager(), LocationSettingsDisabledDialog.TAG);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an enable request started for a result and answered with RESULT_OK runs
        // doCustomActions; a refusal does nothing.
        if (requestCode == ENABLE_BLUETOOTH_SETTINGS_RC && resultCode == RESULT_OK) {
            doCustomActions();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RuntimePermissionManager.PERMISSIONS_FINE_LOCATION) {
            // An empty grantResults array, which comes from an interrupted request, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted: check that location is enabled
                requestGpsSignalUpper23Sdk();

            }

            else {
                // permission denied: stop scanning
                mInitScanning = false;
            }
        }

    }

    protected void deleteLogTable() {
        LogDAO.clearTable();
    }

    @Override
    public void onEnableBluetooth(EnableBluetoothDialog dialog, boolean forResult) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtIntent.putExtra(Intent.EXTRA_PACKAGE_NAME, getPackageName());

        if (bluetoothAdapter != null) bluetoothAdapter.enable(); // Directly enable bluetooth

        // With forResult, the outcome returns under ENABLE_BLUETOOTH_SETTINGS_RC and leads to
        // doCustomActions on RESULT_OK; otherwise no result is delivered.
        if(forResult) startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_SETTINGS_RC);
        else startActivity(enableBtIntent);
    }

    @Override
    public void onCancel(EnableBluetoothDialog dialog, boolean forResult) {
        // Declining Bluetooth stops the scan setup, just as a denied location permission does.
        mInitScanning = false;

    }

    @Override
    public void onIgnore(String tag) {
        // If the location dialog came from ReportSelectVMActivity, ignoring it closes this screen
        // with result code 7; for this class's TAG it only clears mInitScanning, and other tags do
        // nothing.
        if(ReportSelectVMActivity.TAG.equals(tag)) {
            setResult(7);
            finish();
        }
        else if(TAG.equals(tag)) {
            mInitScanning = false;
        }
    }

    @Override
    public void onSettingsClicked(String tag) {
        // Each source tag gets its own request code so the screen can tell which flow returned from
        // settings.
        if(TAG.equals(tag)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MainPageActivity.START_LOCATION_SETTINGS_FROM_NFC_ACTIVITY);
        }
        else if(MainPageActivity.TAG.equals(tag)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MainPageActivity.START_LOCATION_SETTINGS_FROM_MAIN_PAGE);
        }
        else if(ReportSelectVMActivity.TAG.equals(tag)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MainPageActivity.START_LOCATION_SETTINGS_FROM_REPORT_SELECT);
        }
    }

    /**
     * Hook run after Bluetooth is turned on through a for-result request; it does nothing here, so
     * subclasses override it to carry on their own work.
     */
    protected void doCustomActions() {}

}
