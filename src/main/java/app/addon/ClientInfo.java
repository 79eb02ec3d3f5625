package app.addon;

import android.util.SparseArray;

/**
 * Getters plus setId and reset; implementations decide what reset clears.
 */
public interface ClientInfo {

    String getId();

    void setId(String id);

    String getName();

    String getRegion();

    String getKey();

    String getValue();

    SparseArray<String> getSlots();

    void reset();
}
