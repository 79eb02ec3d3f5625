/*
 * Opens the system location settings screen as soon as it is created and, when that screen
 * returns, sends a local broadcast with LOCATION_CALLBACK_ACTION and closes itself; it shows no
 * content of its own.
 */
package com.jalrovik.webview.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocationCallBackActivity extends Activity {
    public static final int REQUEST_LOCATION_SETTINGS = 17;
    public static final String LOCATION_CALLBACK_ACTION = "com.jalrovik.wallet.location_callback";

    public LocationCallBackActivity() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request started in onCreate finishes the activity; resultCode and data
        // are not read, so receivers learn only that the user came back, not what was changed.
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            Intent intent = new Intent();
            intent.setAction(LOCATION_CALLBACK_ACTION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
    }
}
