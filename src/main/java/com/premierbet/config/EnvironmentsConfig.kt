package com.premierbet.config

import android.net.Uri

/**
 * The environment the app shows: the config API's reply (ConfigRepository), or a URL typed into
 * the URL dialog (UrlInputHandler), which fills the three URL fields alike.
 */
data class EnvironmentsConfig @JvmOverloads constructor(
    val appUrl: String,
    val realUrl: String,
    val versionFileFolderPath: String,
    val version: String? = null,
) {

    /**
     * The host of appUrl. WebClient compares it with the host of a 403 response.
     */
    val baseUrl: String
        get() = Uri.parse(appUrl).host ?: appUrl

    /**
     * The page the WebView loads.
     */
    val webUrl: String
        get() = appUrl
}
