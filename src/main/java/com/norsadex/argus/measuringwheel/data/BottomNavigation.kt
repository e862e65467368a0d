/*
 * Pairs a title with its icon painter for one bottom-bar item.
 */
package com.norsadex.argus.measuringwheel.data

import androidx.compose.ui.graphics.painter.Painter

data class BottomNavigation(
    val title: String,
    val icon: Painter
)
