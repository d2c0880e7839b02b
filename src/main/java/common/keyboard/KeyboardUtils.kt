/*
 * Gets the input method service through the view's context and asks it to show the keyboard for
 * that view or to hide it from the view's window.
 */
package common.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows or hides the soft keyboard for a view. */
object KeyboardUtils {
    private fun manager(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun show(view: View) {
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide(view: View) {
        manager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
