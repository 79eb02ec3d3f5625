/*
 * Handles the outcome of the camera permission request that ImagePicker makes before a capture.
 * When permission is granted, it posts a runnable to the UI thread. The runnable picks a target
 * file, turns it into a content Uri through the picker, stores that Uri on the picker and launches
 * the capture activity with the picker's request code. When permission is denied, it only shows a
 * toast. The stored Uri is what ImagePicker.onActivityResult falls back to when the capture result
 * carries no data.
 */
package com.jalrovik.photo;

import app.util2.WalletStorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import permission2.PermissionUtils;

public class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    public final ImagePicker picker;
    public final Activity activity;
    public final int requestCode;

    public CameraPermissionCallback(ImagePicker picker, Activity activity, int requestCode) {
        this.picker = picker;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onGranted() {
        // runOnUiThread runs the launch at once if already on the UI thread, and otherwise queues
        // it there, so the activity is always started from the UI thread.
        activity.runOnUiThread(new CameraLaunchRunnable(this));
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        Toast.makeText(activity, R.string.request_camera_failed, Toast.LENGTH_LONG).show();
    }

    public class CameraLaunchRunnable implements Runnable {
        public final CameraPermissionCallback permissionCallback;

        public CameraLaunchRunnable(CameraPermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        @Override
        public void run() {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Use the configured output path, otherwise a timestamped file in the root directory
                String targetPath = !TextUtils.isEmpty(ImagePicker.getOutputPath(permissionCallback.picker))
                        ? ImagePicker.getOutputPath(permissionCallback.picker)
                        : WalletStorage.getRootDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

                // prepareFile only creates missing parent directories; it does not create the file
                // itself.
                File capturedFile = ImagePicker.prepareFileOf(permissionCallback.picker, targetPath);
                Uri uri = ImagePicker.getFileUriOf(permissionCallback.picker, permissionCallback.activity, capturedFile);
                // Stored before launch because the capture result is matched back to this Uri
                // rather than to anything returned in the intent.
                ImagePicker.setPickedUri(permissionCallback.picker, uri);

                cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImagePicker.getPickedUri(permissionCallback.picker));
                // Lets the camera app reach the Uri; the catch turns any failure here, such as no
                // app handling the capture action or an unconfigured provider, into a toast.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                permissionCallback.activity.startActivityForResult(cameraIntent, permissionCallback.requestCode);
            } catch (Exception e) {
                Log.e("", e.getMessage());
                Toast.makeText(permissionCallback.activity, R.string.no_take_photo_tool, Toast.LENGTH_LONG).show();
            }
        }
    }
}
