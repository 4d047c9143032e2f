/*
 * Formats numbers with '.' as the thousands separator and ',' as the decimal separator. Each
 * function overrides the US symbols and builds a new DecimalFormat on every call. formatCurrency
 * and formatCurrencyNoDecimals append a symbol, and formatValue returns the number alone.
 */
package com.rennedex.app.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Formatter {
    /**
     * Formats a monetary amount with European thousand separators (periods)
     * and comma decimal separator.
     * Example: 70500.0 -> "70.500,00 ل.ل"
     */
    fun formatCurrency(amount: Double, symbol: String): String {
        val symbols = DecimalFormatSymbols(Locale.US).apply {
            groupingSeparator = '.'
            decimalSeparator = ','
        }
        // DecimalFormat rounds half-even by default, so 1234567.125 gives "1.234.567,12" and 0.135
        // gives "0,14".
        val formatter = DecimalFormat("#,##0.00", symbols)
        return "${formatter.format(amount)} $symbol"
    }

    /**
     * Formats a monetary amount without decimals but with thousand separators.
     * The symbol is appended directly, without a space.
     */
    fun formatCurrencyNoDecimals(amount: Double, symbol: String): String {
        val symbols = DecimalFormatSymbols(Locale.US).apply {
            groupingSeparator = '.'
            decimalSeparator = ','
        }
        val formatter = DecimalFormat("#,##0", symbols)
        // Fractions are rounded away, so 70500.4 with "$" gives "70.500$".
        return "${formatter.format(amount)}$symbol"
    }

    /**
     * Formats a value with custom number of decimals and European separators.
     */
    fun formatValue(amount: Double, decimals: Int = 2): String {
        val symbols = DecimalFormatSymbols(Locale.US).apply {
            groupingSeparator = '.'
            decimalSeparator = ','
        }
        // When decimals is 0, the pattern has no decimal point at all. When it is 3, the pattern
        // is "#,##0.000", so 1.5 gives "1,500". A negative value makes repeat throw
        // IllegalArgumentException.
        val pattern = if (decimals == 0) "#,##0" else "#,##0.${"0".repeat(decimals)}"
        val formatter = DecimalFormat(pattern, symbols)
        return formatter.format(amount)
    }
}
