/*
 * Wraps a list of PeriodEntity windows as protostuff field 1; toString nests each period's own
 * text.
 */
package com.pririvan.disconnect.api.domain.rsp;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import java.util.List;

@Keep
public class StrategyEntity {

    @Tag(1)
    private List<PeriodEntity> period;

    public List<PeriodEntity> getPeriod() {
        return period;
    }

    public void setPeriod(List<PeriodEntity> period) {
        this.period = period;
    }

    @Override
    public String toString() {
        return "{\"period\":" + period + '}';
    }
}
