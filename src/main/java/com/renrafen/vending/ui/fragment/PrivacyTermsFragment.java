/*
 * Offers two buttons that open the privacy policy and the terms and conditions screens. Each
 * intent sets HAVE_TO_ACCEPT to false, so both screens are opened for viewing and not within an
 * acceptance step. The fragment keeps no state and takes no arguments.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity;
import com.renrafen.vending.ui.activity.TermsConditionsActivity;

/**
 * The app's legal documents, to read only: the privacy policy and the terms and conditions.
 */
public class PrivacyTermsFragment extends Fragment {

    public static final String TAG = "PrivacyTermsFragment";

    public static PrivacyTermsFragment newInstance() {
        return new PrivacyTermsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_terms, container, false);

        rootView.findViewById(R.id.privacyPolicyButton).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), PrivacyPolicyActivity.class);
            // false tells PrivacyPolicyActivity this is a view-only visit; the terms button below
            // passes the same flag to its own activity.
            intent.putExtra(PrivacyPolicyActivity.HAVE_TO_ACCEPT, false);
            startActivity(intent);
        });
        rootView.findViewById(R.id.termsConditionsButton).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), TermsConditionsActivity.class);
            intent.putExtra(TermsConditionsActivity.HAVE_TO_ACCEPT, false);
            startActivity(intent);
        });
        return rootView;
    }
}
