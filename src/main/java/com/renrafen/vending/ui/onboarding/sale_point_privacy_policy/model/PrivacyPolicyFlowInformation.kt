package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.model

/**
 * State of the privacy policy flow shared between screens (one instance for the process): set
 * when the flow has created a wallet, read and reset by the screen that follows.
 */
class PrivacyPolicyFlowInformation(
    var hasWalletBeenCreated: Boolean = false
)
