/*
 * Hilt view model for the gift card detail screen. It turns raw purchase items into display models
 * by delegating to the repository, and it posts back-navigation events wrapped in Event.
 */
package com.renrafen.vending.ui.transaction_history.detail.gift_card_detail

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.repository.TransactionHistoryRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.SinglePurchaseItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GiftCardTransactionDetailViewModel @Inject constructor(
    private val repository: TransactionHistoryRepository
): BaseViewModel() {
    private lateinit var itemList: List<PurchaseModel>
    val transactionList by lazy {MutableLiveData<List<PurchaseModel>>() }
    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }

    fun convertList(purchasesList: List<SinglePurchaseItem>): List<PurchaseModel> {
        // Nothing is cached, so each call converts the whole list again.
        return repository.parsePurchaseDetailList(purchasesList)
    }

    fun backPressed() {
        // postValue can be called from any thread and delivers on the main thread. Several posts
        // made before delivery collapse into the last one.
        backNavigation.postValue(Event(Unit))
    }

}
