/*
 * Registers with DRouter as the ActivityTargetProvider and always returns MainActivity as the
 * target class.
 */
package app.feedback

import account.session.ActivityTargetProvider
import com.didi.drouter.annotation.Service
import com.cyvonia.home.ui.main.MainActivity

@Service(function = [ActivityTargetProvider::class])
class MainActivityProvider : ActivityTargetProvider {

    override fun getTargetClass(): Class<*> {
        return MainActivity::class.java
    }
}
