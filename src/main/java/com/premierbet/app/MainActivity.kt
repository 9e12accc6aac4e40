/*
 * Hosts the site in a WebView and drives it from MainViewModel's LiveData. onCreate sets up the
 * WebView and cookies and attaches one observer per view-model stream. It feeds debounced
 * connectivity to ConnectionObserver, then starts the environment fetch, whose result
 * EnvironmentObserver loads. WebClient reports back through WebHandler, and those calls go to the
 * view model, which turns them into states and dialogs.
 */
package com.premierbet.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ui.handlers.BaseActivity
import app.ui.handlers.ConnectionObserver
import app.ui.handlers.CountryCodeObserver
import app.ui.handlers.EnvironmentObserver
import app.ui.handlers.ModulesObserver
import app.ui.handlers.NoOpValueCallback
import app.ui.handlers.ReloadObserver
import app.ui.handlers.RestartObserver
import app.ui.handlers.RetryClickListener
import app.ui.handlers.StateObserver
import app.ui.handlers.UrlDialogObserver
import app.util.livedata.DebouncedLiveDataObserver
import app.web.clients.ChromeClient
import app.web.clients.WebClient
import com.premierbet.R
import kotlin.jvm.internal.Ref
import navigation.core.base.NavigationHelper

class MainActivity : BaseActivity<MainViewModel>(R.layout.activity_main), WebClient.WebHandler {

    companion object {
        /**
         * Connectivity changes closer together than this count as one.
         */
        const val CONNECTION_DEBOUNCE = 1000L

        @JvmStatic
        fun getWebViewClient(activity: MainActivity): WebClient = activity.webViewClient
    }

    /**
     * ViewModelProvider ties the instance to this activity's store, so a recreated activity gets
     * the same view model; provideViewModel hands this one to BaseActivity.
     */
    val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }

    val webView: WebView
        get() = binding.webView

    @JvmField
    var navigationHelper: NavigationHelper? = null

    private val webViewClient = WebClient(this)

    private val connectionData = MutableLiveData<Boolean?>()

    /**
     * Network callbacks arrive off the main thread, so they use postValue: true when a network
     * with internet appears, false when one is lost.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = connectionData.postValue(true)
        override fun onLost(network: Network) = connectionData.postValue(false)
    }

    private val connectivityManager: ConnectivityManager
        get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun provideViewModel(): MainViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webView.webViewClient = webViewClient
        webView.webChromeClient = ChromeClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Session cookies from an earlier run are dropped on each create; the no-op callback
        // ignores whether any were removed.
        @Suppress("UNCHECKED_CAST")
        CookieManager.getInstance().removeSessionCookies(NoOpValueCallback.INSTANCE as ValueCallback<Boolean>)
        binding.tvTryAgain.setOnClickListener(RetryClickListener(this))

        viewModel.stateData.observe(this, StateObserver<Any>(this))
        viewModel.environmentData.observe(this, EnvironmentObserver<Any>(this))
        viewModel.reloadData.observe(this, ReloadObserver<Any>(this))
        viewModel.modulesData.observe(this, ModulesObserver<Any>(this))
        // The country code dialog opens last, on top of the URL dialog.
        viewModel.accessDeniedData.observe(this, UrlDialogObserver<Any>(this))
        viewModel.accessDeniedData.observe(this, CountryCodeObserver<Any>(this))
        viewModel.accessErrorData.observe(this, RestartObserver<Any>(this))

        // ConnectionObserver watches the mediator rather than connectionData, so it gets values
        // only through the debouncing observer, which runs in the view model's scope.
        val connection = MediatorLiveData<Boolean?>()
        connection.addSource(
            connectionData,
            DebouncedLiveDataObserver(
                Ref.ObjectRef(), connection, connectionData, connectionData,
                viewModel.viewModelScope, CONNECTION_DEBOUNCE
            )
        )
        connection.observe(this, ConnectionObserver<Any>(this))
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            networkCallback
        )

        loadEnvironment()
    }

    override fun onDestroy() {
        // The callback reaches this activity's connectionData, so it is unregistered before the
        // activity goes; each create registers a new one.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    /**
     * Both flags are cleared before each fetch. With accessError false, a denial in this load
     * opens the dialogs again; with webLoaded false, lost network shows the error state rather
     * than the snack.
     */
    private fun loadEnvironment() {
        Log.w("MainApp", "loadEnvironment()")
        viewModel.accessError = false
        viewModel.webLoaded = false
        viewModel.fetchEnvironment(viewModel.environmentData)
    }

    /**
     * WebHandler callbacks from WebClient: the view model hides the splash or shows the banned
     * state, and opens the dialogs on the first denial of a load.
     */
    override fun onPageLoaded() {
        viewModel.onPageLoaded()
    }

    override fun onAccessDenied() {
        viewModel.onAccessDenied()
    }
}
