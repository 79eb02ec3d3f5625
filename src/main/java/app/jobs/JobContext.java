/*
 * Base for the work a scheduled job performs: subclasses implement execute, and each instance
 * carries an Android Context plus a tag, a group and a parameter map.
 */
package app.jobs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class JobContext {

    public Context context;
    /**
     * addParams merges into this map, so a repeated key takes the newer value; getParams hands out
     * this live map, not a copy.
     */
    public Map<String, Object> params = new HashMap<>();
    public String tag;
    public String group;

    public JobContext(Context context) {
        this.context = context;
    }

    public abstract void execute();

    public final String getTag() {
        return tag;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public final String getGroup() {
        return group;
    }

    public void addParams(Map<String, Object> params) {
        this.params.putAll(params);
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setGroup(String group) {
        this.group = group;
    }
}
