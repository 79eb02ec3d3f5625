/*
 * Converts a single query value of type In into type Out.
 */
package cloudconfig.api

interface QueryConverter2<In, Out> {
    fun convertQuery(value: In): Out
}
