// Stand-in for the OEM framework's LocAppsOp (OEM system class, not in the public framework): per-app location operation levels and an overall level, as a plain holder.
package android.location;

import java.util.HashMap;

public class LocAppsOp {
    private final HashMap<String, Integer> appsOp = new HashMap<>();
    private int opLevel;

    public HashMap<String, Integer> getAppsOp() {
        return appsOp;
    }

    public void setAppsOp(HashMap<String, Integer> ops) {
        appsOp.clear();
        if (ops != null) {
            appsOp.putAll(ops);
        }
    }

    public void setAppOp(String packageName, int op) {
        appsOp.put(packageName, op);
    }

    public int getOpLevel() {
        return opLevel;
    }

    public void setOpLevel(int level) {
        opLevel = level;
    }
}
