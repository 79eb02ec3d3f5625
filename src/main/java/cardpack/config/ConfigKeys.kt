package cardpack.config

import app.event.ComponentRouter

/**
 * Read once, on first access to ConfigKeys, from a single environment lookup.
 */
object ConfigKeys {
    val config = ComponentRouter.getEnvironmentInfo()
    val appId: String = config.readAppId()
    val appKey: String = config.readAppKey()
    val appSecret: String = config.readAppSecret()
    val oauthAppId: String = config.readOauthAppId()
    val oauthAppKey: String = config.readOauthAppKey()
    val oauthAppSecret: String = config.readOauthAppSecret()
    val oauthScope: String = config.readOauthScope()
    val verifyBusinessId: String = config.readVerifyBusinessId()
}
