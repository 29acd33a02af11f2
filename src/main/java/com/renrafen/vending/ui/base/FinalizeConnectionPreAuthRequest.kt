/*
 * A suspending request that calls the repository's connectionPreAuthFinalize with the held order
 * number and returns its wrapped result unchanged.
 */
package com.renrafen.vending.ui.base

import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.ResultWrapper

internal class FinalizeConnectionPreAuthRequest(
    private val viewModel: BaseConnectionViewModel,
    private val orderNumber: String,
) : suspend () -> ResultWrapper<out BaseResponse> {
    override suspend operator fun invoke(): ResultWrapper<out BaseResponse> = viewModel.repository.connectionPreAuthFinalize(orderNumber)
}
