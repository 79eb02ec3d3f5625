/*
 * Holds references to a recognition screen's buttons, warning icon, message text, animation,
 * rectify image and root view, passed as one group.
 */
package com.cyvonia.mlkit.observer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cyvonia.mlkit.ui.widget.SquareImageView

class RecognitionViews(
    val btnNextStep: TextView,
    val btnLeave: View,
    val ivWarning : ImageView,
    val tvRecognitionMsg :TextView,
    val animationView : LottieAnimationView,
    val rectifyView: SquareImageView,
    val btConfirm : View,
    val rootView: View
)
