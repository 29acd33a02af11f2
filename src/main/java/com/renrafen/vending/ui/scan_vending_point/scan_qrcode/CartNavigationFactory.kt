/*
 * Creates a fresh MutableLiveData for Event-wrapped ServiceDataModel values, and each invoke
 * returns a separate instance that holds no value until one is set or posted.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Event

internal object CartNavigationFactory :
    Function0<MutableLiveData<Event<ServiceDataModel>>> {
    override fun invoke(): MutableLiveData<Event<ServiceDataModel>> {
        return MutableLiveData<Event<ServiceDataModel>>()
    }
}
