package com.solrifen.media.movecartoons.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ab.jtaapm.jd.R

/** Asks before a make-up sign spends points; confirming runs [onConfirm]. */
class MakeupSignConfirmDialog(
    private val message: String = "",
    private val onConfirm: () -> Unit = {}
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The message and callback live only in the instance that was shown, so the empty one
        // that the fragment manager makes again after a rotation or a restore closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.dialog_confirm) { _, _ -> onConfirm() }
            .create()
}
