/*
 * Public string constants for note actions: three action names (append, create and delete a note)
 * and three extra key strings (name, note query and text). Nothing in the class reads, sends or
 * checks them.
 */
package app.actions;

import androidx.annotation.NonNull;

public class NoteActions {

  @NonNull
  public static final String ACTION_APPEND_NOTE = "com.google.android.gms.actions.APPEND_NOTE";

  @NonNull
  public static final String ACTION_CREATE_NOTE = "com.google.android.gms.actions.CREATE_NOTE";

  @NonNull
  public static final String ACTION_DELETE_NOTE = "com.google.android.gms.actions.DELETE_NOTE";

  @NonNull
  public static final String EXTRA_NAME = "com.google.android.gms.actions.extra.NAME";

  @NonNull
  public static final String EXTRA_NOTE_QUERY = "com.google.android.gms.actions.extra.NOTE_QUERY";

  @NonNull
  public static final String EXTRA_TEXT = "com.google.android.gms.actions.extra.TEXT";
}
