/*
 * Holds one stream line as a name and URL, both nullable, defaulting to empty strings.
 */
package com.solrifen.media.movecartoons.bean.response

data class StreamLineBean(
  val name: String? = "",
  val url : String? = "",
)
