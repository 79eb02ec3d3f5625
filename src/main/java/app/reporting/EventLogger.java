package app.reporting;

import bridge.BridgeBase;

import java.util.Map;

/**
 * 统计埋点桥（{@link BridgeBase})，用于业务埋点<br>
 */
public interface EventLogger extends BridgeBase {
    /**
     * 上报埋点事件
     */
    void logEvent(String page, String type, Map<String, String> stringStringMap);

    /**
     * 上报统计事件，instant 标识是否及时上报
     */
    void onStatistic(String page, String type, Map<String, String> stringStringMap, boolean instant);
}
