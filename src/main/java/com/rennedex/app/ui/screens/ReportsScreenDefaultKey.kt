/*
 * Maps every item to null; the Void? type allows no other value.
 */
package com.rennedex.app.ui.screens

internal val ReportsScreenDefaultKey:(Any?)->Void? = { null }
