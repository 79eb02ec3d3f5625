package app.component2;

import app.constants.ComponentConstants;

public class ComponentNames implements ComponentConstants {
    /**
     * Lookup keys. Each must equal the getName() of the component it names.
     */
    public static final String CACHE_COMPONENT = "cache";
    public static final String NETENGINE_COMPONENT = "netengine";
    public static final String TRANSACTION_COMPONENT = "transaction";
    public static final String SCHEDULER_COMPONENT = "scheduler";
    public static final String SHAREPREF_COMPONENT = "sharepref";
    public static final String LOG_COMPONENT = "log";
    public static final String CDOSTAT_COMPONENT = "cdostat";
}
