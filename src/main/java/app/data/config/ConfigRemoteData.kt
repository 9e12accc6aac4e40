package app.data.config

import app.di.storage.LocalStorage

/**
 * What ConfigRepository reads the config from: the API and the stored values.
 */
class ConfigRemoteData(val api: ConfigApi, val storage: LocalStorage)
