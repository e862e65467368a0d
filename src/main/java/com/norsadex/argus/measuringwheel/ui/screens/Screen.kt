package com.norsadex.argus.measuringwheel.ui.screens

/**
 * The bottom bar pairs its items with these by position, so the order is Home, Saved, Help, Settings.
 */
enum class Screen(val route: String) {
    Home("home"),
    Saved("saved"),
    Help("help"),
    Settings("settings")
}
