/*
 * Wraps the support tab's three server calls, each run inside the base class's safeApiCall, whose
 * ResultWrapper the caller receives, and converts the tutorial list into the tab's own model.
 * Every call sends the same base query parameters, the stored user id and the current wallet
 * brand, with an empty string sent when there is no brand. The catalogue call adds the stored
 * access token.
 */
package com.renrafen.vending.ui.new_support_tab

import com.renrafen.vending.model.dto.LoyaltyCatalogResponse
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.model.dto.TutorialListResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.BaseRepository
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import javax.inject.Inject

/**
 * Server calls of the support tab: the tutorial list, tutorial details and the loyalty catalogue, for the logged user
 * and the current wallet.
 */
class NewSupportTabRepository @Inject constructor(
    private val requestHelper: RequestHelper
) : BaseRepository() {

    suspend fun getTutorialList(): ResultWrapper<TutorialListResponse> = safeApiCall {
        // The user id and wallet brand are read at call time, so a wallet switch between calls
        // changes what the next request sends.
        HttpClientSelector.smartVendingApi!!.getTutorialList(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand() ?: ""
        )
    }

    /** The server's entries as the support tab shows them; entries without a title or type are left out. */
    fun tutorialListConverter(response: TutorialListResponse): TutorialListModel =
        TutorialListModel(response.tutorialList.orEmpty().mapNotNull { item ->
            val title = item.tutorialTitle ?: return@mapNotNull null
            // Example: an entry with a title and a type but no answer is kept with a null answer,
            // while one missing either is dropped. The model may therefore hold fewer entries than
            // the response.
            val type = item.tutorialType ?: return@mapNotNull null
            TutorialListModel.TutorialModel(title, item.tutorialAnswer, type)
        })

    /**
     * tutorialType is the type of an entry from the list and is passed as the last argument.
     */
    suspend fun getTutorialDetail(tutorialType: String): ResultWrapper<TutorialDetailResponse> = safeApiCall {
        HttpClientSelector.smartVendingApi!!.getTutorialDetail(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand() ?: "",
            tutorialType
        )
    }

    /**
     * The access token is looked up in the stored OAuth tokens under the accessToken key, and an
     * empty string is sent when the key is absent.
     */
    suspend fun getLoyaltyCatalogNew(): ResultWrapper<LoyaltyCatalogResponse> = safeApiCall {
        HttpClientSelector.smartVendingApi!!.getLoyaltyCatalogNew(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand() ?: "",
            UserDAO.getOAuthTokens()["accessToken"] ?: ""
        )
    }
}
