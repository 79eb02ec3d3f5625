package range.unsigned

/**
 * Base of ULongRangeDefaults; it holds no state and nothing overrides it.
 */
public open class ULongRangeDefaultsBase
