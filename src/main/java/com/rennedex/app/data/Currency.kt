/*
 * The two currencies that amounts can be shown and typed in. Amounts are stored in EUR; code is
 * the ISO code kept in preferences and printed in exports, symbol is shown next to amounts.
 */
package com.rennedex.app.data

enum class Currency(val code: String, val symbol: String) {
    EUR("EUR", "€"),
    RSD("RSD", "дин.")
}
