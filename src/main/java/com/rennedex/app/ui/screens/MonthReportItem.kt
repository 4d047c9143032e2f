/*
 * Renders one month of an earnings report as a rounded, translucent card for a lazy list. The
 * class holds the month list, the UI strings and the selected-currency State, and its invoke
 * operator draws the entry at a given index. The left column shows the month name and a line per
 * income source, or a "no entries" text when there are no sources. The month total sits on the
 * right. The currency is read on every composition, so all amounts in the card share one symbol.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.ui.components.LocalImage
import com.rennedex.app.utils.AppStrings
import com.rennedex.app.utils.Formatter
import com.rennedex.app.data.Currency
import com.rennedex.app.viewmodel.MonthReportData

internal class MonthReportItem(
    private val items: List<MonthReportData>,
    private val strings: AppStrings,
    private val selectedCurrency: State<Currency>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // idx must lie in 0 until items.size, or the list lookup throws.
        val item = items[idx]
        // Reading State.value inside a composable makes this item recompose when the selected
        // currency changes. Reading it once keeps every amount in the card on the same symbol.
        val currency = selectedCurrency.value
        Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(
            Color(0xFF0F151E).copy(alpha = 0.4f)
        ).padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // The weighted column takes all width left over after the total text, so the total
            // keeps its natural width at the right edge.
            Column(modifier = Modifier.weight(1.0f, true), verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start) { Text(
                text = item.monthName, color = Color.White, fontSize = 16.sp,
                fontWeight = FontWeight.Bold)
                // An empty breakdown shows the placeholder string instead of an empty column of
                // source rows.
                if (item.sourceBreakdown.isEmpty()) { Text(
                    text = strings.noEntries,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp) }
            else {

                // Source breakdown
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    item.sourceBreakdown.forEach { source ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .clip(RoundedCornerShape(4.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // The logo is used only when the URI is neither null nor blank.
                                // Otherwise a text icon fills the 16dp box.
                                if (!source.logoUri.isNullOrBlank()) {
                                    LocalImage(
                                        source.logoUri,
                                        Modifier.fillMaxSize()
                                    )
                                } else {
                                    // This falls back to the source's own emoji, or to the
                                    // briefcase when iconEmoji is null.
                                    Text(text = source.iconEmoji ?: "💼", fontSize = 10.sp)
                                }
                            }
                            // Per-source amounts are formatted without decimals, while the month
                            // total below keeps them.
                            Text(
                                text = "${source.sourceName}: ${Formatter.formatCurrencyNoDecimals(source.total, currency.symbol)}",
                                color = Color.White.copy(alpha = 0.6f),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
            }
            // Only a total above 0.0 is drawn green. Zero or negative totals, for example 0.0 in
            // an empty month, use dimmed white.
            Text(text = Formatter.formatCurrency(item.total, currency.symbol),
                color = if (item.total > 0.0) Color(0xFF00E676) else Color.White.copy(alpha = 0.4f),
                fontSize = 16.sp, fontWeight = FontWeight.Bold)}}
}
