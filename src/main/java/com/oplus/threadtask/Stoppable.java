package com.oplus.threadtask;

/**
 * isCancelled returning true tells the watchdog to skip stop.
 */
public interface Stoppable {
    boolean isCancelled();

    void stop();
}
