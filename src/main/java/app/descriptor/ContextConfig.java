/*
 * Immutable pair of an Android Context and an int slot, set once in the constructor and exposed
 * through public final fields and getters.
 */
package app.descriptor;

import android.content.Context;

public class ContextConfig {
    public final Context context;

    public final int slot;

    public ContextConfig(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }

    public Context getContext() {
        return this.context;
    }

    public int getSlot() {
        return this.slot;
    }
}
