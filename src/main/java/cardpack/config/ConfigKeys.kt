/*
 * Reads the user config when the object is first accessed and copies its app, OAuth and
 * verification identifiers into read-only properties. These values stay as they were read at that
 * moment.
 */
package cardpack.config

import app.event.ComponentRouter

object ConfigKeys {
    val config = ComponentRouter.getUserConfig()
    val appId: String = config.appId
    val appKey: String = config.appKey
    val appSecret: String = config.appSecret
    val oauthAppId: String = config.oauthAppId
    val oauthAppKey: String = config.oauthAppKey
    val oauthAppSecret: String = config.oauthAppSecret
    val oauthScope: String = config.oauthScope
    val verifyBusinessId: String = config.verifyBusinessId
}
