/*
 * Holds one income source's display fields together with its summed total.
 */
package com.rennedex.app.viewmodel

data class SourceBreakdown(
    val sourceName: String,
    val color: Long?,
    val iconEmoji: String?,
    val logoUri: String?,
    val total: Double
)
