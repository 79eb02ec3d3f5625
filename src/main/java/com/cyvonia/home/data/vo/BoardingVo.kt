/*
 * Holds a boarding pass's flight and passenger text as nullable, mutable strings. The three *Show
 * fields sit beside their raw counterparts, and the class can be serialized.
 */
package com.cyvonia.home.data.vo

import java.io.Serializable

data class BoardingVo(
    var airlineName: String? = null, var flightNumber: String? = null,
    var departurePoint: String? = null, var destination: String? = null,
    var passengerName: String? = null, var seatNumber: String? = null,
    var departureDate: String? = null, var content: String? = null,

    var airlineNameShow: String? = null,
    var departurePointShow: String? = null,
    var destinationShow: String? = null
) : Serializable
