/*
 * Supplies a fresh, empty LiveData holding a nullable barcode-and-text pair each time the object
 * is invoked.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.MutableLiveData
import com.google.mlkit.vision.barcode.Barcode
import kotlin.Pair

internal object AcceptPrivacyNavigationFactory : () -> MutableLiveData<Pair<Barcode, String>?> {
    override fun invoke(): MutableLiveData<Pair<Barcode, String>?> = MutableLiveData()
}
