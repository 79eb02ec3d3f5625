/*
 * Serializable group id and style: ExperimentGroup's fields without the card subtype.
 */
package com.cyvonia.api.wallet

import java.io.Serializable

data class ExperimentGroupDto(
    val groupId: String,
    val style: String
) : Serializable
