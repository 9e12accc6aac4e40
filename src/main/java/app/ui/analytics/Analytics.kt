package app.ui.analytics

import android.util.Log

/**
 * The app's event tracking. No analytics service is here: each event goes to the log under the
 * tag "Analytics".
 */
object Analytics {

    fun track(event: String) {
        Log.d("Analytics", event)
    }
}
