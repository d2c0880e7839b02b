/*
 * Models a live-page block from a response and maps its loosely named layout fields onto a fixed
 * set of layout keys. normalizedModuleType cleans one label chosen from several candidate fields
 * and matches it against known aliases and numeric codes. When nothing matches,
 * inferModuleTypeByContent searches the raw label and display title for keywords, and then falls
 * back on the number of stream items.
 */
package com.solrifen.media.movecartoons.bean.response

import java.util.Locale

data class LiveBlockBean(
    val module_type: String? = "",
    val style: String? = "",
    val style_name: String? = "",
    val type: String? = "",
    val layout: String? = "",
    val layout_type: String? = "",
    val show_type: String? = "",
    val title: String? = "",
    val name: String? = "",
    val list: List<StreamCardBean>? = null,
    val items: List<StreamCardBean>? = null,
    val anchors: List<StreamCardBean>? = null,
    val data: List<StreamCardBean>? = null
) {
    fun displayTitle(): String = firstNotBlank(title, name)

    fun normalizedModuleType(): String {
        // The label is lowercased with Locale.ROOT, spaces are removed, hyphens become underscores
        // and plus signs become "_plus_". So "Grid 2x2" becomes "grid2x2" and maps to "2x2", and
        // "1x1+1x2" becomes "1x1_plus_1x2" and maps to "1x1_1x2".
        return when (firstNotBlank(module_type, style, style_name, type, layout, layout_type, show_type)
            .lowercase(Locale.ROOT)
            .replace(" ", "")
            .replace("-", "_")
            .replace("+", "_plus_")) {
            "1n", "1n轮播图", "轮播图", "焦点轮播", "swiper", "carousel" -> "carousel"
            "一行内轮播", "横滑", "横向轮播", "scroll", "row", "row_scroll", "horizontal_scroll" -> "row_scroll"
            "2_2", "2x2", "2x2逻辑图", "两列两行", "grid2x2", "grid_2x2" -> "2x2"
            "3_2", "3x2", "3x2逻辑排", "三列两行", "grid3x2", "grid_3x2" -> "3x2"
            "1x1+2x2", "1x1_plus_2x2", "1_2x2", "1_plus_2x2", "1大2x2", "1x1+2x2逻辑图" -> "1_plus_2x2"
            "1x1+1x2", "1x1_plus_1x2", "1x1_1x2", "1x1+1x2逻辑图" -> "1x1_1x2"
            "1x3", "三条竖排", "竖排", "1x3竖排", "list_1x3" -> "1x3"
            "3" -> "1_plus_2x2"
            "广告轮播", "轮播广告", "banner_ad", "ad_banner", "banner" -> "ad_banner"
            "广告横排", "横排广告", "ad_cards", "ad_row_cards", "ico_ads" -> "ad_row_cards"
            "0" -> "ad_banner"
            "1" -> "row_scroll"
            "2" -> "2x2"
            "4" -> "carousel"
            "5" -> "1x1_1x2"
            "6" -> "3x2"
            "7" -> "1x3"
            "8" -> "ad_row_cards"
            else -> inferModuleTypeByContent(firstNotBlank(module_type, style, style_name, type, layout, layout_type, show_type))
        }
    }

    // Guesses the layout from keywords in the raw type and title, then from the item count.
    private fun inferModuleTypeByContent(raw: String): String {
        // The title is appended, so layout keywords in either string count; this uses the raw
        // label, not the cleaned one.
        val source = raw + displayTitle()
        return when {
            source.contains("1n", ignoreCase = true) || source.contains("轮播图") -> "carousel"
            source.contains("一行") || source.contains("横滑") || source.contains("横向") -> "row_scroll"
            // Combined layouts are tested before plain "2x2", so a source naming both "1x1" and
            // "2x2" yields "1_plus_2x2".
            source.contains("1x1", ignoreCase = true) && source.contains("2x2", ignoreCase = true) -> "1_plus_2x2"
            source.contains("1x1", ignoreCase = true) && source.contains("1x2", ignoreCase = true) -> "1x1_1x2"
            source.contains("3x2", ignoreCase = true) -> "3x2"
            source.contains("1x3", ignoreCase = true) || source.contains("竖排") -> "1x3"
            source.contains("2x2", ignoreCase = true) -> "2x2"
            else -> when (streamItems().size) {
                // With no keyword match, the item count decides: 1 gives "carousel", 3, 5 and 6
                // map to their layouts, and any other count, including 0, gives "2x2".
                1 -> "carousel"
                3 -> "1x1_1x2"
                5 -> "1_plus_2x2"
                6 -> "3x2"
                else -> "2x2"
            }
        }
    }

    fun streamItems(): List<StreamCardBean> = firstNotEmpty(list, items, anchors, data)
}
