/*
 * Marker type for tagged services that ComHelper.findService can look up.
 */
package com.oplus.accesscard.nfc_card.nfc

interface CommonService : TaggedService
