/*
 * This suspend callback asks qrCodeRepository to verify one barcode's raw value with the
 * CHECK_PAYMENT action and returns the ResultWrapper as is.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse

internal class VerifyQrCodeCheckPayment(
    private val viewModel: ScanQrCodeViewModel,
    private val barcode: Barcode
) : suspend () -> ResultWrapper<VerifyQrCodeResponse> {
    /**
     * A barcode whose rawValue is null makes the !! throw NullPointerException before any
     * repository call.
     */
    override suspend fun invoke(): ResultWrapper<VerifyQrCodeResponse> = viewModel.qrCodeRepository.verifyQrCode(
        barcode.rawValue!!,
        "CHECK_PAYMENT"
    )
}
