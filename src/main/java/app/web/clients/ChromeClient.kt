/*
 * A WebChromeClient that logs JavaScript console output, alerts and custom-view requests, and
 * sends popup-window requests out of the app. onCreateWindow creates a child WebView inside the
 * host and returns it to WebView through the message transport. The child's WindowWebViewClient
 * then catches the first page start, removes and destroys the child, and opens that URL with an
 * ACTION_VIEW intent that carries Custom Tabs extras.
 */
package app.web.clients

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat

class ChromeClient : WebChromeClient() {

    @Suppress("DEPRECATION")
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val log = "onConsoleMessage: ${consoleMessage.message()} (${consoleMessage.sourceId()} at line: ${consoleMessage.lineNumber()})"

        // WARNING and ERROR map to their log levels; every other level, such as TIP or LOG, is
        // logged at debug.
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.WARNING -> Log.w(this::class.java.simpleName, log)
            ConsoleMessage.MessageLevel.ERROR -> Log.e(this::class.java.simpleName, log)
            else -> Log.d(this::class.java.simpleName, log)
        }

        // Returning the base result leaves WebView's default console handling in place after
        // logging.
        return super.onConsoleMessage(consoleMessage)
    }

    @Suppress("DEPRECATION")
    override fun onCreateWindow(
        webView: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        Log.w(this::class.java.simpleName, "ChromeWebClient:onCreateWindow")

        val newWebView = WebView(webView.context)
        // The child needs a parent view while it loads; onPageStarted later removes it through
        // removeAllViews on the host.
        webView.addView(newWebView)
        newWebView.webViewClient = WindowWebViewClient(webView)
        // resultMsg.obj carries the transport; setting its webView and then sending the message
        // tells WebView which view loads the popup, and returning true confirms a window was
        // created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = newWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Log.w(this::class.java.simpleName, "onJsAlert: $url, $message")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        Log.w(this::class.java.simpleName, "ChromeWebClient:onShowCustomView")
        super.onShowCustomView(view, callback)
    }

    class WindowWebViewClient(private val hostWebView: WebView) : WebViewClient() {
        override fun onPageStarted(childWebView: WebView, urlString: String, bitmap: Bitmap?) {
            Log.w(this::class.java.simpleName, "WindowWebViewClient - onPageStarted: $urlString")

            // removeAllViews clears every child of the host, not only this popup.
            hostWebView.removeAllViews()
            // The child is destroyed as soon as its first URL is known, because that URL is opened
            // by another app instead.
            childWebView.destroy()

            val context = hostWebView.context
            // Opens the popup URL outside the app as a custom tab
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // On this freshly built intent hasExtra is always false, so the session extra is
                // always added; in the Custom Tabs protocol, a session extra, even a null binder,
                // marks the intent as a Custom Tabs launch.
                if (!hasExtra("android.support.customtabs.extra.SESSION")) {
                    val extras = Bundle()
                    extras.putBinder("android.support.customtabs.extra.SESSION", null)
                    putExtras(extras)
                }
                putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                putExtras(Bundle())
                putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
                data = Uri.parse(urlString)
            }
            // A URL that no app handles is dropped.
            try {
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so this relies on the host
                // WebView's context being able to start activities.
                ContextCompat.startActivity(context, intent, null)
            } catch (e: ActivityNotFoundException) {
                Log.w(this::class.java.simpleName, "No app opens $urlString")
            }
        }
    }
}
