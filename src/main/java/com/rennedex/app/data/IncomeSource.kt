/*
 * A named income source with an optional color, emoji icon and logo.
 */
package com.rennedex.app.data

data class IncomeSource(
    val id: Long = 0,
    val name: String,
    val color: Long? = null,
    val iconEmoji: String? = null, // Emoji representation of the icon
    val logoUri: String? = null
)
