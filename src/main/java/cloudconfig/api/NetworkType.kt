/*
 * Network type labels: WIFI, plus UNKNOWN as the fallback.
 */
package cloudconfig.api

object NetworkType {
    val unknownType = "UNKNOWN"
    val wifiType = "WIFI"
}
