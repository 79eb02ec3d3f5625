/*
 * Holds one compile-time constant path string for the report package.
 */
package app.report

object ReportConfig {
    const val reportPath = "ziyan/regid/report-oversea"
}
