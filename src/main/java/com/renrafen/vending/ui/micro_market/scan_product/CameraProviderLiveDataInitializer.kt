/*
 * Creates a new, empty MutableLiveData that holds a ProcessCameraProvider; observers see nothing
 * until one is set or posted.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData

internal object CameraProviderLiveDataInitializer: () -> MutableLiveData<ProcessCameraProvider> {

    override fun invoke(): MutableLiveData<ProcessCameraProvider> = MutableLiveData()

}
