package com.solrifen.media.movecartoons.ui.welfare

import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

// Returns the item's trimmed link only when the item is running, clickable and
// points to an http(s) page with a host; otherwise null.
class WheelH5UrlLookup(
    private val items: JSONArray?,
) : (Int) -> String? {
    override fun invoke(index: Int): String? {
        // A null array or a non-object entry gives null. The index must lie within the array.
        val item = items?.get(index) as? JSONObject ?: return null
        val link = (item["link"] as? String)?.trim()
        val uri = link?.let(Uri::parse)
        return link?.takeIf {
            // Exact string comparisons, so a boolean or any other value type fails the check.
            item["status"] == "running" &&
                item["clickable"] == "y" &&
                uri != null &&
                uri.scheme in listOf("http", "https") &&
                !uri.host.isNullOrBlank()
        }
    }
}
