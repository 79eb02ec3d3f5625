/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.nearme.network.internal;

public interface RequestMarker {

}
