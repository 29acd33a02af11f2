/*
 * Pairs a wallet id with its display name as a Parcelable; the adapter shows the name and builds
 * the logo URL from the id.
 */
package com.renrafen.vending.ui.onboarding.multiwalletDestination.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WalletData(
    var walletId: String,
    var walletName: String
) : Parcelable
