/*
 * Relaxes the process VM StrictMode policy to permit unsafe intent launches when
 * DebugFlags.isAtLeastS() holds, returning the prior policy, which setVmPolicy can later
 * reinstate.
 */
package app.compat3;

import android.os.StrictMode;

public final class StrictModes {

    public static StrictMode.VmPolicy applyUnsafeIntentPolicy() {
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (DebugFlags.isAtLeastS()) {
            StrictMode.setVmPolicy(StrictModeApi31.permitUnsafeIntentLaunch(new StrictMode.VmPolicy.Builder(vmPolicy)).build());
        }
        return vmPolicy;
    }
}
