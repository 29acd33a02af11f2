/*
 * Holds the free vend wallet rows for the fragment. getFreeVendList reads them from the repository
 * in one blocking call and posts them to freeVendList, whose observers receive them on the main
 * thread.
 */
package com.renrafen.vending.ui.free_vend

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.singlerow.SingleFreeVendWalletListRow
import com.renrafen.vending.repository.FreeVendRepository
import com.renrafen.vending.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NewFreeVendViewModel @Inject constructor(
    private val repository: FreeVendRepository,
) : BaseViewModel() {

    val freeVendList: MutableLiveData<ArrayList<SingleFreeVendWalletListRow>> by lazy {
        return@lazy MutableLiveData<ArrayList<SingleFreeVendWalletListRow>>()
    }

    fun getFreeVendList(activity: Activity) {
        // With postValue, several calls made before the main thread runs deliver only the last
        // list.
        freeVendList.postValue(repository.getFreeVend(activity))
    }
}
