/*
 * Carries one vending-machine notification received over Bluetooth LE, with its credit,
 * transaction and device details, and classifies it through creditType.
 */
package com.renrafen.vending.manager.bluetooth

import androidx.annotation.IntDef
import com.renrafen.vending.util.BleUtils
import java.math.BigDecimal

data class VmNotification(
    val credit: BigDecimal,
    val transactionId: Int,
    val type: BleUtils.BleNotificationType,
    val rackPosition: Int?,
    val vmTransactionTimestamp: Long?,
    val note: String,
    val walletLocalCredit: BigDecimal,
    val deviceBleAddress: String,
    val deviceBleName: String,
    val code: Int
) {

    val creditReversal: Boolean
        get() = type == BleUtils.BleNotificationType.DENIED

    @VmNotificationType
    val creditType: Int
        get() {
            // A DENIED type is a refund whatever the credit's sign; otherwise a credit of zero or
            // below, such as -1.50 or 0, counts as a purchase, and 2.00 as a recharge.
            return if (creditReversal) {
                REFUND
            } else if (credit <= BigDecimal.ZERO) {
                PURCHASE
            } else {
                RECHARGE
            }
        }

    /**
     * Lets Android lint check that Int values passed as creditType are one of these three
     * constants.
     */
    @IntDef(PURCHASE, RECHARGE, REFUND)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class VmNotificationType

    companion object {

        const val PURCHASE = 2
        const val RECHARGE = 3
        const val REFUND = 4
    }
}
