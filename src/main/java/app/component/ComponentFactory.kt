package app.component

import android.content.Context
import app.component2.Component
import java.util.concurrent.ConcurrentHashMap

/**
 * The components the application itself supplies, by name (e.g. "log"). ComponentManager asks the
 * application (a ComponentLookup) for these, and the application answers from here.
 */
class ComponentFactory private constructor() {
    private val components = ConcurrentHashMap<String, Component>()

    fun register(name: String, component: Component) {
        components[name] = component
    }

    fun getComponent(name: String?): Component? {
        return if (name == null) null else components[name]
    }

    companion object {
        private val factory = ComponentFactory()

        @JvmStatic
        fun getInstance(context: Context?): ComponentFactory = factory

        @JvmStatic
        fun getHost(context: Context?): ComponentFactory = factory
    }
}
