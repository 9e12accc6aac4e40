package navigation.core.base

/**
 * Navigation between the site's modules, set on MainActivity once the modules are known.
 */
object NavigationHelper
