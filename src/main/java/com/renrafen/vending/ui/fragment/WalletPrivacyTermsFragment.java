/*
 * Shows five consent switches for a single wallet brand. The brand is passed through the
 * arguments. The switches start from that brand's PrivacyAndTermsRealmEntity, read once in
 * onCreateView from a Realm instance opened only for that read. The accept button is enabled
 * exactly while the legal-content switch is on. Pressing it builds a WalletPrivacyAndTermsModel
 * from all five switches and passes it to the hosting PrivacyAndTermsActivity. Another button
 * opens the privacy policy in view-only mode for the same brand.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity;
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity;

import io.realm.Realm;

/**
 * The consents of one wallet brand, filled from the stored ones. Saving needs the legal content
 * accepted; the host activity sends the choices.
 */
public class WalletPrivacyTermsFragment extends Fragment {

    public static final String TAG = "WalletPrivacyTermsFragment";
    private static final String ARG_WALLET_BRAND = "ARG_WALLET_BRAND";

    private CompoundButton mLegalContentSwitch;
    private CompoundButton mPersonalDataElaborationSwitch;
    private CompoundButton mPersonalDataTransferSwitch;
    private CompoundButton mPromotionalCommunicationSwitch;
    private CompoundButton mPromotionalNoProfilingCommunicationSwitch;

    public static WalletPrivacyTermsFragment newInstance(String walletBrand) {
        WalletPrivacyTermsFragment fragment = new WalletPrivacyTermsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WALLET_BRAND, walletBrand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_privacy_terms, container, false);
        // requireArguments throws IllegalStateException when the fragment has no arguments bundle;
        // the brand read from it can still be null.
        String walletBrand = requireArguments().getString(ARG_WALLET_BRAND);

        mLegalContentSwitch = rootView.findViewById(R.id.legalContentSwitch);
        mPersonalDataElaborationSwitch = rootView.findViewById(R.id.personalDataElaborationSwitch);
        mPersonalDataTransferSwitch = rootView.findViewById(R.id.personalDataTransferSwitch);
        mPromotionalCommunicationSwitch = rootView.findViewById(R.id.promotionalCommunicationSwitch);
        mPromotionalNoProfilingCommunicationSwitch = rootView.findViewById(R.id.promotionalNoProfilingCommunicationSwitch);
        Button acceptButton = rootView.findViewById(R.id.acceptButton);

        // try-with-resources closes the Realm once the switches are filled; only plain booleans
        // are copied out, so nothing reads the entity after the close.
        try (Realm realm = Realm.getDefaultInstance()) {
            PrivacyAndTermsRealmEntity privacyAndTerms = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(walletBrand, realm);
            // With no stored record for the brand, every switch keeps its layout default and the
            // accept button follows whatever default the legal switch has.
            if (privacyAndTerms != null) {
                mLegalContentSwitch.setChecked(privacyAndTerms.getLegalContentAccepted());
                mPersonalDataElaborationSwitch.setChecked(privacyAndTerms.getPersonalDataElaboration());
                mPersonalDataTransferSwitch.setChecked(privacyAndTerms.getPersonalDataTransfer());
                mPromotionalCommunicationSwitch.setChecked(privacyAndTerms.getPromotionalCommunication());
                mPromotionalNoProfilingCommunicationSwitch.setChecked(privacyAndTerms.getPromotionalNoProfilingCommunication());
            }
        }

        // This runs after the stored values are applied and before the listener is attached, so
        // the initial state comes from here; the listener then keeps the button in step.
        acceptButton.setEnabled(mLegalContentSwitch.isChecked());
        mLegalContentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> acceptButton.setEnabled(isChecked));
        // The model is built at click time, so it holds the switches as they are then; the cast
        // throws ClassCastException under any other host activity.
        acceptButton.setOnClickListener(v -> ((PrivacyAndTermsActivity) requireActivity()).saveWalletPrivacy(getWalletPrivacy()));

        rootView.findViewById(R.id.privacyPolicyButton).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), PrivacyPolicyActivity.class);
            intent.putExtra(PrivacyPolicyActivity.HAVE_TO_ACCEPT, false);
            // walletBrand is the value read from the arguments above, passed on as is even when
            // null.
            intent.putExtra("WALLET_BRAND", walletBrand);
            startActivity(intent);
        });
        return rootView;
    }

    /**
     * Reads all five switches at call time. On the accept-button path the legal flag is true,
     * because the button is clickable only while that switch is checked.
     */
    private WalletPrivacyAndTermsModel getWalletPrivacy() {
        WalletPrivacyAndTermsModel model = new WalletPrivacyAndTermsModel();
        model.setLegalContentAccepted(mLegalContentSwitch.isChecked());
        model.setPersonalDataElaboration(mPersonalDataElaborationSwitch.isChecked());
        model.setPersonalDataTransfer(mPersonalDataTransferSwitch.isChecked());
        model.setPromotionalCommunication(mPromotionalCommunicationSwitch.isChecked());
        model.setPromotionalNoProfilingCommunication(mPromotionalNoProfilingCommunicationSwitch.isChecked());
        return model;
    }
}
