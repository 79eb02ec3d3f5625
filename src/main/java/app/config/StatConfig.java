package app.config;

import android.content.Context;

/**
 * The stats pipeline's settings: the debug flag its log lines check, set once at start
 * (StatInitService) from the environment flag.
 */
public class StatConfig {
    public static boolean debug;

    private static final StatConfig INSTANCE = new StatConfig();

    public Context context;

    public static StatConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug) {
        this.context = context;
        StatConfig.debug = debug;
    }
}
