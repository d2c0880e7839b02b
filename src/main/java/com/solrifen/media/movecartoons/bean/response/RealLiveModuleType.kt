/*
 * Defines the ten item type ids, 0 to 9, that RealLiveModuleBean.itemType returns.
 */
package com.solrifen.media.movecartoons.bean.response

// Module/Item type constants for multi-type adapter
object RealLiveModuleType {
    /**
     * Each value must stay unique, or itemType could not tell two modules apart.
     */
    const val AD_BANNER = 0
    const val ROW_SCROLL = 1
    const val GRID_2X2 = 2
    const val GRID_1_PLUS_2X2 = 3
    const val CAROUSEL = 4
    const val GRID_1X1_1X2 = 5
    const val GRID_3X2 = 6
    const val LIST_1X3 = 7
    const val AD_ROW_CARDS = 8
    const val EMPTY = 9
}
