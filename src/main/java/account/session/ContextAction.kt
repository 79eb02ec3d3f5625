/*
 * A command run against a Context, with canExecute available as a check before execute.
 */
package account.session

import android.content.Context

interface ContextAction {
    fun execute(context: Context)

    fun canExecute(context: Context): Boolean
}
