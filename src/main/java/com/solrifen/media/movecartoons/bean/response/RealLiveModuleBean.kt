/*
 * Models one section of a multi-type list with a module_type string, a title and anchor cards.
 */
package com.solrifen.media.movecartoons.bean.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RealLiveModuleBean(
    val module_type: String = "",
    val title: String = "",
    val anchors: List<RealLiveAnchorBean> = emptyList(),
) : MultiItemEntity {
    /**
     * Recomputed on each read from module_type with an exact, case-sensitive match, so "2X2" or
     * the default "" falls to else and yields GRID_2X2 (2).
     */
    override val itemType: Int get() = when (module_type) {
        "ad_banner" -> RealLiveModuleType.AD_BANNER
        "row_scroll" -> RealLiveModuleType.ROW_SCROLL
        "2x2" -> RealLiveModuleType.GRID_2X2
        "1_plus_2x2" -> RealLiveModuleType.GRID_1_PLUS_2X2
        "carousel" -> RealLiveModuleType.CAROUSEL
        "1x1_1x2" -> RealLiveModuleType.GRID_1X1_1X2
        "3x2" -> RealLiveModuleType.GRID_3X2
        "1x3" -> RealLiveModuleType.LIST_1X3
        "ad_row_cards" -> RealLiveModuleType.AD_ROW_CARDS
        "empty" -> RealLiveModuleType.EMPTY
        else -> RealLiveModuleType.GRID_2X2 // Default to 2x2 for unknown types
    }
}
