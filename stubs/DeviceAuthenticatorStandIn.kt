/*
 * STAND-IN for the device's fingerprint, pattern or passcode check that the app lock asks for on a
 * phone. A desktop has no such device here, so every request is granted.
 */
package com.rennedex.app.stubs

object DeviceAuthenticatorStandIn {
    fun authenticate(): Boolean = true
}
