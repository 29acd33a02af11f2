/*
 * Retrofit interface for a city search whose single GET returns a Single that emits the parsed
 * GetCitiesResponse once or fails.
 */
package com.renrafen.vending.util.network.api

import com.renrafen.vending.model.dto.GetCitiesResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * City search of the places autocomplete service (base URL .../maps/api/place/autocomplete/).
 */
interface MapsApi {

    /**
     * Retrofit appends input and sessiontoken as query parameters, and leaves input out when it is
     * null.
     */
    @GET("json")
    fun getCityList(
        @Query("input") input: String?,
        @Query("sessiontoken") sessionToken: String
    ): Single<GetCitiesResponse>
}
