/*
 * Exposes a lazily created LiveData of Event-wrapped UserClone values for the edit-profile screen.
 * init has an empty body.
 */
package com.renrafen.vending.ui.user_profile.edit_profile

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import javax.inject.Inject

@HiltViewModel
class NewEditProfileViewModel @Inject constructor() : BaseViewModel() {

    val userInfo: MutableLiveData<Event<UserClone>> by lazy { MutableLiveData()}

    fun init() {
    }
}
