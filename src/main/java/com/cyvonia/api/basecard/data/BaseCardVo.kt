/*
 * Open, serializable card model holding type, id, name, status and two resource ids.
 */
package com.cyvonia.api.basecard.data

import java.io.Serializable

open class BaseCardVo(
    val type:String,
    val id: String,
    val name: String,
    val bgResId:Int,
    val iconResId: Int,
    val status:String
):Serializable{

}
