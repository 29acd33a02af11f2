package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.ResultWrapper

/**
 * Requests the pre-authorization finalization for the given order number.
 */
internal suspend fun MicroMarketUnlockFridgeViewModel.finalizeConnectionAddCardResult(
    orderNumber: String?,
): ResultWrapper<BaseResponse> =
    repository.connectionPreAuthFinalize(orderNumber)
