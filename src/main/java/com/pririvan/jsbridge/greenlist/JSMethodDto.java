package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;

/**
 * One JS bridge method id that a whitelisted domain may call.
 */
@Keep
public class JSMethodDto {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "JSMethodDto{id=" + id + '}';
    }
}
