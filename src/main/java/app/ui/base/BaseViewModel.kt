/*
 * Logs the creation and clearing of every subclass under the ViewModelEvent tag, using the runtime
 * class name.
 */
package app.ui.base

import android.util.Log
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    init {
        Log.d("ViewModelEvent", "${javaClass.simpleName} init")
    }

    override fun onCleared() {
        Log.d("ViewModelEvent", "${javaClass.simpleName} onCleared")
    }

}
