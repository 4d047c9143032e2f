package com.rennedex.app.ui.screens

/**
 * Maps every item to null; the Void? type allows no other value.
 */
internal val SourcesScreenDefaultKey:(Any?)->Void? = { null }
