/*
 * Declares a final class with an empty body; it holds nothing.
 */
package com.oplus.accesscard.nfc_card.utils;

public final class SpareHolder {}
