/*
 * Splash-screen view model that declares no state or behaviour of its own.
 */
package com.cyvonia.home.viewmodel

import androidx.lifecycle.ViewModel

class SplashViewModel : ViewModel()
