/*
 * A predicate over one value; StatSampleConfig passes each sample rate to it.
 */
package app.sample

interface HitCheck<T> {

    fun test(value: T): Boolean
}
