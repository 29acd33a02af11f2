/*
 * Supplies a new, empty MutableLiveData for a ProcessCameraProvider on each call, and as a
 * singleton object it keeps no state of its own.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData

internal object CameraProviderLiveDataFactory :
    Function0<MutableLiveData<ProcessCameraProvider>> {
    override fun invoke(): MutableLiveData<ProcessCameraProvider> {
        return MutableLiveData<ProcessCameraProvider>()
    }
}
