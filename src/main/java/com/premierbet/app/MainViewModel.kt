package com.premierbet.app

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.config.ConfigRepository
import app.di.storage.LocalStorage
import app.ui.base.BaseViewModel
import app.ui.handlers.WebViewState
import com.google.gson.Gson
import com.premierbet.config.EnvironmentsConfig
import com.premierbet.domain.ConfigRepository.Companion.AccessDeniedException
import kotlinx.coroutines.launch
import navigation.core.base.modules.ModuleProduct

class MainViewModel(
    @JvmField val localStorage: LocalStorage,
    private val repository: ConfigRepository,
) : BaseViewModel() {

    /**
     * Set on the first access denial of a load; the dialogs open only then.
     */
    @JvmField
    var accessError = false

    /**
     * Set once a page has loaded; lost network then shows the snack over the page.
     */
    @JvmField
    var webLoaded = false

    /**
     * The last connectivity value, null until the first one arrives.
     */
    private var internetConnection: Boolean? = null

    @JvmField
    val environmentData = MutableLiveData<EnvironmentsConfig>()

    /**
     * TRUE once a custom environment is stored: the app restarts on it.
     */
    @JvmField
    val accessErrorData = MutableLiveData<Boolean>()

    val stateData = MutableLiveData<WebViewState>()

    val reloadData = MutableLiveData<EnvironmentsConfig>()

    val modulesData = MutableLiveData<List<ModuleProduct>>(listOf())

    /**
     * TRUE on access denial: the country code and URL dialogs open.
     */
    val accessDeniedData = MutableLiveData<Boolean>()

    /**
     * The stored ENV when there is one, else the config API's environment.
     */
    fun fetchEnvironment(liveData: MutableLiveData<EnvironmentsConfig>) {
        viewModelScope.launch {
            try {
                val stored = localStorage.preferences.getString("ENV", null)
                val environment = stored?.let { Gson().fromJson(it, EnvironmentsConfig::class.java) }
                    ?: repository.getConfig()
                stateData.value = WebViewState.LOADING_WEB
                liveData.value = environment
            } catch (e: AccessDeniedException) {
                onAccessDenied()
            } catch (e: Exception) {
                Log.e("MainApp", "fetchEnvironment failed", e)
                stateData.value = WebViewState.WEB_VIEW_ERROR
            }
        }
    }

    fun onAccessDenied() {
        stateData.value = WebViewState.COUNTRY_BANNED
        if (!accessError) {
            accessError = true
            accessDeniedData.value = true
        }
    }

    fun onPageLoaded() {
        webLoaded = true
        stateData.value = WebViewState.HIDE_SPLASH
    }

    /**
     * Lost network shows the lost state; regained network retries.
     */
    fun setInternetConnection(isConnected: Boolean) {
        val wasLost = internetConnection == false
        internetConnection = isConnected
        if (!isConnected) {
            stateData.value = if (webLoaded) WebViewState.INTERNET_LOST_SNACK else WebViewState.WEB_VIEW_ERROR
        } else if (wasLost) {
            retry()
        }
    }

    /**
     * Fetches the environment again when there is none yet, else reloads the page.
     */
    fun retry() {
        val environment = environmentData.value
        if (environment == null) {
            fetchEnvironment(environmentData)
        } else {
            stateData.value = WebViewState.LOADING_WEB
            reloadData.value = environment
        }
    }
}
