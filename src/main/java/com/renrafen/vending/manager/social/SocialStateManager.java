/*
 * refreshSocialState() derives one state code from the wallet's current club and saves it as an
 * int. The checks run from the coarsest case down, and the first one that applies wins.
 */
package com.renrafen.vending.manager.social;

import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;

/**
 * Stores under SOCIAL_STATE the state of the user in the club of the current wallet, as the club
 * screen reads it: 999 no club, 0 no user data, 1 no points, 2 below the club's access threshold,
 * 3 in the club ranking.
 */
public class SocialStateManager {

    public static final int NO_SOCIAL = 999;
    public static final int NO_USER_INFO = 0;
    public static final int NO_POINTS = 1;
    public static final int UNDER_CLUB_THRESHOLD = 2;
    public static final int IN_CLUB_RANKING = 3;

    public static void refreshSocialState(WalletRealmEntity wallet) {
        SharedPreferenceManager.get().save("SOCIAL_STATE", getSocialState(wallet));
    }

    private static int getSocialState(WalletRealmEntity wallet) {
        CurrentClubRealmEntity club = wallet != null ? wallet.getCurrentClubEntity() : null;
        if (club == null) {
            return NO_SOCIAL;
        }
        Long points = club.getClubUserPoint();
        if (points == null) {
            return NO_USER_INFO;
        }
        // Zero points gives 1 even when the club has no threshold or a threshold of zero.
        if (points == 0) {
            return NO_POINTS;
        }
        // A null threshold skips this check. Example: 50 points with a threshold of 100 gives 2;
        // with 100 points, or with no threshold, it gives 3.
        if (club.getMinClubAccessPoint() != null && points < club.getMinClubAccessPoint()) {
            return UNDER_CLUB_THRESHOLD;
        }
        return IN_CLUB_RANKING;
    }
}
