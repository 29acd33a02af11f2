/*
 * Holds the state gathered while connecting to a vending point from a scanned QR code: the raw
 * code, session token, machine data, selected mode, and the connection and wallet responses.
 * Callers fill these mutable properties in as the connection proceeds. The methods then turn that
 * state into strings: a BLE address from the scanned code, and mode labels from vmMode.
 * parseVendMode needs startConnectionResponse to be set first, or it returns an empty string.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.LocalDiscountSurchargeMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VendingMachineModelQrCodeConnection
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.WelfareCardMode
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.network.models.StartConnectionResponse
import com.renrafen.vending.util.network.models.WalletConnection

/**
 * Every property is a var with a default, so an instance can start empty and be filled step by
 * step. The data class equality and copy cover all eleven properties.
 */
data class ScanQrCodeUtils(
    var scannedQrCode: String? = null,
    var sessionToken: Long? = null,
    var logoUrl: String? = null,
    var toUseCustomPrice: Boolean? = false,
    var vm: VendingMachineModelQrCodeConnection? = null,
    var parsedVm: VendingMachine? = null,
    var vmMode: VmMode? = null,
    var modeSize: Int? = null,
    var startConnectionResponse: StartConnectionResponse? = null,
    var walletResponse: WalletConnection? = null,
    var iscalledFrom: String = ""
) {

    fun getBleAddressFromScannedQrCode(): String {
        return FormatUtil.getBleAddressFromQr(scannedQrCode)
    }

    /**
     * Any other mode, including a null vmMode, falls back to "WALLET".
     */
    fun getVmModeForPurchasesList(): String {
        return when {
            vmMode is WalletMode -> "WALLET"
            vmMode is CreditCardMode -> "CREDIT_CARD"
            vmMode is WelfareCardMode -> "WELFARE_CARD"
            else -> "WALLET"
        }
    }

    fun parseVendMode(): String {
        if (startConnectionResponse == null)
            return ""

        // The explicit casts are needed because vmMode is a mutable var, which Kotlin will not
        // smart-cast. For example, a FreeVendWelfareMode with welfareServiceProfileId 7 yields
        // "WELFARE_SERVICE:7".
        return when {
            vmMode is WalletMode -> "WALLET"
            vmMode is FreeVendMode -> "FREE_VEND"
            vmMode is FreeVendMultiTypeMode -> "FREE_VEND_VM_SERVICE"
            vmMode is LocalDiscountSurchargeMode -> {
                // A local discount or surcharge mode yields "PROMO:" plus the promo id only when
                // the connection response carries an active promo. Otherwise it yields an empty
                // string.
                if(startConnectionResponse?.activePromo != null)
                    "PROMO:${startConnectionResponse?.activePromo?.promoId}"
                else
                    ""
            }
            vmMode is FreeVendWelfareMode -> "WELFARE_SERVICE:${(vmMode as FreeVendWelfareMode).welfareServiceProfileId}"
            vmMode is DiscountSurchargeWelfareMode -> "WELFARE_SERVICE:${(vmMode as DiscountSurchargeWelfareMode).welfareServiceProfileId}"
            vmMode is FreeVendWelfareCredit -> "WELFARE_SERVICE:${(vmMode as FreeVendWelfareCredit).welfareServiceProfileId}"
            else -> ""
        }
    }
}
