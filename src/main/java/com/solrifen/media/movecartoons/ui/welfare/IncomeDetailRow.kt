/*
 * Immutable row of three strings and a points flag; data class equality compares all four.
 */
package com.solrifen.media.movecartoons.ui.welfare

data class IncomeDetailRow(
    val title: String,
    val date: String,
    val amount: String,
    val points: Boolean
)
