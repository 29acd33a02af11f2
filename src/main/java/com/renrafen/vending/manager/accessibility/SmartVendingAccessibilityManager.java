/*
 * A lazily created singleton that speaks text through the activity's window, but only while an
 * accessibility service is running. The credit announcement reads the current wallet from the
 * default Realm. It formats the credit with the wallet brand and hands the text to
 * tellAccessibilityText, which checks the enabled state again.
 */
package com.renrafen.vending.manager.accessibility;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.util.UtilityExtensionKt;

import io.realm.Realm;

/**
 * Announces texts to the screen reader when the user has accessibility services on.
 */
public class SmartVendingAccessibilityManager {

    private static SmartVendingAccessibilityManager instance;

    private SmartVendingAccessibilityManager() {
    }

    /**
     * synchronized stops two threads from each creating an instance.
     */
    public static synchronized SmartVendingAccessibilityManager getInstance() {
        if (instance == null) {
            instance = new SmartVendingAccessibilityManager();
        }
        return instance;
    }

    public void tellAccessibilityText(String text, Activity activity) {
        if (activity == null || text == null || !isAccessibilityEnabled(activity)) {
            return;
        }
        // The decor view is the window's root, so the announcement does not depend on which view
        // has focus.
        activity.getWindow().getDecorView().announceForAccessibility(text);
    }

    /**
     * Announces the credit of the current wallet, when announce is true.
     */
    public void tellAccessibilityHomeCurrentCredit(Activity activity, boolean announce) {
        if (!announce || activity == null || !isAccessibilityEnabled(activity)) {
            return;
        }
        // try-with-resources closes this Realm instance after the announcement, even if an
        // exception is thrown.
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            // With no wallet or no credit, nothing is announced.
            if (wallet != null && wallet.getWalletCredit() != null) {
                tellAccessibilityText(UtilityExtensionKt.toFormattedCreditAmount(wallet.getWalletCredit(), wallet.getWalletBrand()), activity);
            }
        }
    }

    private boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing service counts as disabled.
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }
}
