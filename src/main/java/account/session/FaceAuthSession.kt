/*
 * Face authentication session: a nullable token, stop, and LiveData for auth state and an
 * activity-scoped result.
 */
package account.session

import android.app.Activity
import androidx.lifecycle.LiveData
import com.cyvonia.api.core.Resource

interface FaceAuthSession {
    fun getAuthToken(): String?

    fun stop()

    fun observeAuthState(): LiveData<Resource<Boolean>>

    fun observeAuthResult(activity: Activity): LiveData<AccountService.Response2<String>>
}
