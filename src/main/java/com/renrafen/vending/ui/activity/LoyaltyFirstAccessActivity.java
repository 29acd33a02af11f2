/*
 * Shows the first-access loyalty fragment and keeps the launching intent's extras so the catalog
 * response passed under "loyalCatalogResponse" can be read back through getLoyaltyCatalogResponse.
 * Back and the up arrow both close the screen with result code 2. A code 2 coming back from the
 * FROM_LOYALTY_FIRST_ACCESS request is passed on in the same way. Confirming the cancel-session
 * dialog posts ConfirmCancelLoyaltyEvent on the shared event bus; cancelling it does nothing.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ConfirmCancelLoyaltyEvent;
import com.renrafen.vending.model.dto.LoyaltyCatalogResponse;
import com.renrafen.vending.ui.fragment.LoyaltyFirstAccessFragment;
import com.renrafen.vending.ui.fragment.LoyaltyFragment;
import com.renrafen.vending.ui.widget.dialogs.CancelLoyaltySessionConfirmDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;

public class LoyaltyFirstAccessActivity extends SingleFragmentActivity implements ErrorDialog.ErrorDialogListener, CancelLoyaltySessionConfirmDialog.CancelLoyaltySessionConfirmListener {





    /**
     * Starts as an empty bundle and is replaced in onCreate by the intent's extras, so a read
     * before onCreate finds no catalog and gets null.
     */
    Bundle extrasActivity = new Bundle();


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the title and the home icon but keeps the up arrow, which onOptionsItemSelected
        // receives as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeToolbarBackground(R.color.transparent);

        extrasActivity = getIntent().getExtras();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                //  qui intercetto il click sulla freccia back

                setResult(2);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LoyaltyCatalogResponse getLoyaltyCatalogResponse(){

        // Gives null when the key is absent; a value stored under that key with another type fails
        // the cast with ClassCastException.
        return (LoyaltyCatalogResponse)extrasActivity.getSerializable("loyalCatalogResponse");
    }

    protected Fragment createFragment(int pos) {
        return new LoyaltyFirstAccessFragment();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return LoyaltyFirstAccessFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 2 from request FROM_LOYALTY_FIRST_ACCESS is forwarded, matching the exit code
        // used by back and home.
        if (requestCode == LoyaltyFragment.FROM_LOYALTY_FIRST_ACCESS) {

            switch (resultCode){
                case 2:
                    setResult(resultCode);
                    finish();
                    break;

            }

        }

    }

    @Override
    public void onDismiss(ErrorDialog dialog) {

    }

    @Override
    public void onBackPressed() {
        // Back skips the fragment back stack and exits with code 2, the same as the up arrow.
        setResult(2);
        finish();

    }

    /**
     * Closes without setting a result, so the caller gets any result set earlier, or
     * RESULT_CANCELED.
     */
    public void onConfirmPressed(){
        finish();
    }

    @Override
    public void onConfirm() {
        // The activity takes no action itself; whatever subscribes to ConfirmCancelLoyaltyEvent on
        // the bus reacts to it.
        BusManager.getInstance().post(new ConfirmCancelLoyaltyEvent());
    }

    @Override
    public void onCancel() {

    }
}
