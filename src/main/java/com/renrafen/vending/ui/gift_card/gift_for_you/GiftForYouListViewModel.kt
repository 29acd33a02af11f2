/*
 * Supplies the gift card list for the fragment: init calls the retrieval, which posts the loading
 * flag on and then off and then posts a two-item list to giftCardList.
 */
package com.renrafen.vending.ui.gift_card.gift_for_you

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.repository.GiftCardRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GiftForYouListViewModel @Inject constructor (
    private val giftCardRepository: GiftCardRepository
) : BaseViewModel() {

    /**
     * Created lazily on first access; it keeps the last posted list and hands it to each new
     * observer.
     */
    val giftCardList: MutableLiveData<List<ShoppingCatalogRetailerCard>> by lazy {
        MutableLiveData()
    }

    suspend fun init() {
        retrieveGiftCardForYouList()
    }

    private suspend fun retrieveGiftCardForYouList() {
        showLoading.postValue(Event(true))
        showLoading.postValue(Event(false))
        // Fixed sample entries
        val item1 = ShoppingCatalogRetailerCard("02e2f19f-ac1a-4413-9cec-abfbd27f2d75", "Nike", "https://www.nike.com/android-icon-192x192.png")
        val item2 = ShoppingCatalogRetailerCard("22012cb9-5d68-4997-ad3a-e020184e0f94", "Spotify", "https://cdn.startselect.com/production/products/images/5beab/52003/1247926633-360x360.png")
        // postValue can be called from any thread; observers receive the list on the main thread.
        giftCardList.postValue(listOf(item1, item2))
    }
}
