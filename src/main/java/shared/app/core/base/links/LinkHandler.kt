package shared.app.core.base.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens an ad's or a task's link outside the app; a blank link does nothing. */
object LinkHandler {
    fun openLink(context: Context, link: String?) {
        if (link.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            shared.media.core.base.util.ToastUtils.showToast("无法打开链接")
        }
    }
}
