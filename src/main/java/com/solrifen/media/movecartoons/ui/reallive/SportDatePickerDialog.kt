/*
 * Wraps the platform DatePickerDialog, starting on the initial fields when they are set and on
 * today otherwise, and converts between this class's months of 1 to 12 and the picker's months of
 * 0 to 11.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** Picks a day of the schedule; [onConfirm] gets the year, the month (1 to 12) and the day. */
class SportDatePickerDialog : DialogFragment() {
    var initialYear: Int? = null
    var initialMonth: Int? = null
    var initialDay: Int? = null
    /**
     * The caller sets these before showing the dialog. They are plain fields, so a recreated
     * dialog finds them null, falls back to today, and has no callback.
     */
    var onConfirm: ((Int, Int, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        return DatePickerDialog(
            requireContext(),
            { _, year, month, day -> onConfirm?.invoke(year, month + 1, day) },
            initialYear ?: today.get(Calendar.YEAR),
            (initialMonth ?: (today.get(Calendar.MONTH) + 1)) - 1,
            initialDay ?: today.get(Calendar.DAY_OF_MONTH)
        )
    }
}
