/*
 * On each change it casts the emitted value to a list, which throws for a non-list, then sets the
 * activity's navigationHelper to NavigationHelper.
 */
package app.ui.handlers

import com.premierbet.app.MainActivity
import androidx.lifecycle.Observer
import navigation.core.base.NavigationHelper
import navigation.core.base.modules.ModuleProduct

class ModulesObserver<T>(private val activity: MainActivity) : Observer<Any?> {
    override fun onChanged(modules: Any?) {
        modules as List<ModuleProduct>

        activity.navigationHelper = NavigationHelper
    }
}
