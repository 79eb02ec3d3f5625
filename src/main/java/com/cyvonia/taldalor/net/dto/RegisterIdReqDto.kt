/*
 * Protostuff-serializable request body carrying one registration id under field tag 1.
 */
package com.cyvonia.taldalor.net.dto

import io.protostuff.Tag
import java.io.Serializable

class RegisterIdReqDto : Serializable {
    @Tag(1)
    var regId: String? = null
}
