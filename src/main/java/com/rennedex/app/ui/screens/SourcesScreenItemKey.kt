package com.rennedex.app.ui.screens

/**
 * Builds an index-to-key lambda: items[index] looked up, then passed to key.
 */
internal fun SourcesScreenItemKey(
    key: (Any?) -> Any,
    items: List<Any?>
): ((Int) -> Any) = { index: Int -> key(items[index]) }
