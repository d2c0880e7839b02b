/*
 * Shows a one-button notice whose title, message and button text come from the fragment's
 * arguments. Because the arguments are saved with the fragment, the dialog can be rebuilt after it
 * is re-created. The button has no listener, so it only closes the dialog.
 */
package com.solrifen.media.movecartoons.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.ab.jtaapm.jd.R

/** A notice with a title, a message and one button that closes it. */
class ConfirmDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fails if the dialog was not made through newInstance, because only newInstance sets
        // arguments.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_CONTENT))
            .setPositiveButton(args.getString(ARG_BUTTON).orEmpty().ifBlank { getString(R.string.dialog_confirm) }, null)
            .create()
    }

    companion object {
        private const val ARG_CONTENT = "content"
        private const val ARG_TITLE = "title"
        private const val ARG_BUTTON = "button"

        fun newInstance(content: String, title: String, button: String) = ConfirmDialog().apply {
            arguments = bundleOf(ARG_CONTENT to content, ARG_TITLE to title, ARG_BUTTON to button)
        }
    }
}
