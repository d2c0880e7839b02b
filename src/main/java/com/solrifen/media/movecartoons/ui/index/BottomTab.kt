package com.solrifen.media.movecartoons.ui.index

/** The main screen's bottom tabs a page can belong to. */
enum class BottomTab { Tab1 }
