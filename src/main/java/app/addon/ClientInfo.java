package app.addon;

import android.util.SparseArray;

/**
 * Getters plus setSessionTicket and reset; implementations decide what reset clears.
 */
public interface ClientInfo {

    String getId();

    void setSessionTicket(String ticket);

    String getCipherName();

    String getSessionTicket();

    String getKey();

    String getValue();

    SparseArray<String> getSlots();

    void reset();
}
