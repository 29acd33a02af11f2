/*
 * Decides what follows a wallet scan from an online flag. When offline, it posts a fullscreen
 * error alert. When online, it needs a saved brand and routes to acceptance of the legal content
 * if that brand's content is not yet accepted. Otherwise it resolves the found prefix to a wallet
 * brand through Realm and switches the current wallet to it. The caller supplies the Realm
 * instance.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.R
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import io.realm.Realm

internal class WalletBrandCallback(
    private val viewModel: ScanQrCodeViewModel,
    private val walletFoundBrand: String?,
    private val realm: Realm
) : (Boolean) -> Unit {
    override fun invoke(isOnline: Boolean) {
        if(isOnline){

            // Without a saved brand, none of the later checks can run, so the generic error is
            // raised and the method returns early.
            if(viewModel.walletSavedBrand.isNullOrEmpty()){
                viewModel.handleGenericError()
                return
            }

            // The acceptance check and the navigation both use the saved brand, not the found
            // prefix, so no wallet switch happens until the content is accepted.
            if (!viewModel.isPrivacyLegalContentAccepted(viewModel.walletSavedBrand!!)) {
                viewModel.acceptWalletNavigation.postValue(Event(viewModel.walletSavedBrand!!))
            } else {
                // This local value shadows the constructor property. A null prefix is still passed
                // to the lookup rather than skipping it.
                val walletFoundBrand = RealmManager.getWalletBrandFromPrefix(walletFoundBrand ?: "", realm)

                if(walletFoundBrand != null) {
                    // The wallet is saved only when the brand differs, so scanning the already
                    // current brand writes nothing.
                    if(UserWalletDAO.getCurrentWalletBrand() != walletFoundBrand) {
                        MultiWalletManager.saveCurrentWalletWithUserId(
                            walletFoundBrand,
                            UserDAO.getLoggedUserId(),
                            SwitchWalletType.VM_QR_CONNECTION_SCAN
                        )
                    }
                } else {
                    // A prefix that matches no stored brand raises the generic error instead of
                    // switching.
                    viewModel.handleGenericError()
                }
            }
        }else  viewModel.alertDialog.postValue(Event(
            Alert.Fullscreen(
                titleRes = R.string.generic_something_went_wrong_error,
                messageRes = R.string.wrong_app_error,
                primaryButtonRes = R.string.go_to_store,
                primaryButtonClick = {
                    viewModel.resetViewScan()
                    viewModel.storeManager.openStore()
                },
                secondaryButtonRes = R.string.generic_close,
                secondaryButtonClick = {
                    viewModel.closeNavigation.postValue(Event(Unit))
                },
            )
        ))

    }
}
