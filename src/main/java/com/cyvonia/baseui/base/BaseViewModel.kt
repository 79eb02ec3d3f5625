/*
 * Empty ViewModel base that adds nothing to ViewModel yet.
 */
package com.cyvonia.baseui.base

import androidx.lifecycle.ViewModel

open class BaseViewModel: ViewModel() {

}
