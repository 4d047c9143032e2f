/*
 * STAND-IN for Google sign-in (OAuth in a browser), which cannot be had here. Signing in returns
 * the account named by the system property rennedex.google.account, or <user name>@localhost
 * when that is not set. No password or token is involved.
 */
package com.rennedex.app.stubs

object GoogleSignInStandIn {
    fun signIn(): String =
        System.getProperty("rennedex.google.account") ?: "${System.getProperty("user.name")}@localhost"
}
