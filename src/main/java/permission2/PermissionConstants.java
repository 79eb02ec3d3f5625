/*
 * String keys, broadcast actions and request-code bounds shared by the permission request flow.
 * PermissionUtils uses the request action, the result and denied-permission extras, and the
 * saved-permissions preferences key.
 */
package permission2;

public class PermissionConstants {
    public static final String KEY_SAVED_PERMISSIONS = "key_s_u_f_p";
    public static final String ACTION_PERMISSION_REQUEST = "action_permission_request";
    public static final String ACTION_PERMISSION_RESULT = "action_permission_result";
    public static final String KEY_PERMISSION_REQUEST_ARR = "key_permission_request_arr";
    public static final String KEY_PERMISSION_REQUEST_ARR_DESC = "key_permission_request_arr_desc";
    public static final String KEY_PERMISSION_CALLBACK = "key_permission_callback";
    /**
     * A boolean extra; when it is absent the receiver reads false, which means not granted.
     */
    public static final String KEY_PERMISSION_RESULT = "key_permission_result";
    public static final String KEY_REQUEST_CODE = "key_request_code";
    public static final String KEY_DENIED_PERMISSIONS = "key_denied_permissions";
    public static final int REQUEST_CODE_BASE = 999;
    public static final int REQUEST_CODE_MAX = 9999;
}
