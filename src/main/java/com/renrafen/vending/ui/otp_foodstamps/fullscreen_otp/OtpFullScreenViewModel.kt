/*
 * Holds LiveData state for the full-screen OTP screen and has OtpRepository injected for it. The
 * fragment observes closeNavigation and finishes its activity on any emission. loadSuccess wraps
 * Unit in Event. The fragment calls initialize from its lifecycleScope after rendering the QR
 * code.
 */
package com.renrafen.vending.ui.otp_foodstamps.fullscreen_otp

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.otp_foodstamps.OtpRepository
import com.renrafen.vending.ui.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Unit

@HiltViewModel
class OtpFullScreenViewModel @Inject constructor(
    private val repository: OtpRepository
) : BaseViewModel() {

    companion object {
        private const val TAG = "OptFullScreen"
    }

    // ********* LIVE DATA VALUES *********************

    val loadSuccess: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val closeNavigation: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    fun initialize() {

    }

}
