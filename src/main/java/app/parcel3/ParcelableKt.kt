/*
 * Gets the static CREATOR field of a Parcelable type by reflection, reading it with a null
 * receiver. Any value that is not a Parcelable.Creator throws IllegalArgumentException, and a
 * missing field fails inside getDeclaredField.
 */
package app.parcel3

import android.os.Parcelable

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> getCreator(): Parcelable.Creator<T> {
    val creator = T::class.java.getDeclaredField("CREATOR").get(null)
    if (creator is Parcelable.Creator<*>) {
        return creator as Parcelable.Creator<T>
    } else {
        throw IllegalArgumentException(
                "Could not access CREATOR field in class ${T::class.simpleName}")
    }
}
