/*
 * Holds one time window (start, end) with a ratio as a plain bean. Protostuff reads and writes
 * these fields by their @Tag numbers, not by declaration order, so startTime is field 1 even
 * though it is declared last.
 */
package com.pririvan.disconnect.api.domain.rsp;

import androidx.annotation.Keep;

import io.protostuff.Tag;

@Keep
public class PeriodEntity {
    @Tag(2)
    private long endTime;
    @Tag(3)
    private double ratio;
    @Tag(1)
    private long startTime;

    public long getEndTime() {
        return this.endTime;
    }

    public double getRatio() {
        return this.ratio;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand with numbers unquoted, e.g. {"startTime":1, "endTime":2,
        // "ratio":0.5}.
        return "{\"startTime\":" + this.startTime + ", \"endTime\":" + this.endTime + ", \"ratio\":" + this.ratio + '}';
    }
}
