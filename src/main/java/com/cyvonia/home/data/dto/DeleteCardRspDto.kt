/*
 * Protostuff response holding one boolean result, which is false unless set.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

class DeleteCardRspDto(@Tag(1) val result: Boolean = false) : Serializable
