/*
 * Declares a Retrofit GET call to the locate endpoint that returns the raw ConfigResponse.
 */
package app.data.config

import com.premierbet.domain.models.ConfigResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null countryCode is not
     * sent.
     */
    @GET("locate")
    suspend fun fetchConfig(
        @Query("mode") mode: String,
        @Query("brand") brand: String,
        @Query("version") version: Int,
        @Query("countryCode") countryCode: String?,
    ): Response<ConfigResponse>

}
