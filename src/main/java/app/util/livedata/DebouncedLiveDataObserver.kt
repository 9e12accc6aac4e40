/*
 * Debounces LiveData updates. Each change cancels the job kept in the shared reference and
 * launches a new one. After the delay, that job copies the source's current value into the
 * mediator.
 */
package app.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebouncedLiveDataObserver<T>(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val liveData: MediatorLiveData<T?>,
    private val source: LiveData<T?>,
    context: LiveData<*>,
    private val scope: CoroutineScope,
    private val delay: Long
) : Observer<T> {

    override fun onChanged(t: T) {
        // Drop the pending update and publish the latest source value after the delay
        jobRef.element?.cancel()
        // For example, with delay 300 and changes at 0 and 100 ms, only one write happens, at
        // about 400 ms.
        jobRef.element = scope.launch {
            // When delay is zero or negative, the write happens as soon as the job runs.
            if (delay > 0L) delay(delay)
            liveData.value = source.value
        }
    }
}
