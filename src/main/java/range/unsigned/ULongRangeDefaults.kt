/*
 * A public class extending ULongRangeDefaultsBase with no members of its own.
 */
package range.unsigned

public class ULongRangeDefaults : ULongRangeDefaultsBase() {

}
