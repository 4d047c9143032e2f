/*
 * The sources tab: a form that adds a source, or edits the one picked in the list (name, optional
 * emoji, optional preset colour, optional logo file), above the list drawn by SourcesItemContent.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.IncomeSource
import com.rennedex.app.ui.components.LocalImage
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.SettingsViewModel
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

/**
 * Six preset ARGB colours stored as Long, the type a source keeps; Color(it.toInt()) below takes
 * their low 32 bits as a packed ARGB int.
 */
private val presetColors = listOf(0xFF00E676, 0xFF2196F3, 0xFFFF9800, 0xFFE91E63, 0xFF9C27B0, 0xFFFFEB3B)

/**
 * One form serves both adding and editing: when the shared selection holds a source the form edits
 * it, otherwise Save adds a new one. The form fields are local state, filled from the selection by
 * the effect below and blanked again by Save.
 */
@Composable
fun SourcesScreen(viewModel: SettingsViewModel) {
    val strings = LocalAppStrings.current
    val sources by viewModel.sources.collectAsState()
    // This holder is handed to SourcesItemContent further down, and no other line in this screen
    // sets it to a source.
    val selectedSourceForEdit = remember { mutableStateOf<IncomeSource?>(null) }
    val editing = selectedSourceForEdit.value
    var name by remember { mutableStateOf("") }
    var emoji by remember { mutableStateOf("") }
    var color by remember { mutableStateOf<Long?>(null) }
    var logo by remember { mutableStateOf<String?>(null) }
    // Keyed on the selected source, so it reruns whenever the selection changes, including back to
    // null, copying that source's fields into the form or blanking them. Picking the same source
    // again does not rerun it, and neither does going from null to null, which is why Save blanks
    // the fields itself.
    LaunchedEffect(editing) {
        name = editing?.name ?: ""
        emoji = editing?.iconEmoji ?: ""
        color = editing?.color
        logo = editing?.logoUri
    }

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SectionCard(if (editing != null) strings.editSource else strings.addSource) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The name field takes the width left over after the fixed-width emoji field.
                OutlinedTextField(name, { name = it }, label = { Text(strings.sourceName) }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(emoji, { emoji = it }, label = { Text(strings.emojiOptional) }, singleLine = true, modifier = Modifier.width(240.dp))
            }
            // A leading null entry draws a transparent circle that means no colour. The circle
            // equal to the current colour gets a thicker white border, and a tap stores that
            // preset.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(strings.colorOptional, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
                (listOf<Long?>(null) + presetColors).forEach { preset ->
                    Box(
                        Modifier.size(28.dp).clip(CircleShape).background(preset?.let { Color(it.toInt()) } ?: Color.Transparent)
                            .border(if (preset == color) 3.dp else 1.dp, if (preset == color) Color.White else Color.White.copy(alpha = 0.3f), CircleShape)
                            .clickable { color = preset }
                    )
                }
                // showOpenDialog is modal and returns only when the chooser closes. Only an
                // approved choice replaces the logo, with the file's absolute path, so cancelling
                // keeps the previous one.
                OutlinedButton(onClick = {
                    val chooser = JFileChooser().apply { fileFilter = FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "webp", "gif", "bmp") }
                    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) logo = chooser.selectedFile.absolutePath
                }) { Text(strings.selectLogo) }
                // The cross sets the logo to null, so Save then stores the source with no logo.
                logo?.let {
                    LocalImage(it, Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)))
                    Text("✕", color = Color.White, modifier = Modifier.clickable { logo = null })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Enabled only for a non-blank name. The name is trimmed and a blank emoji becomes
                // null, so a name of " Night " with an emoji of " " saves as Night with no icon.
                // The selection is then dropped and all four fields reset.
                Button(enabled = name.isNotBlank(), onClick = {
                    val icon = emoji.ifBlank { null }
                    if (editing != null) viewModel.updateSource(editing, name.trim(), color, icon, logo)
                    else viewModel.addSource(name.trim(), color, icon, logo)
                    selectedSourceForEdit.value = null
                    name = ""; emoji = ""; color = null; logo = null
                }) { Text(strings.save) }
                // Cancel only drops the selection; the effect above then sees null and blanks the
                // form.
                if (editing != null) OutlinedButton(onClick = { selectedSourceForEdit.value = null }) { Text(strings.cancel) }
            }
        }
        Text(strings.sources, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (sources.isEmpty()) Text(strings.noData, color = MaterialTheme.colorScheme.onSurfaceVariant)
        val itemContent = SourcesItemContent(sources, selectedSourceForEdit, viewModel)
        // weight(1f) gives the list the height left under the form, so the form stays in place and
        // only the list scrolls.
        LazyColumn(Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                sources.size,
                key = SourcesScreenItemKey({ (it as IncomeSource).id }, sources),
                contentType = SourcesScreenItemContentType(SourcesScreenDefaultKey, sources)
            ) { i -> itemContent.invoke(this, i) }
        }
    }
}
