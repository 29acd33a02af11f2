/*
 * Displays HTML legal text in a WebView, filled only by bus events and never loaded by the
 * fragment itself. Both the privacy-policy and the terms-conditions events lead into the same
 * showDocument call. So one fragment class serves either document, whichever its host posts. The
 * fragment listens only between onResume and onPause.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity;
import com.renrafen.vending.ui.activity.TermsConditionsActivity;
import com.squareup.otto.Subscribe;

/**
 * Shows a legal document as HTML. The host activity fetches it and posts the content on the bus.
 */
public class PrivacyPolicyFragment extends Fragment {

    public static final String TAG = "PrivacyPolicyFragment";
    private static final String ARG_POSITION = "ARG_POSITION";

    private WebView mDocumentWebView;

    public static PrivacyPolicyFragment newInstance(int pos) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_documents, container, false);
        // Assigned before onResume registers on the bus, so showDocument always finds the WebView
        // when an event is delivered.
        mDocumentWebView = rootView.findViewById(R.id.documentWebView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Otto delivers only to registered subscribers, so an event posted while this fragment is
        // paused never reaches it.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPrivacyPolicyReceivedEvent(PrivacyPolicyActivity.PrivacyPolicyReceivedEvent event) {
        showDocument(event.success, event.content);
    }

    @Subscribe
    public void onTermsConditionsReceivedEvent(TermsConditionsActivity.TermsConditionsReceivedEvent event) {
        showDocument(event.success, event.content);
    }

    private void showDocument(boolean success, String content) {
        // A failed fetch changes nothing, so the WebView keeps whatever it showed before; the null
        // base URL gives the HTML no site origin.
        if (success) {
            mDocumentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
