package bridge;

/**
 * Marks a bridge service that the web module looks up by name in service.ServiceLocator (the
 * statistics bridge EventLogger under "STATISTIC").
 */
public interface BridgeBase {
}
