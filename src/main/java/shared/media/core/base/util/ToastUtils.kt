package shared.media.core.base.util

import android.content.Context
import android.widget.Toast
import app.support.library.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's toasts and image loader. */
object ToastUtils {
    fun showToast(message: String) = Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show()

    fun showSuccess(message: String) = showToast(message)

    fun imageLoader(context: Context): RequestManager = Glide.with(context)

    fun with(context: Context): RequestManager = imageLoader(context)
}
