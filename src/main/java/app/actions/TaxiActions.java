/*
 * One constant: the action string for reserving a taxi reservation.
 */
package app.actions;

import androidx.annotation.NonNull;

public class TaxiActions {

  @NonNull
  public static final String ACTION_RESERVE_TAXI_RESERVATION =
      "com.google.android.gms.actions.RESERVE_TAXI_RESERVATION";
}
