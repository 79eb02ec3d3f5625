/*
 * Adds no members; it only extends ISchedulers and carries DoNotProGuard.
 */
package app.jobs;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.nearme.transaction.ISchedulers;

@DoNotProGuard
public interface KeepMarker extends ISchedulers {
}
