/*
 * Holds shared table-row styling: a 1 dp white border at 4% opacity.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object TableRowDefaults {

    /**
     * Composable, so it can be called only from composable code.
     */
    @Composable
    fun rowBorder(): BorderStroke = BorderStroke(1.dp, Color.White.copy(alpha = 0.04f))
}
