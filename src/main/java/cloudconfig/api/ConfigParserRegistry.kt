/*
 * Registers an optional parser callback for one or more classes under an environment and logger.
 */
package cloudconfig.api

import cloudconfig.logging.Logger
import com.heytap.nearx.cloudconfig.Env

interface ConfigParserRegistry {
    fun registerConfigParser(
        configParser: (CallbackProvider)? = null, apiEnv: Env,
        logger: Logger, vararg clazz: Class<*>
    )
}
