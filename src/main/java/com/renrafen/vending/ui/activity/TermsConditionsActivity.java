/*
 * Shows the terms and conditions. onCreate sets the collapsing toolbar title and the accept
 * button, then fetches the text from SmartVendingClient. It posts a TermsConditionsReceivedEvent
 * on the bus, with the content on success, or with success false and an empty string on failure.
 * When HAVE_TO_ACCEPT is true or missing, the up arrow is hidden, back is ignored and only the
 * accept button closes the screen. When it is false, up and back close the screen and the button
 * is gone.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.PrivacyPolicyFragment;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The terms and conditions, in the same screen as PrivacyPolicyActivity: the text is fetched here
 * and shown by PrivacyPolicyFragment. With HAVE_TO_ACCEPT false the screen only shows them.
 */
public class TermsConditionsActivity extends SingleFragmentActivity {

    /**
     * Intent extra key. A missing extra counts as true, so a caller must pass false explicitly to
     * get the read-only screen.
     */
    public static final String HAVE_TO_ACCEPT = "HAVE_TO_ACCEPT";

    /**
     * Holds the terms request so that onDestroy can drop it, and no event is posted after the
     * screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected Fragment createFragment(int pos) {
        // The base class calls this with 0, and the fragment receives that value.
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
        // This layout must supply the toolbar, fragment_container, acceptButton and
        // collapsing_toolbar ids used here and in the base onCreate.
        return R.layout.activity_web_documents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button acceptButton = findViewById(R.id.acceptButton);
        // Accepting only finishes and sets no result, so the caller sees RESULT_CANCELED.
        acceptButton.setOnClickListener(v -> finish());

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.terms_and_conditions));

        boolean haveToAccept = getIntent().getBooleanExtra(HAVE_TO_ACCEPT, true);
        // getSupportActionBar is non-null here only because this layout has a toolbar, which the
        // base onCreate set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!haveToAccept);
        acceptButton.setVisibility(haveToAccept ? View.VISIBLE : View.GONE);

        // The answer is handled on the main thread, so subscribers can touch views directly. A
        // failed request is turned into an event rather than an error, so listeners always get
        // exactly one event per fetch.
        disposables.add(SmartVendingClient.INSTANCE.getTermsAndCondition(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> BusManager.getInstance().post(new TermsConditionsReceivedEvent(true, response.getContent())),
                        throwable -> BusManager.getInstance().post(new TermsConditionsReceivedEvent(false, ""))
                ));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen. The arrow is shown only when acceptance is not required.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While acceptance is required the accept button is the only way out.
        if (!getIntent().getBooleanExtra(HAVE_TO_ACCEPT, true))
            super.onBackPressed();
    }

    /**
     * When success is false the request failed and content is the empty string.
     */
    public static class TermsConditionsReceivedEvent {
        public final boolean success;
        public final String content;

        public TermsConditionsReceivedEvent(boolean success, String content) {
            this.success = success;
            this.content = content;
        }
    }
}
