/*
 * Renders one row of a lazy list of income sources as a rounded card with a tinted icon tile, the
 * source name, and edit and delete buttons. The class holds the list, a shared MutableState that
 * receives the source picked for editing, and the view model. invoke reads the entry at the given
 * index. Taps on the card or the edit button write that source into the shared state, and the
 * delete button hands it to viewModel.deleteSource.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.IncomeSource
import com.rennedex.app.ui.components.LocalImage
import com.rennedex.app.viewmodel.SettingsViewModel

/**
 * 产业卡片内容（图标半透明着色背景 + 白色名称 + 编辑/删除图标）
 */
class SourcesItemContent(
    private val items: List<IncomeSource>,
    private val selectedSourceForEdit: MutableState<IncomeSource?>,
    private val viewModel: SettingsViewModel
) {

    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // index must lie in 0 until items.size, or the list lookup throws; callers should size the
        // lazy list from the same items.
        val src = items[index]
        
        // Tapping the whole card does the same thing as the edit button. The click lambda is
        // remembered with src as its key, so a new one is built only when this row's source
        // changes.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color(0xFF1A2332)).clickable(onClick = remember(src) { SourcesScreenSelectForEditRow(selectedSourceForEdit, src) }).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // 左侧：品牌代表图标与产业名称
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // color is converted to Int and passed to Color(Int), so it is read as a packed
                // ARGB value. When it is null the theme's primary color is used instead, and
                // either one is drawn at 15% alpha as a faint tint.
                val col = src.color?.let { Color(it.toInt()).copy(alpha = 0.15f) } ?: MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                Box(
                    modifier = Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(col),
                    contentAlignment = Alignment.Center
                ) {
                    // A null, empty or whitespace-only logoUri falls back to the emoji, and a
                    // briefcase is shown when iconEmoji is also null.
                    if (!src.logoUri.isNullOrBlank()) {
                        LocalImage(
                            filePath = src.logoUri,
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        Text(src.iconEmoji ?: "💼", fontSize = 20.sp)
                    }
                }
                Column {
                    Text(src.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            // 右侧：编辑与删除图标
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                IconButton(
                    onClick = remember(src) { SourcesScreenSelectForEdit(selectedSourceForEdit, src) },
                    content = { Icon(Icons.Default.Edit, contentDescription = null) }
                )
                // Delete is sent to the view model as soon as it is tapped, with no confirmation
                // step in this code. The lambda is keyed on both viewModel and src.
                IconButton(
                    onClick = remember(viewModel, src) { SourcesScreenDeleteSource(viewModel, src) },
                    content = { Icon(Icons.Default.Delete, contentDescription = null) }
                )
            }
        }
    }

}
