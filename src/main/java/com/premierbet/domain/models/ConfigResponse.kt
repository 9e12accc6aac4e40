package com.premierbet.domain.models

import com.google.gson.annotations.SerializedName

/**
 * The config API's `locate` reply.
 */
data class ConfigResponse(
    @SerializedName("version") val version: String,
    @SerializedName("appUrl") val appUrl: String,
    @SerializedName("realUrl") val realUrl: String,
)
