/*
 * Callback handed a ResultData with its key, both annotated non-null.
 */
package app.callback;

import app.result.ResultData;

import androidx.annotation.NonNull;

public interface DataListener {
    void onResult(@NonNull String key, @NonNull ResultData result);
}
