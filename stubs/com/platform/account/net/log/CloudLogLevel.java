// Stand-in for the account SDK's network log levels (closed SDK, not served): ordered from DEBUG to ERROR; NONE lets no
// line through.
package com.platform.account.net.log;

public enum CloudLogLevel {
    LEVEL_DEBUG(3),
    LEVEL_INFO(4),
    LEVEL_WARNING(5),
    LEVEL_ERROR(6),
    LEVEL_NONE(Integer.MAX_VALUE);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
