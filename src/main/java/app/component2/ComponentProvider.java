package app.component2;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;

import app.jobs.KeepMarker;

@DoNotProGuard
public interface ComponentProvider {
    /**
     * Looks up a component by its ComponentNames key, or returns null.
     */
    Component getComponent(String name);

    KeepMarker getScheduler();
}
