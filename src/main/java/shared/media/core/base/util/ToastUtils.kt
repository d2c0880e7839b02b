/*
 * Gathers the app's small UI helpers in one object. It covers short toasts on the application
 * context, Glide request managers for a context or fragment, a null-safe list check, and dp/px
 * conversion that falls back to the application context when none is given.
 */
package shared.media.core.base.util

import android.content.Context
import android.widget.Toast
import app.support.library.AppContext
import com.bumptech.glide.Glide
import androidx.fragment.app.Fragment
import com.bumptech.glide.RequestManager

/** The app's toasts, image loader and small helpers. */
object ToastUtils {
    fun showToast(message: String) = Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show()

    fun showSuccess(message: String) = showToast(message)

    fun imageLoader(context: Context): RequestManager = Glide.with(context)

    fun with(context: Context): RequestManager = imageLoader(context)

    fun imageLoader(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun isListNotEmpty(list: List<*>?) = !list.isNullOrEmpty()

    /** [dp] in px on the screen of [context] (the app's, when null). */
    fun dpToPx(context: Context?, dp: Double): Int = (dp * (context ?: AppContext.context).resources.displayMetrics.density + 0.5).toInt()

    /**
     * Divides by the screen density and adds 0.5 before truncating, so the result rounds to the
     * nearest whole number: 100 px at density 3.0 gives 33.8, then 33.
     */
    fun pxToDp(context: Context?, px: Double): Int = (px / (context ?: AppContext.context).resources.displayMetrics.density + 0.5).toInt()
}
