/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.rennedex.app.ui.screens

internal class CalendarItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
