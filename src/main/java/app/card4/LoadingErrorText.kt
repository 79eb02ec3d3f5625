/*
 * Looks up the localized "loading failed, try again later" string from the network module's
 * resources.
 */
package app.card4

import android.content.Context
import com.cyvonia.network.R

object LoadingErrorText {

  fun getLoadingFailedMessage(context: Context): String {
    return context.getString(R.string.comm_loading_failed_try_again_later)
  }

}
