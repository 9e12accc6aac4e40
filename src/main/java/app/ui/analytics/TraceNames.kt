package app.ui.analytics

import android.os.SystemClock
import android.util.Log

/**
 * Running performance traces by name. No tracing service is here: stop() logs the duration under
 * the tag "Trace".
 */
object TraceNames {

    enum class TraceName { APP_START }

    class Trace(private val name: TraceName) {
        private val startedAt = SystemClock.elapsedRealtime()

        fun stop() {
            Log.d("Trace", "$name: ${SystemClock.elapsedRealtime() - startedAt} ms")
        }
    }

    val traces = mutableMapOf<TraceName, Trace>()

    @JvmStatic
    fun start(name: TraceName) {
        traces[name] = Trace(name)
    }
}
