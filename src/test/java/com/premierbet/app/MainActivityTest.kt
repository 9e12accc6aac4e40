/*
 * Robolectric tests of the main screen against a local Python config server, which the class
 * starts once and names in config.api.url. Each test builds MainActivity and idles the main looper
 * until the web view has loaded a URL or the message state is shown. It then drives the screen by
 * typing codes and URLs into its dialogs, calling the web view client's page-finished, error and
 * HTTP-error callbacks, firing connectivity callbacks, and opening popup windows through the
 * chrome client. Results are read from the binding's views, stored preferences, logs, toasts and
 * the intents the activity starts.
 */
package com.premierbet.app

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.analytics.TraceNames
import app.ui.handlers.WebViewState
import com.jakewharton.processphoenix.ProcessPhoenix
import com.premierbet.R
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import navigation.core.base.NavigationHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

/** Main screen jobs, against the config API stand-in stubs/config_server.py. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        private var server: Process? = null
        private var base = ""

        @BeforeClass
        @JvmStatic
        fun startConfigServer() {
            // Port 0 yields a free port number; the socket is closed before the server script is
            // given that port.
            val port = ServerSocket(0).use { it.localPort }
            // Output and errors are discarded so the server's logging stays out of the test
            // output.
            server = ProcessBuilder("python3", "stubs/config_server.py", "$port")
                .redirectOutput(File("/dev/null")).redirectError(File("/dev/null")).start()
            base = "http://127.0.0.1:$port/"
            // Set before any activity is built, because MainActivity reads its config URL from
            // this property; failedConfigFetchShowsErrorStateWithRetry swaps it for one launch.
            System.setProperty("config.api.url", base)
            val deadline = System.currentTimeMillis() + 10000
            // Tries a plain TCP connect every 50 ms until the server listens, and fails class
            // setup after 10 seconds.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                assertTrue(System.currentTimeMillis() < deadline)
                Thread.sleep(50)
            }
        }

        @AfterClass
        @JvmStatic
        fun stopConfigServer() {
            server?.destroy()
        }
    }

    /**
     * A getter, so each use reads the current application's file, where the tests write and read
     * DCC and ENV.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("com.premierbet_preferences", 0)
    private val MainActivity.loadedUrl get() = shadowOf(webView).lastLoadedUrl

    /**
     * Checks every 20 ms and idles the main looper in between, so results that the config request
     * posts there reach the views; fails after 10 seconds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Returns once the web view has been asked to load some URL.
     */
    private fun launchLoaded() = launch().also { activity -> idleUntil { activity.loadedUrl != null } }

    private fun launchBanned(): MainActivity {
        // Storing "UA" before launch leads to the no-access state, which this helper waits for.
        prefs.edit().putString("DCC", "UA").commit()
        return launch().also { activity -> idleUntil { activity.binding.messageState.isShown } }
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null if there is
     * none.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    /** The shown dialog whose field has this hint: "UA" the country code, "" the URL. */
    private fun dialog(hint: String) = ShadowDialog.getShownDialogs()
        .last { editText(it.window!!.decorView)!!.hint.toString() == hint } as AlertDialog

    /**
     * Types into the dialog's field, presses its positive button, then idles so any fetch or
     * restart the button starts gets going.
     */
    private fun apply(dialog: Dialog, text: String) {
        editText(dialog.window!!.decorView)!!.setText(text)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The ban state hides the web view and shows the no-access title without a try-again button.
     */
    private fun assertBanned(activity: MainActivity) {
        assertEquals(View.GONE, activity.webView.visibility)
        assertTrue(activity.binding.messageState.isShown)
        assertEquals(activity.getString(R.string.country_no_access), activity.binding.tvTitle.text.toString())
        assertFalse(activity.binding.tvTryAgain.isShown)
    }

    @Test
    fun environmentLoadsItsWebUrl() {
        val activity = launchLoaded()
        // The loaded URL is the server base plus web/mw/, and the allowed host is the server's
        // host.
        assertEquals("${base}web/mw/", activity.loadedUrl)
        assertEquals("127.0.0.1", MainActivity.getWebViewClient(activity).allowedHost)
        assertTrue(activity.webView.isShown)
    }

    @Test
    fun failedConfigFetchShowsErrorStateWithRetry() {
        // The server does not serve this path, so the fetch fails. The property is restored right
        // after launch, because only launch reads it.
        System.setProperty("config.api.url", "${base}missing/")
        val activity = try { launch() } finally { System.setProperty("config.api.url", base) }
        idleUntil { activity.binding.messageState.isShown }
        assertEquals(activity.getString(R.string.internet_lost), activity.binding.tvTitle.text.toString())
        assertTrue(activity.binding.tvTryAgain.isShown)
        // No page load is attempted when the config fetch fails.
        assertNull(activity.loadedUrl)
    }

    @Test
    fun modulesSetTheNavigationHelper() {
        // The activity is expected to hold the NavigationHelper object itself.
        assertSame(NavigationHelper, launch().navigationHelper)
    }

    @Test
    fun countryWithoutAccessShowsBanAndValidCodeFetchesAgain() {
        val activity = launchBanned()
        assertBanned(activity)
        assertNull(activity.loadedUrl)

        // The valid code "zm" replaces the stored one and triggers a new fetch, which loads
        // web/zm/.
        apply(dialog("UA"), "zm")
        idleUntil { activity.loadedUrl != null }
        assertEquals("zm", prefs.getString("DCC", null))
        assertEquals("${base}web/zm/", activity.loadedUrl)
        assertTrue(activity.webView.isShown)
    }

    @Test
    fun dialogsRejectInvalidInput() {
        val activity = launchBanned()
        // Three letters fail validation, so the stored code stays "UA".
        apply(dialog("UA"), "UAX")
        assertEquals("Country code is not valid", ShadowToast.getTextOfLatestToast())
        // "not a url" is rejected, so ENV stays unset and no restart activity is started.
        apply(dialog(""), "not a url")
        assertEquals("Url is not valid", ShadowToast.getTextOfLatestToast())
        assertEquals("UA", prefs.getString("DCC", null))
        assertNull(prefs.getString("ENV", null))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun validUrlIsStoredAndRestartsTheAppOnIt() {
        val activity = launchBanned()
        val url = "${base}web/custom/"
        // A valid URL is stored as ENV and the app restarts through ProcessPhoenix, whose intent
        // carries the MainActivity relaunch in the phoenix_restart_intents extra.
        apply(dialog(""), url)

        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, restart.component!!.className)
        val relaunch = restart.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!![0]
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)

        // The new activity loads the stored URL instead of the config's web URL.
        val restarted = launchLoaded()
        assertEquals(url, restarted.loadedUrl)
    }

    @Test
    fun finishedPageHidesSplashAndTracksWebLoadedOnce() {
        val activity = launchLoaded()
        // The splash stays up after the load starts, until onPageFinished.
        assertTrue(activity.binding.vSplash.isShown)
        val client = MainActivity.getWebViewClient(activity)
        client.onPageFinished(activity.webView, activity.loadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.binding.vSplash.isShown)
        // A second finish must not log web_loaded again; the APP_START trace is expected to be
        // ended and removed.
        client.onPageFinished(activity.webView, activity.loadedUrl)
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").count { it.msg == "web_loaded" })
        assertFalse(TraceNames.traces.containsKey(TraceNames.TraceName.APP_START))
    }

    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun failedSubresourceStillShowsThePage() {
        val activity = launchLoaded()
        val client = MainActivity.getWebViewClient(activity)
        // The error is for a request outside the main frame, so it must not block the page; null
        // stands for the error object.
        client.onReceivedError(activity.webView, request("${base}web/mw/logo.png", mainFrame = false), null)
        client.onPageFinished(activity.webView, activity.loadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.binding.vSplash.isShown)
    }

    private fun forbidden(activity: MainActivity, url: String) {
        // A 403 response with no body.
        val response = WebResourceResponse("text/html", "utf-8", 403, "Forbidden", emptyMap(), null)
        MainActivity.getWebViewClient(activity).onReceivedHttpError(activity.webView, request(url), response)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun forbiddenFromTheAllowedHostOnlyShowsBan() {
        val activity = launchLoaded()
        // A 403 from a host other than the allowed one leaves the page shown and opens no dialog.
        forbidden(activity, "http://other.example/x.js")
        assertTrue(activity.webView.isShown)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())

        // A 403 for the allowed host's page switches to the ban state and opens the country code
        // dialog.
        forbidden(activity, "${base}web/mw/")
        assertBanned(activity)
        assertTrue(dialog("UA").isShowing)
    }

    private fun network(activity: MainActivity, connected: Boolean) {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calls each registered network callback with the same network, as the system would on
        // loss or return.
        shadowOf(manager).networkCallbacks.forEach {
            if (connected) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves the main looper's clock on by the debounce delay, so the pending connectivity change
     * is applied.
     */
    private fun debounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.CONNECTION_DEBOUNCE))

    @Test
    fun lostNetworkShowsLostStateAndRegainOrRetryReloads() {
        val activity = launchLoaded()
        // Finishes the page first so the loss is applied to a loaded page.
        MainActivity.getWebViewClient(activity).onPageFinished(activity.webView, activity.loadedUrl)
        network(activity, false)
        debounce()
        assertTrue(activity.binding.vShadow.isShown)
        assertEquals(activity.getString(R.string.internet_lost), activity.binding.tvTitle.text.toString())
        assertTrue(activity.binding.tvTryAgain.isShown)

        network(activity, true)
        debounce()
        // Regaining the network reloads once and shows the splash again while reloading.
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        assertFalse(activity.binding.messageState.isShown)
        assertTrue(activity.binding.vSplash.isShown)

        // The try-again button reloads a second time.
        activity.binding.tvTryAgain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, shadowOf(activity.webView).reloadInvocations)
    }

    @Test
    fun connectivityChangesWithinTheDelayCountOnce() {
        val activity = launchLoaded()
        val states = mutableListOf<WebViewState>()
        // Each emitted state is recorded; the list is cleared to drop any value delivered when
        // observing starts.
        activity.viewModel.stateData.observeForever { states += it }
        states.clear()
        network(activity, false)
        network(activity, true)
        network(activity, false)
        // The three changes happen at the same clock time. One millisecond before the delay ends,
        // nothing has been emitted. At the delay, only the last change, a loss, yields a single
        // WEB_VIEW_ERROR.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.CONNECTION_DEBOUNCE - 1))
        assertTrue(states.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(WebViewState.WEB_VIEW_ERROR), states)
    }

    @Test
    fun popupWindowOpensAsCustomTabAndConsoleIsLogged() {
        val activity = launchLoaded()
        val chrome = shadowOf(activity.webView).webChromeClient
        // An ERROR-level console message is expected in the log under the ChromeClient tag at
        // Log.ERROR.
        chrome.onConsoleMessage(ConsoleMessage("boom", "page.js", 3, ConsoleMessage.MessageLevel.ERROR))
        assertTrue(ShadowLog.getLogsForTag("ChromeClient").any { it.type == Log.ERROR && "boom" in it.msg })

        // onCreateWindow receives this message and places its new popup WebView in the transport,
        // where the test reads it back.
        val transport = activity.webView.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        chrome.onCreateWindow(activity.webView, false, true, message)
        val popup: WebView = transport.webView!!
        // Starting a page in the popup opens that URL as a custom tab, with the customtabs session
        // extra, and adds nothing to the main web view.
        shadowOf(popup).webViewClient.onPageStarted(popup, "${base}web/popup/", null)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${base}web/popup/", intent.dataString)
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals(0, activity.webView.childCount)

        // A popup URL that no app opens is dropped, not thrown out of the WebView callback.
        shadowOf(activity.application).checkActivities(true)
        // checkActivities(true) makes starting an activity that no app handles fail; the second
        // popup reuses the same transport.
        chrome.onCreateWindow(activity.webView, false, true, Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport })
        shadowOf(transport.webView!!).webViewClient.onPageStarted(transport.webView!!, "about:blank", null)
        // No intent is recorded, and reaching this line shows the callback threw nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
