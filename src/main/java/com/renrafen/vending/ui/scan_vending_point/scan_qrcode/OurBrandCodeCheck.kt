/*
 * Writes whether the barcode is one of the app's own codes into a shared BooleanRef, which the
 * caller reads after invoking this.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.google.mlkit.vision.barcode.Barcode
import kotlin.jvm.internal.Ref

internal class OurBrandCodeCheck(
    private val isOurBrandCode: Ref.BooleanRef,
    private val viewModel: ScanQrCodeViewModel,
    private val barcode: Barcode
) : (Boolean) -> Unit {
    override fun invoke(isOnline: Boolean) {
        // When offline, the ref keeps its previous value. The !! throws if the barcode has no raw
        // value.
        if(isOnline) {
            isOurBrandCode.element = viewModel.isOurBrandCode(barcode.rawValue!!)
        }
    }
}
