/*
 * A base activity that inflates ActivityMainBinding as its content view. Each lifecycle callback
 * logs under the LifecycleEvent tag with the runtime class name and then calls the subclass's
 * provideViewModel. It also has a helper that shows a single-line text dialog and passes the
 * trimmed entry to a callback.
 */
package app.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ActivityMainBinding

abstract class BaseActivity<V: BaseViewModel>(layoutId: Int) : AppCompatActivity(layoutId) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Handles the positive button. It passes the EditText's content, trimmed of surrounding
     * whitespace, to onApply.
     */
    private class ApplyClickListener(
        title: String?,
        private val text: EditText,
        private val onApply: (String) -> Unit,
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            onApply(text.text.toString().trim())
        }
    }

    /**
     * This is set in onCreate, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    fun showEditTextDialog(
        title: String,
        hintEt: String,
        onApply: (String) -> Unit,
    ) {
        val text = EditText(this@BaseActivity).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = hintEt
        }
        // Only the positive button calls onApply. Cancel closes the dialog without calling it.
        AlertDialog.Builder(this@BaseActivity)
            .setTitle(title)
            .setView(text)
            .setPositiveButton("Apply and reload", ApplyClickListener(title, text, onApply))
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .create()
            .show()
    }

    /**
     * Every lifecycle override below calls this and discards the result, so implementations run
     * many times per activity.
     */
    abstract fun provideViewModel(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("LifecycleEvent", "${javaClass.simpleName} onCreate")

        // The binding is set before provideViewModel is called, so implementations can already use
        // it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        // This replaces the layout passed to the constructor with the binding's root view.
        setContentView(binding.root)

        provideViewModel()
    }

    override fun onResume() {
        super.onResume()
        Log.d("LifecycleEvent", "${javaClass.simpleName} onResume")

        provideViewModel()
    }

    override fun onStart() {
        super.onStart()
        Log.d("LifecycleEvent", "${javaClass.simpleName} onStart")

        provideViewModel()
    }

    /**
     * In the teardown callbacks, the log and provideViewModel run before super. In the setup
     * callbacks they run after it.
     */
    override fun onPause() {
        Log.d("LifecycleEvent", "${javaClass.simpleName} onPause")

        provideViewModel()

        super.onPause()
    }

    override fun onStop() {
        Log.d("LifecycleEvent", "${javaClass.simpleName} onStop")

        provideViewModel()

        super.onStop()
    }

    override fun onDestroy() {
        Log.d("LifecycleEvent", "${javaClass.simpleName} onDestroy")

        provideViewModel()

        super.onDestroy()
    }

}
