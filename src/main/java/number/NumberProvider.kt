/*
 * Declares one method that supplies an integer; each implementation decides where it comes from.
 */
package number

interface NumberProvider {

    fun getNumber(): Int
}
