/*
 * Holds a fixed config update URL, and attaching it to a CloudConfigCtrl does nothing.
 */
package com.heytap.nearx.cloudconfig.impl

import api.ConfigUpdateSource
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class ConfigUrlHolder(override val configUpdateUrl: String) : ConfigUpdateSource {

    override fun attach(cloudConfig: CloudConfigCtrl) {
    }

}
