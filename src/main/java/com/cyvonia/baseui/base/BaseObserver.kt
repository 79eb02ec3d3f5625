/*
 * Empty lifecycle observer base; every DefaultLifecycleObserver callback keeps its default.
 */
package com.cyvonia.baseui.base

import androidx.lifecycle.DefaultLifecycleObserver

open class BaseObserver : DefaultLifecycleObserver{

}
