/*
 * Returns the target class supplied by ServiceLocator.activityTargetProvider, read once per
 * object.
 */
package app.event

import account.session.ServiceLocator

object ServiceClassProvider {
    private val classSource = ServiceLocator.activityTargetProvider

    fun getServiceClass(): Class<*> {
        return classSource.getTargetClass()
    }
}
