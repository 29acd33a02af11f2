package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.util.FormatUtil

import io.realm.Realm

/**
 * Loads the scanned info of the given machine, matched by its BLE address, and publishes
 * the updated machine through `vmInfoChanged`.
 */
internal suspend fun MicroMarketUnlockFridgeViewModel.retrieveVmInfo(vm: VendingMachine) {
    // use closes the Realm instance even if the lookup throws.
    Realm.getDefaultInstance().use { realm ->
        val entity = repository
            .retrieveVmInfos(listOf(vm), realm)
            ?.firstOrNull { it.bleAddress == FormatUtil.cleanMacAddress(vm.bleAddress) }

        // With no match, the machine is left unchanged and nothing is posted.
        entity?.let {
            vm.vmSerial = entity.serial
            vm.nameToShow = entity.nameToShow
            vm.logoUrl = entity.logoUrl
            vmInfoChanged.postValue(vm)
        }
    }
}
