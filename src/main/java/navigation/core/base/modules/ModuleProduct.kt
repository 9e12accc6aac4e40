package navigation.core.base.modules

/**
 * One of the site's product modules.
 */
class ModuleProduct
