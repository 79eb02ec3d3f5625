package account.session

/**
 * Marks an activity that takes NFC tags itself, so AppManager does not treat it as an ordinary page.
 */
interface NfcHost
