/*
 * Holds the relative path of the server time endpoint.
 */
package app.time2

/**
 * 接口地址
 */
object ServerTimeApi {

    const val TIME_PATH = "os-api/common/get-time"
}
