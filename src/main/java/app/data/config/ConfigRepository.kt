/*
 * Loads the remote environment config: it reads a saved country code from preferences, calls the
 * config API, and maps a successful body into EnvironmentsConfig. Any other outcome is thrown as
 * an exception.
 */
package app.data.config

import com.premierbet.config.EnvironmentsConfig
import com.premierbet.domain.ConfigRepository.Companion.AccessDeniedException
import com.premierbet.domain.models.ConfigResponse
import retrofit2.Response

class ConfigRepository(private val remoteData: ConfigRemoteData) {

    suspend fun getConfig(): EnvironmentsConfig {
        // Stored country code, empty when none was saved
        val countryCode = remoteData.storage.preferences.getString("DCC", "") as String

        // Mode, brand and version are fixed, so only the country code varies between calls.
        val response: Response<ConfigResponse> =
            remoteData.api.fetchConfig(
                mode = "release",
                brand = "premierbet",
                version = 19,
                countryCode = countryCode
            )
        if (response.isSuccessful) {
            // A successful response with a null body skips this return and reaches the throws
            // below.
            response.body()?.let { config ->
                return with(config) {
                    EnvironmentsConfig(
                        version = version,
                        versionFileFolderPath = version,
                        appUrl = appUrl,
                        realUrl = realUrl,
                    )
                }
            }
        }

        // Only a 403 that has an error body becomes AccessDeniedException. Other statuses, and a
        // 2xx with a null body, throw a plain Exception.
        if (response.errorBody() != null && response.code() == 403) {
            throw AccessDeniedException()
        } else {
            throw Exception()
        }
    }

}
