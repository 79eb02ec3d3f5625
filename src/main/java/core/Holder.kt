package core

/**
 * Interface for holder types.
 */
interface Holder<T> {
	/**
	 * The held value, possibly null.
	 */
	val value: T?

	val isEmpty: Boolean

	object Defaults {
		fun <T> isPresent(holder: Holder<T>): Boolean = true
	}
}
