// Stand-in of the app's server, written for this project: the onboarding steps of a user after
// sign-up (create or join a wallet, accept its terms, the profiling consents): skipping a step.
// The wallet and its terms themselves go through get-wallet and update-privacy (Wallets).
package com.renrafen.vending.backend;

import java.util.List;

import static com.renrafen.vending.backend.Call.OK;
import static com.renrafen.vending.backend.Call.ko;
import static com.renrafen.vending.backend.Call.oauth;

final class Onboarding {

    /** The onboarding steps in their order; the user's registrationStatus is one of them. */
    static final List<String> STEPS = List.of("USER_INFO_NOT_CONFIRMED", "ONBOARDING_CREATE_WALLET",
            "ONBOARDING_LEGAL_CONTENT", "REGISTRATION_COMPLETED");

    static void register(Backend b) {
        b.route("POST", "skip-registration-step", true, Onboarding::skip);
    }

    /**
     * A user who has confirmed the phone may leave the wallet steps for later: {@code status} names the
     * status to move to (only forward, and not past the user's own terms).
     */
    private static Object skip(Call c) {
        Store.User user = c.user;
        String status = c.param("status");
        if (status == null || status.isEmpty()) throw oauth(400, "invalid_request", "status is required");
        int current = STEPS.indexOf(user.registrationStatus), target = STEPS.indexOf(status);
        if (target < 0) throw oauth(400, "invalid_request", "unknown registration status");
        if (!user.confirmed || current < STEPS.indexOf("ONBOARDING_CREATE_WALLET"))
            return ko("The user's data is not confirmed yet.", "2202");
        if (target <= current) return ko("This registration step is already done.", "2203");
        if (target == STEPS.size() - 1 && !user.privacy.legalContentAccepted)
            return ko("The terms of service must be accepted first.", "2204");
        user.registrationStatus = STEPS.get(target);
        return OK;
    }
}
