package com.oplus.accesscard.nfc_card.removable;

/** Result code passed to {@link RemovableCallback#onResult}. */
public @interface CallbackCode {
}
