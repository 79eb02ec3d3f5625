/*
 * ComponentHost mixin whose default getComponent resolves the type through the ComponentFactory
 * for the application context. Registration notices are ignored.
 */
package app.component

import app.component2.Component
import app.component2.ComponentHost
import app.util2.AppUtils

interface ComponentLookup : ComponentHost {
    override fun getComponent(type: String?): Component? {
        return ComponentFactory.getInstance(AppUtils.getAppContext()).getComponent(type)
    }

    override fun onComponentRegistered(iComponent: Component?) {
        // no-op
    }
}
