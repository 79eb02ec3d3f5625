// Stand-in for the cloud-config SDK's log level (com.oplus.common.LogLevel, closed SDK, not in the tree).
package com.oplus.common

enum class LogLevel {
    LEVEL_ERROR,
    LEVEL_NONE
}
