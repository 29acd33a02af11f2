/*
 * Shows the privacy policy in the web-documents layout. Depending on the HAVE_TO_ACCEPT extra, the
 * user either has to leave through an accept button or gets normal up and back navigation.
 * onCreate requests the policy for the WALLET_BRAND extra, and the outcome is posted as a
 * PrivacyPolicyReceivedEvent on the shared bus. This activity is registered on that bus only
 * between onResume and onPause. LoadingAnimation events mark the start and end of the request, and
 * a full-screen error dialog with a retry button replaces the request when there is no connection.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.LoadingAnimation;
import com.renrafen.vending.manager.network.http.HttpManager;
import com.renrafen.vending.ui.fragment.PrivacyPolicyFragment;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

public class PrivacyPolicyActivity extends SingleFragmentActivity implements ErrorDialog.ErrorDialogListener {

    /**
     * Holds the subscription of every policy request, one for the first load and one for each
     * retry made while online.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    
    protected Fragment createFragment(int pos) {
        // pos is passed unchanged to the fragment.
        return PrivacyPolicyFragment.newInstance(pos);
    }

    @Override
    protected String getFragmentTag(int pos) {
        return PrivacyPolicyFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain acceptButton and collapsing_toolbar, which onCreate looks up by
        // id.
        return R.layout.activity_web_documents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        HttpManager.getInstance().registerHttpManager(this);

        Button acceptButton = findViewById(R.id.acceptButton);
    
        acceptButton.setText(R.string.privacy_policy_accept_button);
        acceptButton.setEnabled(true);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // return back
                finish();
            }
        });
    
        // A missing extra sends null as the brand to the request.
        String walletBrand = getIntent().getStringExtra("WALLET_BRAND");
        getPrivacyPolicy(walletBrand);
    
        // set title
        CollapsingToolbarLayout CT = findViewById(R.id.collapsing_toolbar);
    
        Typeface fontTitle = ResourcesCompat.getFont(this, R.font.gilroy_regular);
    
        CT.setCollapsedTitleTypeface(fontTitle);
        CT.setExpandedTitleTypeface(fontTitle);
        CT.setTitle(getString(R.string.privacy_policy));
        
        // The extra defaults to true, so an intent without it requires acceptance: no up arrow, a
        // visible accept button, and back disabled in onBackPressed.
        if (getIntent().getBooleanExtra(HAVE_TO_ACCEPT, true)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            acceptButton.setVisibility(View.VISIBLE);
        }
        
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            acceptButton.setVisibility(View.GONE);
        }
    }

    private void getPrivacyPolicy(String walletBrand) {
        // When offline, no request is made; the dialog's retry lambda calls this method again with
        // the same brand, which shows the dialog again if the device is still offline. The lambda
        // returns Unit.INSTANCE because the dialog takes a Kotlin function.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    this,
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        getPrivacyPolicy(walletBrand);
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
        }
        else {
            // The call runs on the io scheduler and delivers its results on the main thread.
            // doOnSubscribe starts the loading animation and doOnTerminate stops it on both
            // success and error, so a failure posts LoadingAnimation(false) twice, once from
            // doOnError as well.
            disposables.add(SmartVendingClient.INSTANCE.getPrivacyPolicy(this, walletBrand)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        // Post loading animation
                        BusManager.getInstance().post(new LoadingAnimation(true));
                    })
                    .doOnTerminate(() -> {
                        // Post loading animation
                        BusManager.getInstance().post(new LoadingAnimation(false));
                    })
                    .doOnError(throwable -> {
                        // Stop loading animation
                        BusManager.getInstance().post(new LoadingAnimation(false));
                    })
                    .subscribe(
                            response -> {
                                // A success posts the content with success set to true; any error
                                // posts success false with empty content.
                                String content = response.getContent();
                                BusManager.getInstance().post(new PrivacyPolicyReceivedEvent(true, content));
                            },
                            throwable -> {
                                BusManager.getInstance().post(new PrivacyPolicyReceivedEvent(false, ""));
                            }
                    )
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so bus events reach this activity only while it
        // is resumed.
        BusManager.getInstance().register(this);
    }
    
    @Override
    protected void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        HttpManager.getInstance().unregisterHttpManager(this);
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        switch (item.getItemId()) {
        
            case android.R.id.home:
                // The up arrow only finishes; it is shown only when acceptance is not required.
                finish();
                return true;
        
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDismiss(ErrorDialog dialog) {
    
    }

    /**
     * Intent extra key; true or absent means the user must accept before leaving.
     */
    public static final String HAVE_TO_ACCEPT = "HAVE_TO_ACCEPT";

    // Events
    public class PrivacyPolicyReceivedEvent {
        public boolean success;
        public String content;

        public PrivacyPolicyReceivedEvent(boolean success, String content) {
            this.success = success;
            this.content = content;
        }
    }

    @Override
    public void onBackPressed() {
        // While acceptance is required, back is swallowed, and the accept button's finish() is the
        // way out.
        if (!getIntent().getBooleanExtra(HAVE_TO_ACCEPT, true))
            super.onBackPressed();
    }
}
