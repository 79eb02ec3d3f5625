/*
 * Two constants: a search action string and the plain key "query" for its extra.
 */
package app.actions;

import androidx.annotation.NonNull;

public class SearchActions {

  @NonNull public static final String ACTION_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";

  @NonNull public static final String EXTRA_QUERY = "query";
}
