/*
 * Lists the reasons a wallet switch can have; the constant name is logged as the switch type.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * Why the current wallet was switched, logged as the type of SwitchWalletData.
 */
enum class SwitchWalletType {
    USER_CHANGE_WALLET,
    TAP,
    VM_SELECT,
    VM_QR_CONNECTION_SCAN,
    FRIDGE_SCAN,
    PROMO_PUSH_NOTIFICATION,
    GIFT_ACCEPTED,
    CREDIT_ACCEPTED,
    ONLINE_RECHARGE_ACCEPTED
}
