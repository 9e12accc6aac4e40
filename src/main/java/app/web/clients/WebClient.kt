/*
 * A WebViewClient that tracks whether the main page failed and reports the outcome to a
 * WebHandler. onPageFinished calls onPageLoaded unless hasError was set, either by a main-frame
 * load error or by a 403 from allowedHost, and the 403 case also calls onAccessDenied. The first
 * page finish also stops the APP_START trace and tracks "web_loaded" through a lazy property.
 * Nothing here clears hasError, so once it is set, later finishes skip onPageLoaded until a caller
 * resets it.
 */
package app.web.clients

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.analytics.Analytics
import app.ui.analytics.TraceNames
import java.net.URI

class WebClient(
    private val webHandler: WebHandler
) : WebViewClient() {

    /**
     * lazy runs this block once, on first access; remove returns null when APP_START is absent,
     * and then stop is skipped.
     */
    private val tracker by lazy {
        TraceNames.traces.remove(TraceNames.TraceName.APP_START)?.stop()

        Analytics.track("web_loaded")
    }

    @JvmField
    var hasError: Boolean = false
    /**
     * While this is empty, no 403 counts as access denied, because the host check below requires a
     * non-empty value.
     */
    @JvmField
    var allowedHost: String = ""

    interface WebHandler {
        fun onPageLoaded()
        fun onAccessDenied()
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        Log.d(this::class.java.simpleName, "onPageStarted: $url")
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Lazy invocation
        tracker

        if (hasError.not()) {
            webHandler.onPageLoaded()
        }

        Log.d(this::class.java.simpleName, "onPageFinished: $url")
    }

    override fun onReceivedSslError(view: WebView?, handle: SslErrorHandler?, error: SslError?) {
        Log.e(this::class.java.simpleName, "onReceivedSslError: ${error?.toString()}")

        // Reject pages with certificate errors
        if (handle != null) {
            // Cancelling stops the load of a page whose certificate failed; super is reached only
            // when no handler is given.
            handle.cancel()
        } else {
            super.onReceivedSslError(view, handle, error)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(
                this::class.java.simpleName,
                "onReceivedError ${error?.description}(${error?.errorCode})"
            )
        } else {
            Log.e(this::class.java.simpleName, "onReceivedError")
        }

        // Only a failed main page marks the page as errored, not a failed image or script.
        if (request?.isForMainFrame != false) {
            hasError = true
        }

        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        Log.e(this::class.java.simpleName, "onReceivedError with errorResponse")

        if (errorResponse != null) {
            val requestUrl = request?.url?.toString()
            val allowed = allowedHost

            val forbiddenResponseIsFromCurrentHost = runCatching {
                if (requestUrl != null && requestUrl.isNotEmpty() && allowed.isNotEmpty()) {
                    URI(requestUrl).host?.equals(allowed, ignoreCase = true) == true
                } else {
                    false
                }
            }.getOrElse { false }

            // 403 from the allowed host means Cloudflare denied access
            if (forbiddenResponseIsFromCurrentHost && errorResponse.statusCode == 403) {
                Log.e(this::class.java.simpleName, "onReceivedError: CLOUDFLARE_ACCESS_DENIED_ERROR_CODE handled")
                // hasError is set before the callback so that the next onPageFinished does not
                // also report a successful load.
                hasError = true
                webHandler.onAccessDenied()
            }
        }

        super.onReceivedHttpError(view, request, errorResponse)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Log.d(this::class.java.simpleName, "shouldOverrideUrlLoading with WebResourceRequest: ${request.url}")
        // The string overload is called only for its log; its result is discarded and false is
        // returned, so WebView loads every URL itself.
        shouldOverrideUrlLoading(view, request.url.toString())
        return false
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.d(this::class.java.simpleName, "shouldOverrideUrlLoading with url: $url")
        return false
    }
}
