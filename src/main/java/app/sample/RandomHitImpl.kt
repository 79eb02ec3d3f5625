/*
 * Implements HitCheck for probabilities by handing off to hit. hit returns false for values
 * outside 0..1 and treats values within 1e-6 of 0 and of 1 as fixed cases. Any other value is
 * compared with a new uniform random draw.
 */
package app.sample

import app.util6.Logger as StatLogger
import java.util.Random

open class RandomHitImpl : HitCheck<Double> {

    override fun test(value: Double): Boolean {
        return hit(value)
    }

    fun isNear(value: Double, near: Double): Boolean = Math.abs(value - near) < 0.000001

    /**
     * 设定概率采样上报
     *
     * @param value 为采样概率
     */
    open fun hit(value: Double): Boolean {
        try {
            return if (value < 0 || value > 1) {
                StatLogger.info(TAG, "hit: t is illegal")
                false
            } else if (isNear(value, 0.0)) {
                StatLogger.info(TAG, "hit: t is 0.0")
                true
            } else if (isNear(value, 1.0)) {
                StatLogger.info(TAG, "hit: t is 1.0")
                false
            } else {
                val random = Random().nextDouble()
                // A hit means value < random, so a value of 0.1 hits on about 90% of draws; the
                // returned expression repeats this comparison.
                val hit = value < random
                StatLogger.info(
                        TAG,
                        "hit: value=$value, random=$random, hit=$hit"
                )
                value < random
            }
        } catch (e: Throwable) {
            // Any exception is logged and then falls through to return false.
            StatLogger.info(TAG, "hit: e=$e")
        }
        return false
    }

    companion object {
        const val TAG = "IRandomImpl"
    }
}
