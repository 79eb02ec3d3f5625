/*
 * Runs a runtime permission request in its own Activity without transition animations and reports
 * the outcome through a local broadcast. Callers start it through one of the static starters,
 * which put the permissions array and, optionally, tip texts in the intent. onCreate either
 * finishes at once when there is nothing to request, or shows the tips and calls
 * requestPermissions. onRequestPermissionsResult then collects the denied permissions and
 * broadcasts them before finishing. Listeners must register with LocalBroadcastManager for
 * action_permission_request to receive the result.
 */
package com.jalrovik.permission;

import app.util2.AppUtils;

import ui.statusbar.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionActivity extends Activity {

    public static final String TAG = "PermissionActivity";

    /**
     * Collects the permissions denied in the result callback; because it is a set, a permission
     * listed twice is reported once. It is set to null in onDestroy.
     */
    public HashSet<String> deniedPermissions = new HashSet<>(1);

    public static void startWithTips(Activity activity, ArrayList<PermissionTipInfo> tipInfos, String[] permissions) {
        Intent permission = new Intent(activity, PermissionActivity.class);
        permission.putParcelableArrayListExtra("key_permission_request_arr_desc", tipInfos);
        permission.putExtra("key_permission_request_arr", permissions);
        activity.startActivity(permission);
        // Passing 0 for both animations makes the switch to this Activity instant.
        activity.overridePendingTransition(0, 0);
    }

    public static void start(Activity activity, String[] permissions) {
        Intent permission = new Intent(activity, PermissionActivity.class);
        permission.putExtra("key_permission_request_arr", permissions);
        activity.startActivity(permission);
        activity.overridePendingTransition(0, 0);
    }

    public static void startForResult(Activity activity, String[] permissions, int requestCode) {
        Intent permission = new Intent(activity, PermissionActivity.class);
        permission.putExtra("key_permission_request_arr", permissions);
        // The activity sets no result, so onActivityResult receives RESULT_CANCELED and the
        // outcome travels only in the broadcast.
        activity.startActivityForResult(permission, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * key_denied_permissions carries whatever array is passed in: the denied permissions, or
     * the requested permissions when there was nothing to ask for, possibly null.
     */
    public void sendResultBroadcast(boolean isGranted, String[] permissions) {
        Intent intent = new Intent();
        intent.setAction("action_permission_request");
        intent.putExtra("key_permission_result", isGranted);
        intent.putExtra("key_denied_permissions", permissions);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after every finish, so closing the Activity is also unanimated.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBarDefault(this);
        String[] permissions = getIntent().getStringArrayExtra("key_permission_request_arr");
        ArrayList<PermissionTipInfo> tipInfos = getIntent().getParcelableArrayListExtra("key_permission_request_arr_desc");
        // An empty or missing array counts as granted, and the broadcast then carries that same
        // null or empty array.
        if (permissions == null || permissions.length == 0) {
            sendResultBroadcast(true, permissions);
            finish();
            return;
        }
        // Without tips no content view is set, so only the system permission dialog appears.
        if (tipInfos != null && tipInfos.size() != 0) {
            setContentView(R.layout.activity_permission);
            LinearLayout container = findViewById(R.id.ll_container);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // Pushes the tip list below the status bar, because the bar was made translucent
            // above.
            layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(AppUtils.getAppContext());
            container.removeAllViews();
            for (PermissionTipInfo tipInfo : tipInfos) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_desc_permission, null, false);
                TextView title = view.findViewById(R.id.tv_title);
                title.setText(tipInfo.getPermissionTitle());
                TextView content = view.findViewById(R.id.tv_desc);
                content.setText(tipInfo.getPermissionDesc());
                container.addView(view);
            }
        }
        // 999 is the request code, and onRequestPermissionsResult does not check it.
        requestPermissions(permissions, 999);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deniedPermissions != null) {
            deniedPermissions.clear();
            deniedPermissions = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // A nonzero grant result, such as -1 for PackageManager.PERMISSION_DENIED, marks the
            // permission as denied, while 0 is PERMISSION_GRANTED.
            if (grantResults[i] != 0 && !deniedPermissions.contains(permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // The result is granted only when nothing was denied; for example, two granted and one
        // denied sends false with that one name.
        sendResultBroadcast(deniedPermissions.isEmpty(), deniedPermissions.toArray(new String[0]));
        finish();
    }

}
