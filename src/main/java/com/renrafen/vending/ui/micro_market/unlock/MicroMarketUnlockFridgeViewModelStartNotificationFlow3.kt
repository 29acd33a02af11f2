/*
 * A no-argument callback that does nothing when invoked.
 */
package com.renrafen.vending.ui.micro_market.unlock

class MicroMarketUnlockFridgeViewModelStartNotificationFlow3: Function0<Unit> {
    override fun invoke() {
    }
}
