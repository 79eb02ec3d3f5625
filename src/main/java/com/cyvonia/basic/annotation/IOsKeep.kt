/*
 * Marker interface with no members that makes implementing types java.io.Serializable.
 */
package com.cyvonia.basic.annotation

import java.io.Serializable

interface IOsKeep : Serializable
