/*
 * Renders one row of a lazy list of income entries, picking the entry by index from a list fixed
 * at construction. The row's left side shows the source's logo or fallback text, then the source
 * name and an optional note. The right side shows the amount, converted by the view model and
 * formatted with the selected currency's symbol, followed by a small icon button.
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.Currency
import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.ui.components.LocalImage
import com.rennedex.app.utils.Formatter
import com.rennedex.app.viewmodel.DashboardViewModel

/**
 * The constructor captures the list, view model and currency state once, so every call to invoke
 * reads from these same objects.
 */
internal class CalendarScreenItemLambda(
    private val items: List<IncomeEntryWithSource>,
    private val viewModel: DashboardViewModel,
    private val selectedCurrency: State<Currency>,
) {
    /**
     * The scope parameter is not used in the body. The index must be valid for items.
     */
    @Composable fun invoke(scope: LazyItemScope, i: Int) {
        // An index outside the list bounds throws here, before any layout is emitted.
        val item = items[i]
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(Color(0xFF0F151E).copy(alpha = 0.4f)).padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Box(
                    modifier = Modifier.size(28.dp).clip(RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null, empty or whitespace-only logo URI falls through to the text branch,
                    // so the 28dp box is never left empty.
                    if (!item.source.logoUri.isNullOrBlank()) {
                        LocalImage(
                            item.source.logoUri,
                            Modifier.fillMaxSize()
                        )
                    } else {
                        // A null emoji is replaced by the fixed fallback string.
                        Text(
                            text = item.source.iconEmoji ?: "\uD83D\uDCBC", fontSize = 14.sp
                        )
                    }
                }
                Column {
                    Text(text = item.source.name, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // The note line appears only for non-blank notes, so rows without a note are
                    // one line tall.
                    if (!item.entry.note.isNullOrBlank()) Text(text = item.entry.note, color = Color.White.copy(alpha = 0.5f), fontSize = 11.sp)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Reading selectedCurrency.value during composition subscribes this row to that
                // state. A currency change therefore recomposes the row and reformats the amount.
                Text(
                    text = Formatter.formatCurrency(
                        viewModel.convertToDisplayAmount(item.entry.amount),
                        selectedCurrency.value.symbol
                    ), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold
                )
                // Keying remember on the view model and item keeps the same click action across
                // recompositions and builds a new one only when either key changes.
                val onClick: () -> Unit = remember(  viewModel, item) { CalendarDeleteEntryAction(viewModel, item) }
                IconButton( onClick = onClick, modifier = Modifier.size(24.dp), content = calendarIconContent())
            }
        }
    }
}
