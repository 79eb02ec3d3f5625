package netinit;

import android.content.Context;

import app.util2.NetworkUtils;
import net.syrovel.NetStateManager;

/**
 * Starts what the network client needs once per process: tracking of the network state.
 */
public final class NetworkInitializer {

    private static volatile NetworkInitializer instance;
    private final Context context;
    private boolean initialized;

    private NetworkInitializer(Context context) {
        this.context = context;
    }

    public static NetworkInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkInitializer.class) {
                if (instance == null) {
                    instance = new NetworkInitializer(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        NetworkUtils.addListener(NetStateManager.getInstance());
        NetworkUtils.register(context);
    }
}
