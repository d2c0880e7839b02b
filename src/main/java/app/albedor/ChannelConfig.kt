/*
 * Derives a URL from the first channel entry.
 */
package app.albedor

object ChannelConfig {
    var channels = listOf("null", "hw1-ch1")

    val channelUrl: String
        get() {
            val first = channels[0]
            // The literal "null" counts as unset, so the default list gives "".
            return if (first.isNullOrEmpty() || first == "null") "" else "channel://${channels[0]}"
        }
}
