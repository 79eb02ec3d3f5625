// Stand-in for the OEM system SDK's LocAppsOpWrapper (OEM system library, not served): the same holder as the
// framework's LocAppsOp (stubs/android/location/LocAppsOp.java), which holds the body.
package com.color.inner.location;

import android.location.LocAppsOp;

public class LocAppsOpWrapper extends LocAppsOp {
}
