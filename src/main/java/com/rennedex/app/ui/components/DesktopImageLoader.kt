/*
 * Loads an image from a base64 data URI or a file on disk, decodes it with Skia into a Compose
 * bitmap, and draws it with crop scaling inside the given modifier.
 */
package com.rennedex.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.io.File
import java.util.Base64
import org.jetbrains.skia.Image

// filePath is either a "data:image/...;base64," URI or a path on disk; nothing is drawn if it can't be loaded.
@Composable
fun LocalImage(filePath: String, modifier: Modifier) {
    // The decode result is remembered per filePath, so recomposing with the same string reuses the
    // bitmap, and a new string decodes again.
    val bitmap = remember(filePath) {
        try {
            // Both markers must be present, so "data:image/png;base64,AAAA" decodes the text after
            // the marker, and any other string is treated as a file path.
            if (filePath.startsWith("data:image/") && filePath.contains(";base64,")) {
                val base64Data = filePath.substringAfter(";base64,")
                val decodedBytes = Base64.getDecoder().decode(base64Data)
                Image.makeFromEncoded(decodedBytes).toComposeImageBitmap()
            } else {
                val file = File(filePath)
                if (file.exists()) {
                    Image.makeFromEncoded(file.readBytes()).toComposeImageBitmap()
                } else null
            }
        } catch (e: Exception) {
            // Bad base64, unreadable files and undecodable bytes are logged and become null
            // instead of failing composition.
            e.printStackTrace()
            null
        }
    }

    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }
}
