/*
 * Holds the result of an OAuth URL request: a success flag, an optional PayUrlVo list and a bound
 * flag, plus msg and code, which stay mutable.
 */
package app.alnero

import com.cyvonia.api.payCard.data.PayUrlVo

data class GetOAuthUrlRsp(
    val success: Boolean,
    val payUrlVos: List<PayUrlVo>? = null,
    val alreadyBound: Boolean = false,
    var msg: String? = null,
    var code: String? = null
) {
    override fun toString(): String {
        // Prints under the label "GetOAuthUrlRspVo" rather than the class name.
        return "GetOAuthUrlRspVo(success=$success, payUrlVos=$payUrlVos, alreadyBound=$alreadyBound, msg=$msg, code=$code)"
    }
}
