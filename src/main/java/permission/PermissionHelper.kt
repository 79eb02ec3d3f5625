/*
 * Checks runtime permissions through a shared PermissionUtils instance and can show a reveal
 * dialog that explains them before calling back. requestPermission and requestPermissions both
 * pass into requestPermissionsWithReveal. That function calls back at once when all permissions
 * are granted, the activity is finishing or no text exists. Otherwise it shows the dialog and
 * calls back once, on click or on dismissal. A file-level counter tracks open reveal dialogs for
 * isRevealDialogShowing.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cyvonia.baseui.R
import com.cyvonia.baseui.dialog.PermissionRevealDlg
import diversity.DiversityCtaLinksProvider
import permission2.PermissionUtils

// Number of reveal dialogs currently shown and not yet resolved
private var dialogCount = 0

/**
 * Returns true only when every permission is already granted. Otherwise it starts a request and
 * returns false, and the result arrives later through onGranted or onDenied.
 */
fun FragmentActivity.checkOrRequestPermissions(
    permissions: Array<String>, onGranted: () -> Unit,
    onDenied: (deniedPermissions: Array<String>) -> Unit
): Boolean {
    if (!PermissionUtils.getInstance().areAllGranted(this, permissions)) {
        PermissionUtils.getInstance()
            .requestPermissions(this, permissions, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    onGranted.invoke()
                }

                override fun onDenied(deniedPermissions: Array<String>) {
                    onDenied.invoke(deniedPermissions)
                }
            })
        return false
    }
    return true
}

fun buildPermissionMessage(context: Context, permissions: Array<String>): String {
    val permissionsMessage = mutableListOf<String>()
    if (permissions.contains(Manifest.permission.CAMERA)) {
        permissionsMessage.add(
            String.format(
                context.getString(R.string.permission_list_camera_description2),
                DiversityCtaLinksProvider.getAccountUseText(context)
            )
        )
    }
    if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
        permissionsMessage.add(context.getString(R.string.permission_list_contacts_description2))
    }
    val message = StringBuilder()
    // Puts a blank line between entries, so camera plus contacts gives two paragraphs. With
    // neither permission the result is empty.
    permissionsMessage.forEachIndexed { index, s ->
        message.append(s)
        if (index != permissionsMessage.size - 1) {
            message.append("\n\n")
        }
    }
    return message.toString()
}

fun isRevealDialogShowing(): Boolean = dialogCount != 0

fun requestPermission(
    context: Activity,
    permissions: String,
    callback: () -> Unit
) {
    requestPermissions(context, arrayOf(permissions), callback)
}


fun requestPermissions(
    context: Activity,
    permissions: Array<String>,
    callback: () -> Unit
) {
    requestPermissionsWithReveal(context, permissions, "", callback)
}

/**
 * 请求权限的同时展示弹框
 */
fun requestPermissionsWithReveal(
    context: Activity,
    permissions: Array<String>,
    messages: String,
    callback: () -> Unit
) {

    if (PermissionUtils.getInstance().areAllGranted(context, permissions)) {
        callback()
        return
    }
    if (context.isFinishing) {
        callback()
        return
    }
    // A non-blank caller message is used as given. Otherwise text is built from the permissions,
    // and the return inside this inline lambda exits the whole function after calling back.
    val message = messages.ifBlank {
        // If the permissions required have no text, simply return.
        val permissionMessage = buildPermissionMessage(context, permissions)
        if (permissionMessage.isBlank()) {
            callback()
            return
        } else {
            permissionMessage
        }
    }
    val dlg = PermissionRevealDlg(
        context,
        msg = message
    )
    // Set once the dialog button was clicked, so dismissal does not call back twice
    var confirmed = false

    dlg.setOnClickListener { dialog, _ ->
        confirmed = true

        dialogCount--
        callback()

        dialog.dismiss()
    }
    // Dismissal after a click finds confirmed set and skips, so the counter and callback change
    // once per dialog.
    dlg.setOnDismissListener {

        if (!confirmed) {
            dialogCount--
            callback()
        }
    }
    dlg.show()

    dialogCount++
}
