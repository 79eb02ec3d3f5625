package app.jobs;

import app.markers.Marker;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

/**
 * Kept by name through shrinking; declares no members of its own.
 */
@DoNotProGuard
public interface KeepMarker extends Marker {
}
