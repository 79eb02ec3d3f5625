/*
 * Adds Firebase extension accessors that return the FirebaseInstallations instance for the default
 * app or for a given FirebaseApp.
 */
package firebase.installations

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import firebase.installations.FirebaseInstallations

public val Firebase.installations: FirebaseInstallations
  get() = FirebaseInstallations.getInstance()

public fun Firebase.getInstallationsForApp(app: FirebaseApp): FirebaseInstallations = FirebaseInstallations.getInstance(app)
