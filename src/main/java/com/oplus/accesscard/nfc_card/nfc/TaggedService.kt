/*
 * Gives every service a tag string, which ComHelper compares with the production tag exposed by
 * Environment; the companion's ENVIRONMENT is the same Environment object under another name.
 */
package com.oplus.accesscard.nfc_card.nfc

interface TaggedService {
    fun getTag(): String

    object Environment {
        private val COMPONENT_TAG = "zujian"
        private val PROD_TAG = "prod"
        private val MOCK_TAG = "mock"
        fun getProdTag(): String {
            return PROD_TAG
        }

        fun getMOCK_TAG(): String {
            return MOCK_TAG
        }

        fun getComponentTag(): String {
            return COMPONENT_TAG
        }
    }

    companion object {
        val ENVIRONMENT: Environment = Environment
    }
}
