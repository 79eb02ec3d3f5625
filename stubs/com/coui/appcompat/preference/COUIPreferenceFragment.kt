// Stand-in for the COUI UI kit's COUIPreferenceFragment (OEM library, not served): AndroidX's PreferenceFragmentCompat; subclasses load their preferences themselves.
package com.coui.appcompat.preference

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

abstract class COUIPreferenceFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }
}
