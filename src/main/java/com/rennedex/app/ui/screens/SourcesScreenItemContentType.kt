package com.rennedex.app.ui.screens

/**
 * Builds an index-to-content-type lambda by applying contentType to items[index] on each call.
 */
internal fun SourcesScreenItemContentType(
    contentType: (Any?) -> Any?,
    items: List<Any?>
): ((Int) -> Any?) = { index: Int -> contentType(items[index]) }
