/*
 * Turns each WebViewState emission into a screen layout on MainActivity by switching the
 * visibility of the web view, shadow, splash, message panel and retry text, and by setting title,
 * message, icon and text colors. Each branch touches only some views, so the resulting screen also
 * depends on earlier states. For example, LOADING_WEB does not touch vSplash, and COUNTRY_BANNED
 * keeps whatever text colors the previous state set.
 */
package app.ui.handlers

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.premierbet.R
import com.premierbet.app.MainActivity
import androidx.lifecycle.Observer

class StateObserver<T>(private val activity: MainActivity) : Observer<Any?> {

    override fun onChanged(state: Any?) {
        // The cast smart-casts state so the when below can match enum constants; a null or a value
        // of another type throws here.
        state as WebViewState

        Log.w("PremierBet", "webState: ${state.name}")

        when (state) {
            WebViewState.LOADING_WEB -> {
                activity.webView.visibility = View.VISIBLE
                activity.binding.vShadow.visibility = View.GONE

                activity.binding.messageState.visibility = View.GONE
                activity.binding.tvTryAgain.visibility = View.GONE

                // White text undoes the black and colorPrimary colors that INTERNET_LOST_SNACK
                // applies to these three views.
                listOf<TextView>(this.activity.binding.tvTitle, this.activity.binding.tvMessage, this.activity.binding.tvTryAgain)
                    .forEach { it.setTextColor(Color.WHITE) }

                // compoundDrawables[0] is the left drawable; this expects tvTryAgain to have one,
                // because a null entry would throw on setTint.
                activity.binding.tvTryAgain
                    .compoundDrawables[0]
                    .setTint(Color.WHITE)
            }
            // The web view stays visible but stops taking clicks, and the shadow and message panel
            // are shown over it.
            WebViewState.INTERNET_LOST_SNACK -> {
                val color = ContextCompat.getColor(activity, R.color.colorPrimary)

                activity.webView.isClickable = false
                activity.binding.messageState.visibility = View.VISIBLE
                activity.binding.tvTitle.setText(R.string.internet_lost)
                activity.binding.tvMessage.setText(R.string.internet_lost_desc)

                arrayListOf<TextView>(
                    activity.binding.tvTitle,
                    activity.binding.tvMessage
                ).forEach {
                    it.setTextColor(Color.BLACK)
                }
                // The retry text and its icon take colorPrimary, while the title and message above
                // are set to black.
                activity.binding.tvTryAgain.setTextColor(color)
                activity.binding.tvTryAgain
                    .compoundDrawables[0]
                    .setTint(color)

                activity.binding.ivIcon.setImageResource(R.drawable.ic_celular_tower)
                activity.binding.ivTopLogo.visibility = View.GONE
                activity.binding.vSplash.visibility = View.GONE
                activity.binding.vShadow.visibility = View.VISIBLE
                activity.binding.tvTryAgain.visibility = View.VISIBLE

                // Ocultar o teclado
                val v: View? = activity.currentFocus

                // currentFocus is null when no view holds focus, and then there is no keyboard
                // window token to hide.
                if (v != null) {
                    val inputMethodManager = activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0)
                }
            }

            // Hides both the web view and the retry text, so this lock screen gives the user no
            // action to take.
            WebViewState.COUNTRY_BANNED -> {
                activity.webView.visibility = View.GONE
                activity.binding.vShadow.visibility = View.GONE
                activity.binding.vSplash.visibility = View.GONE
                activity.binding.tvTryAgain.visibility = View.GONE
                activity.binding.messageState.visibility = View.VISIBLE

                activity.binding.tvTitle.setText(R.string.country_no_access)
                activity.binding.tvMessage.setText(R.string.country_no_access_desc)
                activity.binding.ivIcon.setImageResource(R.drawable.ic_lock)
            }

            // Reuses the internet-lost texts with a different icon and shows the retry text;
            // vShadow is left as the previous state set it.
            WebViewState.WEB_VIEW_ERROR -> {
                activity.webView.visibility = View.GONE

                activity.binding.messageState.visibility = View.VISIBLE
                activity.binding.tvTitle.setText(R.string.internet_lost)
                activity.binding.tvMessage.setText(R.string.internet_lost_desc)

                activity.binding.ivIcon.setImageResource(R.drawable.ic_no_internet)
                activity.binding.tvTryAgain.visibility = View.VISIBLE

                activity.binding.vSplash.visibility = View.GONE
            }

            // Only the splash changes; every other view keeps its current state.
            WebViewState.HIDE_SPLASH -> {
                activity.binding.vSplash.visibility = View.GONE
            }
        }
    }
}
