/*
 * Sends a user-written fridge report to the backend's ticket endpoint. openFridgeTicket fills a
 * TicketClusteredRequest with RequestHelper's common fields, the user id and current wallet brand
 * from the DAOs, phone details from android.os.Build, and the caller's fridge id, chosen time and
 * note. It then sends that request through HttpClientSelector.smartVendingApi inside safeApiCall.
 */
package com.renrafen.vending.repository

import android.os.Build

import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.TicketClusteredRequest
import com.renrafen.vending.util.network.models.TicketClusteredResponse

import java.util.Calendar

import javax.inject.Inject

import retrofit2.Response

class ReportsRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    suspend fun openFridgeTicket(
        fridgeId: String,
        selectedDateTime: Calendar,
        note: String,
        hasNfc: Boolean,
    ): ResultWrapper<Response<TicketClusteredResponse>> {
        // The chosen time is sent as epoch milliseconds in string form, so a Calendar whose
        // timeInMillis is 1000 is sent as "1000". The fridgeId goes into ticketBleAddress. Subtype
        // and credit amount are left null, and ticketForceSend is false.
        val ticketRequest = TicketClusteredRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            os = requestHelper.composeDeviceIdParam(),
            dateTime = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            ticketStatus = "FRIDGE",
            ticketSubtype = null,
            ticketCreditAmount = null,
            ticketForceSend = false,
            ticketCreditDatetime = selectedDateTime.timeInMillis.toString(),
            ticketBleAddress = fridgeId,
            ticketNotes = note,
            osBrand = Build.BRAND,
            osModel = Build.MODEL,
            nfcStatus = hasNfc.toString(),
            osVersion = Build.VERSION.RELEASE,
        )

        // This call requires HttpClientSelector.smartVendingApi to be set, or the !! throws inside
        // safeApiCall.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.openTicket(ticketRequest)
        }
    }
}
