/*
 * A shared key function that returns null for every item it receives.
 */
package com.rennedex.app.ui.screens

internal object CalendarDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
