/*
 * This null-safe check is true only when the group's style is exactly "model".
 */
package app.wallet.card2

import com.cyvonia.api.wallet.ExperimentGroup

fun ExperimentGroup?.isSemanticRecognition(): Boolean {
    return "model" == this?.style
}
