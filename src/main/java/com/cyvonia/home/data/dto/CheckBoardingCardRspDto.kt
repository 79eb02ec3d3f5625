/*
 * Carries one protostuff-tagged boolean result that defaults to false.
 */
package com.cyvonia.home.data.dto

import io.protostuff.Tag
import java.io.Serializable

class CheckBoardingCardRspDto(@Tag(1) val result: Boolean = false) : Serializable
