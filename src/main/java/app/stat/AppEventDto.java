/*
 * A serializable event upload: one map of fields shared by the whole upload, plus one map per
 * event. The protostuff Tag numbers fix each field's identity in the encoded form.
 */
package app.stat;

import io.protostuff.Tag;

import java.util.List;
import java.util.Map;

public class AppEventDto {

    /**
     * Changing these tag numbers makes data encoded earlier decode into the wrong fields.
     */
    @Tag(1)
    public Map<String, String> common;
    @Tag(2)
    public List<Map<String, String>> entries;

    public Map<String, String> getCommon() {
        return common;
    }

    public List<Map<String, String>> getEntries() {
        return entries;
    }

    public void setCommon(Map<String, String> common) {
        this.common = common;
    }

    public void setEntries(List<Map<String, String>> entries) {
        this.entries = entries;
    }

    @Override public String toString() {
        return "AppEventDto{" +
            "common=" + common +
            ", entries=" + entries +
            '}';
    }
}
