/*
 * Marker type for event objects; extending Serializable lets every implementation be serialized.
 */
package com.cyvonia.basic.event.core;

import java.io.Serializable;

public interface LiveEvent extends Serializable {
}
