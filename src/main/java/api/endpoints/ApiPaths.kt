/*
 * Keeps relative endpoint paths as compile-time constants for agreement fetch and signing,
 * authentication, and trusted-device requests.
 */
package api.endpoints

object ApiPaths {
    const val AGREEMENT_GET_PATH: String = "os-api/user/wrap/agreement/get"

    const val AGREEMENT_SIGN_PATH: String = "os-api/user/wrap/agreement/sign"

    const val AUTHENTICATION_PATH: String = "os-plat-api/wrap-user/authentication"

    const val TRUSTED_DEVICE_PATH: String = "os-api/user/trusted/device"
}
