/*
 * Forwards Environment queries to a replaceable delegate and is shared through the static
 * instance. Callers set the delegate through setDelegateChecked or the public property.
 */
package app.util6

class EnvDelegate : Environment {
    companion object {
        @JvmStatic
        val instance: EnvDelegate = EnvDelegate()
    }

    var delegate: Environment? = null

    // Without a delegate the environment reports OFF.
    override fun getStatus(): Int {
        return delegate?.getStatus() ?: Environment.getOff()
    }

    /**
     * With no delegate this reports disabled.
     */
    override fun isEnabled(): Boolean {
        return delegate?.isEnabled() ?: false
    }

    fun setDelegateChecked(env: Environment) {
        delegate = env
    }
}
