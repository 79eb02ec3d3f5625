package ui.lifecycle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * The error view's button: starts the intent that resolves the Google Play services problem.
 */
public final class ResolutionClickListener implements View.OnClickListener {
    private static final String TAG = "ResolutionClick";
    private final Context context;
    private final Intent intent;

    public ResolutionClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Failed to start resolution intent", e);
        }
    }
}
